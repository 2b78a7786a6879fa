/*
 * Holds the phone login request, with mobile and password set in the constructor. The code is
 * optional: it stays null, and is left out under Gson's defaults, unless setCode is called.
 */
package com.meltavio.oversea.bean.request;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

public class ReqPhoneLoginBody extends BaseRequestContent {

    @Expose
    @SerializedName("mobile")
    private String mobile;

    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("code")
    private String code;

    public ReqPhoneLoginBody(String mobile, String password) {
        this.mobile = mobile;
        this.password = password;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
