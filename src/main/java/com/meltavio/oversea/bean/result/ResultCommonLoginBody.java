/*
 * Carries the fields of a login response, each bound to the JSON key named in its SerializedName
 * annotation and read or written only through matching getters and setters. Three fields start
 * with values and the rest start as null, so whether a caller needs a null check depends on which
 * field it reads. Flag-like values come in mixed types: hasRegistered is a String, while
 * hasBindMobile and isBindSdkUserId are Integer.
 */
package com.meltavio.oversea.bean.result;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

public class ResultCommonLoginBody {


    /**
     * A new instance holds 0 here, 0 in isCancelTimeLimit and the string "0" in regTime, so these
     * getters do not return null unless null is set into them.
     */
    @Expose
    @SerializedName("cancelTimeLimit")
    private Integer cancelTimeLimit = 0;
    @Expose
    @SerializedName("isCancelTimeLimit")
    private Integer isCancelTimeLimit = 0;
    @Expose
    @SerializedName("regTime")
    private String regTime = "0";
    @Expose
    @SerializedName("loginType")
    private String loginType;
    @Expose
    @SerializedName("userId")
    private String userId;
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("hasRegistered")
    private String hasRegistered;
    @Expose
    @SerializedName("username")
    private String username;
    /**
     * This is a boxed Integer, as is isBindSdkUserId, so unboxing either getter into an int throws
     * NullPointerException while the field is still null.
     */
    @Expose
    @SerializedName("hasBindMobile")
    private Integer hasBindMobile;
    @Expose
    @SerializedName("isBindSdkUserId")
    private Integer isBindSdkUserId;

    public Integer getIsCancelTimeLimit() {
        return isCancelTimeLimit;
    }

    public void setIsCancelTimeLimit(Integer isCancelTimeLimit) {
        this.isCancelTimeLimit = isCancelTimeLimit;
    }

    public Integer getCancelTimeLimit() {
        return cancelTimeLimit;
    }

    public void setCancelTimeLimit(Integer cancelTimeLimit) {
        this.cancelTimeLimit = cancelTimeLimit;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHasRegistered() {
        return hasRegistered;
    }

    public void setHasRegistered(String hasRegistered) {
        this.hasRegistered = hasRegistered;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public Integer getHasBindMobile() {
        return hasBindMobile;
    }

    public void setHasBindMobile(Integer hasBindMobile) {
        this.hasBindMobile = hasBindMobile;
    }

    public Integer getIsBindSdkUserId() {
        return isBindSdkUserId;
    }

    public void setIsBindSdkUserId(Integer isBindSdkUserId) {
        this.isBindSdkUserId = isBindSdkUserId;
    }
}
