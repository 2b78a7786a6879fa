/*
 * Carries the client's current version code as the one field added to the base request content.
 */
package com.meltavio.oversea.bean.request;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

public class ReqInGameBody extends BaseRequestContent {


    /**
     * A primitive int, so unlike the String fields elsewhere it can never be null.
     */
    @Expose
    @SerializedName("currVersionCode")
    private int currVersionCode;//当前版本号

    public ReqInGameBody( int currVersionCode) {
        this.currVersionCode = currVersionCode;
    }

    public int getCurrVersionCode() {
        return currVersionCode;
    }

    public void setCurrVersionCode(int currVersionCode) {
        this.currVersionCode = currVersionCode;
    }
}
