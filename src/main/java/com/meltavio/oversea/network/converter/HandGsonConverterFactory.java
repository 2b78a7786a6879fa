/*
 * Retrofit converter factory that pairs one Gson instance with a TypeAdapter for each type.
 * Response bodies go through HandGsonResponseBodyConcerter, which rejects any envelope whose
 * errCode is not 1, and request bodies go through HandGsonRequestBodyConcerter. Build it with
 * create(), which uses a default Gson, or with create(gson).
 */
package com.meltavio.oversea.network.converter;

import com.sx.http.gson.Gson;
import com.sx.http.gson.TypeAdapter;
import com.sx.http.gson.reflect.TypeToken;
import com.sx.http.okhttp3.RequestBody;
import com.sx.http.okhttp3.ResponseBody;
import com.sx.http.retrofit2.Converter;
import com.sx.http.retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class HandGsonConverterFactory extends Converter.Factory {

    /**
     * Create an instance using a default {@link Gson} instance for conversion.
     */
    public static HandGsonConverterFactory create() {
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static HandGsonConverterFactory create(Gson gson) {
        return new HandGsonConverterFactory(gson);
    }

    private final Gson gson;

    private HandGsonConverterFactory(Gson gson) {
        // A null Gson fails here at construction rather than later, during a call.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // The adapter is resolved for the full declared type, for example
        // BaseResponse<ResultCommonLoginBody>, so data is parsed into its real class.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new HandGsonResponseBodyConcerter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new HandGsonRequestBodyConcerter<>(gson, adapter);
    }
}
