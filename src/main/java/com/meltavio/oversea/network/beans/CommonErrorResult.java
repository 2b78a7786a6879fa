/*
 * Gson-mapped error pair of a state code and its message, built directly from an int and text.
 */
package com.meltavio.oversea.network.beans;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

public class CommonErrorResult {
    @Expose
    @SerializedName("state")
    public Integer state; // 错误码

    @Expose
    @SerializedName("msg")
    public String msg; // 错误描述

    public CommonErrorResult(int state, String msg) {
        this.state = state;
        this.msg = msg;
    }
}
