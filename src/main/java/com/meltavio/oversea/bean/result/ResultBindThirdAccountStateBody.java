/*
 * Wraps a response carrying two int flags, bindStatus and isFirstBind, plus a payload of
 * caller-chosen type T under the JSON key data. HmGameSdk uses it with ResultAndLoginBody as T.
 */
package com.meltavio.oversea.bean.result;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

public class ResultBindThirdAccountStateBody<T> {

    @Expose
    @SerializedName("bindStatus")
    private int bindStatus;

    @Expose
    @SerializedName("isFirstBind")
    private int isFirstBind;

    /**
     * Starts as null, so getData returns null until a payload is set.
     */
    @Expose
    @SerializedName("data")
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public int getIsFirstBind() {
        return isFirstBind;
    }

    public void setIsFirstBind(int isFirstBind) {
        this.isFirstBind = isFirstBind;
    }
}
