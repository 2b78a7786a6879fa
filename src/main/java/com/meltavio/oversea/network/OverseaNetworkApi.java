/*
 * Singleton NetworkApi for the login service: it supplies the login base URLs, creates Retrofit
 * service proxies through the shared instance, and installs an error handler that turns any
 * BaseResponse whose errCode is not 1 into a ServerException. PAY_BASE_URL is for callers that
 * pass their own base URL to getService.
 */
package com.meltavio.oversea.network;

import android.util.Log;

import com.meltavio.oversea.network.base.NetworkApi;
import com.meltavio.oversea.network.beans.BaseResponse;
import com.meltavio.oversea.network.errorhandler.ExceptionHandle;
import com.sx.http.okhttp3.Interceptor;
import com.sx.rxjava.functions.Function;

public class OverseaNetworkApi extends NetworkApi {

    public static final String PAY_BASE_URL = "https://sdks.gamesdk.example/sdk-pay/";

    private static final String BASE_URL_TEST = "https://sdks.gamesdk.example/sdk-login/";
    private static final String BASE_URL_FORMAL = "https://sdks.gamesdk.example/sdk-login/";

    /**
     * Marked volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile OverseaNetworkApi sInstance;

    public static OverseaNetworkApi getInstance() {
        if (sInstance == null) {
            synchronized (OverseaNetworkApi.class) {
                if (sInstance == null) {
                    sInstance = new OverseaNetworkApi();
                }
            }
        }
        return sInstance;
    }

    public static <T> T getService(Class<T> service) {
        return getInstance().getRetrofit(service).create(service);
    }

    /**
     * Same as getService(Class), but against an explicit base URL such as PAY_BASE_URL.
     */
    public static <T> T getService(Class<T> service, String baseUrl) {
        return getInstance().getRetrofit(service, baseUrl).create(service);
    }


    @Override
    protected Interceptor getInterceptor() {
        return null;
    }

    @Override
    public String getTest() {
        return BASE_URL_TEST;
    }

    @Override
    public String getFormal() {
        return BASE_URL_FORMAL;
    }

    @Override
    protected <T> Function<T, T> getAppErrorHandler() {
        return new Function<T, T>() {
            @Override
            public T apply(T t) throws Exception {
                // Values that are not a BaseResponse pass through untouched. A reply with errCode
                // 0 and msg "x" becomes ServerException(0, "x"), whose code phoneLogin reads in
                // onFailure.
                if (t instanceof BaseResponse) {
                    BaseResponse response = (BaseResponse) t;
                    if (response.errCode != 1) {
                        Log.e("okhttp====", "state码不为1: " + t.toString());
                        throw new ExceptionHandle.ServerException(response.errCode, response.msg);
                    }
                }
                return t;
            }
        };
    }

}
