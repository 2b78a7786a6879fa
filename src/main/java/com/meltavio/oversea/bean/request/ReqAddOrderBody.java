/*
 * Holds the order request, filled through setters and written to JSON by Gson. It does not extend
 * BaseRequestContent, so it declares its own appId, appkey, channelId, sysVersion, sdkVersion and
 * deviceId. It carries only those device fields, not the rest of the base set. Every value,
 * including money, is a string, and any field left null is left out of the JSON under Gson's
 * defaults.
 */
package com.meltavio.oversea.bean.request;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

/**
 * Order request. Every field is declared on this class, with its JSON name equal to its field name,
 * because the sign is made over getDeclaredFields (see ParamsUtils.object2Map).
 */
public class ReqAddOrderBody {

    @Expose
    @SerializedName("payType")
    private String payType;

    @Expose
    @SerializedName("aversion")
    private String aversion;

    @Expose
    @SerializedName("customStr")
    private String customStr;

    /**
     * Money travels as text, so its decimal format is whatever the caller passes in.
     */
    @Expose
    @SerializedName("money")
    private String money;

    @Expose
    @SerializedName("noLogin")
    private String noLogin;

    @Expose
    @SerializedName("object")
    private String object;

    @Expose
    @SerializedName("sid")
    private String sid;

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("appId")
    private String appId;

    @Expose
    @SerializedName("appkey")
    private String appkey;

    @Expose
    @SerializedName("channelId")
    private String channelId;

    @Expose
    @SerializedName("sysVersion")
    private String sysVersion;

    @Expose
    @SerializedName("sdkVersion")
    private String sdkVersion;

    @Expose
    @SerializedName("deviceId")
    private String deviceId;

    /**
     * Because the sign is made over the declared fields, the other fields must be filled before it
     * is computed. Adding, removing or renaming any field here changes the set of values that go
     * into it.
     */
    @Expose
    @SerializedName("sign")
    private String sign;

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setAversion(String aversion) {
        this.aversion = aversion;
    }

    public void setCustomStr(String customStr) {
        this.customStr = customStr;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setNoLogin(String noLogin) {
        this.noLogin = noLogin;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
