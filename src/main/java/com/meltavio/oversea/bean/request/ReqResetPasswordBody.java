/*
 * Carries the phone number, verification code and new password for a password reset.
 */
package com.meltavio.oversea.bean.request;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

public class ReqResetPasswordBody extends BaseRequestContent {


    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("mobile")
    private String mobile;

    @Expose
    @SerializedName("newPassword")
    private String newPassword;


    /**
     * The argument order is mobile, code, newPassword; there are no accessors, so the values are
     * fixed once built.
     */
    public ReqResetPasswordBody(String mobile, String code, String newPassword) {
        this.code = code;
        this.mobile = mobile;
        this.newPassword = newPassword;
    }
}
