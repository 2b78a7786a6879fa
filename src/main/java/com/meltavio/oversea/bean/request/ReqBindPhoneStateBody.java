/*
 * Holds the bind state query, which adds only a token to the inherited device fields; the token
 * stays null until setToken is called.
 */
package com.meltavio.oversea.bean.request;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

public class ReqBindPhoneStateBody extends BaseRequestContent {

    @Expose
    @SerializedName("token")
    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
