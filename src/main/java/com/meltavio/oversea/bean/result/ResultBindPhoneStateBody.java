/*
 * Holds one int read from the JSON key isBind of a response, reached only through its plain getter
 * and setter.
 */
package com.meltavio.oversea.bean.result;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

public class ResultBindPhoneStateBody {


    @Expose
    @SerializedName("isBind")
    private int isBind;


    public int getIsBind() {
        return isBind;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }
}
