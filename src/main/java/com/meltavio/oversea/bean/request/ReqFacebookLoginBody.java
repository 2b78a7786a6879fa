/*
 * Carries a Facebook sign-in's account id, user token, nickname, picture URL and raw user info as
 * request fields, each mapped to its JSON key by Gson annotations.
 */
package com.meltavio.oversea.bean.request;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

public class ReqFacebookLoginBody extends BaseRequestContent {


    // facebook的账号,
    // facebook的token,
    // facebook的用户名(玩家昵称),
    // facebook的头像,
    // facebook的登录信息


    @Expose
    @SerializedName("accountId")
    private String accountId;//facebook的账号

    @Expose
    @SerializedName("userToken")
    private String userToken;

    @Expose
    @SerializedName("nickname")
    private String nickname;

    @Expose
    @SerializedName("pictureUrl")
    private String pictureUrl;

    @Expose
    @SerializedName("userInfo")
    private String userInfo;




    /**
     * The arguments are positional Strings, so their order must match accountId, userToken,
     * nickname, pictureUrl, userInfo. Only accountId and userToken can be changed afterwards
     * through setters.
     */
    public ReqFacebookLoginBody(String accountId, String userToken, String nickname, String pictureUrl, String userInfo) {
        this.accountId = accountId;
        this.userToken = userToken;
        this.nickname = nickname;
        this.pictureUrl = pictureUrl;
        this.userInfo = userInfo;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
