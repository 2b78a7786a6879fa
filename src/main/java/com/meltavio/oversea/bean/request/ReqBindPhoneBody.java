/*
 * Holds the phone bind request: mobile, password, code and token are fixed in the constructor and
 * sent alongside the inherited device fields. They have no setters, so each request builds a new
 * body.
 */
package com.meltavio.oversea.bean.request;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

public class ReqBindPhoneBody extends BaseRequestContent {

    @Expose
    @SerializedName("mobile")
    private String mobile;

    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("token")
    private String token;

    public ReqBindPhoneBody(String mobile, String password, String code, String token) {
        this.mobile = mobile;
        this.password = password;
        this.code = code;
        this.token = token;
    }
}
