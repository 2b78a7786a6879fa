/*
 * Holds the token login request, which adds only the token, fixed at construction, to the
 * inherited device fields.
 */
package com.meltavio.oversea.bean.request;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

public class ReqTokenLoginBody extends BaseRequestContent {

    @Expose
    @SerializedName("token")
    private String token;

    public ReqTokenLoginBody(String token) {
        this.token = token;
    }
}
