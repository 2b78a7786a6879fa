/*
 * Holds a third-party account query: type, the account map, token and accountId are fixed at
 * construction. The map is kept as passed, not copied, and serialised as a JSON object.
 */
package com.meltavio.oversea.bean.request;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

import java.util.Map;

public class ReqQueryThirdAccountBody extends BaseRequestContent {

    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("thirdAccount")
    private Map<String, String> thirdAccount;

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("accountId")
    private String accountId;

    public ReqQueryThirdAccountBody(int type, Map<String, String> thirdAccount, String token, String accountId) {
        this.type = type;
        this.thirdAccount = thirdAccount;
        this.token = token;
        this.accountId = accountId;
    }
}
