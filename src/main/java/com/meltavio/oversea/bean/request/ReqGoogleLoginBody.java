/*
 * Carries a Google sign-in's client id, ID token and account id as request fields under their JSON
 * keys.
 */
package com.meltavio.oversea.bean.request;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

public class ReqGoogleLoginBody extends BaseRequestContent {


    @Expose
    @SerializedName("clientId")
    private String clientId;//客户端的appid

    @Expose
    @SerializedName("idToken")
    private String idToken;

    @Expose
    @SerializedName("accountId")
    private String accountId;

    /**
     * Takes accountId first and clientId last, the reverse of the field order, so swapping the two
     * Strings still compiles but sends each value under the other's key.
     */
    public ReqGoogleLoginBody(String accountId, String idToken, String clientId) {
        this.clientId = clientId;
        this.idToken = idToken;
        this.accountId = accountId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
