/*
 * Carries the details of one purchase on top of whatever BaseResult holds: an int isSupplyAgain
 * flag and three strings, purchaseData, purchaseSign and purchaseToken, each bound to its JSON
 * key. It can be filled field by field through setters or built in one step through the
 * four-argument constructor.
 */
package com.meltavio.oversea.bean.sdk;

import com.meltavio.oversea.bean.cp.callback.BaseResult;
import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

public class ConsumedPurchasesData extends BaseResult {
    @Expose
    @SerializedName("isSupplyAgain")
    private int isSupplyAgain;

    @Expose
    @SerializedName("purchaseData")
    private String purchaseData;

    @Expose
    @SerializedName("purchaseSign")
    private String purchaseSign;

    @Expose
    @SerializedName("purchaseToken")
    private String purchaseToken;

    public ConsumedPurchasesData() {
    }

    /**
     * Arguments follow field order. The three String parameters share a type, so swapping them
     * still compiles but stores each value under the wrong key.
     */
    public ConsumedPurchasesData(int isSupplyAgain, String purchaseData, String purchaseSign, String purchaseToken) {
        this.isSupplyAgain = isSupplyAgain;
        this.purchaseData = purchaseData;
        this.purchaseSign = purchaseSign;
        this.purchaseToken = purchaseToken;
    }

    public int getIsSupplyAgain() {
        return isSupplyAgain;
    }

    public void setIsSupplyAgain(int isSupplyAgain) {
        this.isSupplyAgain = isSupplyAgain;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public String getPurchaseSign() {
        return purchaseSign;
    }

    public void setPurchaseSign(String purchaseSign) {
        this.purchaseSign = purchaseSign;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
