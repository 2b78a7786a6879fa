/*
 * Envelope every API reply is parsed into: errCode 1 means success to the converter and error
 * handler, msg explains a failure, and data holds the typed payload.
 */
package com.meltavio.oversea.network.beans;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

public class BaseResponse<T> {
    @Expose
    @SerializedName("msg")
    public String msg;

    @Expose
    @SerializedName("errCode")
    public Integer errCode;

    @Expose
    @SerializedName("data")
    public T data;

    @Override
    public String toString() {
        return "BaseResponse{" +
                "msg='" + msg + '\'' +
                ", errCode=" + errCode +
                ", data=" + data +
                '}';
    }
}
