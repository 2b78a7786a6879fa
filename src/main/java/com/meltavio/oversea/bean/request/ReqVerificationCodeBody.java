/*
 * Holds the verification code request: type and mobile are set in the constructor. The token is
 * set separately and stays null when setToken is not called.
 */
package com.meltavio.oversea.bean.request;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

public class ReqVerificationCodeBody extends BaseRequestContent {

    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("mobile")
    private String mobile;

    @Expose
    @SerializedName("token")
    private String token;

    public ReqVerificationCodeBody(int type, String mobile) {
        this.type = type;
        this.mobile = mobile;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
