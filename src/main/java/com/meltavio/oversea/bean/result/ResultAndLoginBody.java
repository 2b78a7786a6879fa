/*
 * Holds a login reply read by Gson. appId, userId and token can only be read; email and pictureUrl
 * can only be written. Any field missing from the reply stays null.
 */
package com.meltavio.oversea.bean.result;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

public class ResultAndLoginBody {

    @Expose
    @SerializedName("appId")
    private String appId;

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("pictureUrl")
    private String pictureUrl;

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
