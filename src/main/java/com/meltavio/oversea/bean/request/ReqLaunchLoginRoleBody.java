/*
 * Carries the login way for the launch-login report, on top of the base request content.
 */
package com.meltavio.oversea.bean.request;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

public class ReqLaunchLoginRoleBody extends BaseRequestContent {

    /**
     * A boxed Integer that no constructor sets, so it stays null until setLoginWay is called.
     */
    @Expose
    @SerializedName("loginWay")
    private Integer loginWay; //登录方式

    public Integer getLoginWay() {
        return loginWay;
    }

    public void setLoginWay(Integer loginWay) {
        this.loginWay = loginWay;
    }
}
