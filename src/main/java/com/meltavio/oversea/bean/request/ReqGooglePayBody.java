/*
 * Holds a Google purchase report. The purchase data, its signature, a sign and the token, all
 * fixed at construction, are added to the inherited device fields. The sign sits in this subclass
 * next to the base fields, and the int type is always sent, 0 if it was passed as 0.
 */
package com.meltavio.oversea.bean.request;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

public class ReqGooglePayBody extends BaseRequestContent {

    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("purchaseData")
    private String purchaseData;

    @Expose
    @SerializedName("purchaseSign")
    private String purchaseSign;

    @Expose
    @SerializedName("sign")
    private String sign;

    @Expose
    @SerializedName("token")
    private String token;

    public ReqGooglePayBody(int type, String purchaseData, String purchaseSign, String sign, String token) {
        this.type = type;
        this.purchaseData = purchaseData;
        this.purchaseSign = purchaseSign;
        this.sign = sign;
        this.token = token;
    }
}
