/*
 * Turns a value into a Retrofit request body: the Gson type adapter writes it as JSON into an
 * in-memory buffer, and the buffer's bytes become the body with a JSON media type.
 */
package com.meltavio.oversea.network.converter;

import com.sx.http.gson.Gson;
import com.sx.http.gson.TypeAdapter;
import com.sx.http.gson.stream.JsonWriter;
import com.sx.http.okhttp3.MediaType;
import com.sx.http.okhttp3.RequestBody;
import com.sx.http.okio.Buffer;
import com.sx.http.retrofit2.Converter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

public class HandGsonRequestBodyConcerter<T> implements Converter<T, RequestBody> {

    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    HandGsonRequestBodyConcerter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        // The writer encodes in UTF-8 so the bytes match the charset declared in MEDIA_TYPE.
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing flushes the writer chain into the buffer; reading the buffer before this could
        // give partial JSON.
        jsonWriter.close();
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
