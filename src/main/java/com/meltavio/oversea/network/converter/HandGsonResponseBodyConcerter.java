/*
 * Parses each reply twice: first as a raw BaseResponse to check errCode, then with the typed
 * adapter to build the declared result. Any errCode other than 1 closes the body and throws a
 * ServerException with the server's code and msg.
 */
package com.meltavio.oversea.network.converter;

import android.util.Log;

import com.meltavio.oversea.network.beans.BaseResponse;
import com.meltavio.oversea.network.errorhandler.ExceptionHandle;
import com.sx.http.gson.Gson;
import com.sx.http.gson.TypeAdapter;
import com.sx.http.okhttp3.ResponseBody;
import com.sx.http.retrofit2.Converter;

import java.io.IOException;

public class HandGsonResponseBodyConcerter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    HandGsonResponseBodyConcerter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // 如果我们不需要在Adapter中对errCode等字段进行判断, 可以在这里进行统一判断
        // 网络请求的返回结果 最外面都是 BaseResponse 类,里面的data字段才是项目中真正需要  的

        String response = value.string();

        // Only errCode and msg are read from this untyped parse; data is left in generic form.
        BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class);

        if (baseResponse.errCode != 1) {
            value.close();
            Log.e("=====", "转换出问题: " + response);
            throw new ExceptionHandle.ServerException(baseResponse.errCode, baseResponse.msg);
        } else {
            try {
                // The finally closes the body even if typed parsing throws.
                return adapter.fromJson(response);
            } finally {
                value.close();
            }
        }
    }
}
