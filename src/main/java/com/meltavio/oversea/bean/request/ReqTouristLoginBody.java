/*
 * Carries the tourist login's unique id and a third-party identifier, the latter under the JSON
 * key thirdIdentify.
 */
package com.meltavio.oversea.bean.request;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

public class ReqTouristLoginBody extends BaseRequestContent {


    @Expose
    @SerializedName("uniqueId")
    private String uniqueId;//唯一id

    @Expose
    @SerializedName("thirdIdentify")
    private String thirdIdentify;//谷歌设备id

    /**
     * The second argument, named googleId, is stored in thirdIdentify; uniqueId has no accessors
     * after construction.
     */
    public  ReqTouristLoginBody(String uniqueId, String googleId){
        this.uniqueId = uniqueId;
        this.thirdIdentify =googleId;
    }

    public String getThirdIdentify() {
        return thirdIdentify;
    }

    public void setThirdIdentify(String thirdIdentify) {
        this.thirdIdentify = thirdIdentify;
    }
}
