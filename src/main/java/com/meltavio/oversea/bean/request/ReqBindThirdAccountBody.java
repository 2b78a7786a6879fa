/*
 * Holds a third-party account bind request. The map is stored as passed, not copied, so changes
 * made to it before serialisation still show up in the JSON, as an object. The int type is always
 * sent.
 */
package com.meltavio.oversea.bean.request;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

import java.util.Map;

public class ReqBindThirdAccountBody extends BaseRequestContent {

    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("thirdAccount")
    private Map<String, String> thirdAccount;

    @Expose
    @SerializedName("token")
    private String token;

    public ReqBindThirdAccountBody(int type, Map<String, String> thirdAccount, String token) {
        this.type = type;
        this.thirdAccount = thirdAccount;
        this.token = token;
    }
}
