/*
 * OkHttp interceptor that times each request: it logs the wall-clock milliseconds spent in
 * chain.proceed at debug level and returns the response unchanged. If proceed throws, nothing is
 * logged and the IOException propagates.
 */
package com.meltavio.oversea.network.commoninterceptor;

import android.util.Log;

import com.sx.http.okhttp3.Interceptor;
import com.sx.http.okhttp3.Response;

import java.io.IOException;

public class CommonResponseInterceptor implements Interceptor {
    private static final String TAG = "ResponseInterceptor";
    @Override
    public Response intercept(Chain chain) throws IOException {
        long start = System.currentTimeMillis();
        Response  response = chain.proceed(chain.request());
        long end = System.currentTimeMillis();
        long requestTime = end - start;
        Log.d(TAG, "requestTime="+requestTime);
        return response;
    }
}
