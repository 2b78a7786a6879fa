/*
 * Holds the token login reply as Gson fills it, with getters only. Any field absent from the reply
 * stays null. The two bind flags are boxed Integers, so an absent flag is null rather than 0.
 */
package com.meltavio.oversea.bean.result;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

/**
 * Token login reply. The cancel fields and regTime are text, as LoginResult takes them.
 */
public class ResultTokenLoginBody {

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("cancelTimeLimit")
    private String cancelTimeLimit;

    @Expose
    @SerializedName("isCancelTimeLimit")
    private String isCancelTimeLimit;

    @Expose
    @SerializedName("regTime")
    private String regTime;

    /**
     * Unboxing a null Integer into an int throws NullPointerException, so callers have to check
     * for null before comparing it with a number.
     */
    @Expose
    @SerializedName("isBindMobile")
    private Integer isBindMobile;

    @Expose
    @SerializedName("isBindSdkUserId")
    private Integer isBindSdkUserId;

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getCancelTimeLimit() {
        return cancelTimeLimit;
    }

    public String getIsCancelTimeLimit() {
        return isCancelTimeLimit;
    }

    public String getRegTime() {
        return regTime;
    }

    public Integer getIsBindMobile() {
        return isBindMobile;
    }

    public Integer getIsBindSdkUserId() {
        return isBindSdkUserId;
    }
}
