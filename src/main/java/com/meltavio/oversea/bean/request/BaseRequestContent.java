/*
 * Provides the device and app fields that every request body inherits. Gson writes superclass
 * fields along with each subclass's own fields, under the names given in @SerializedName. The
 * fields have setters only, since the object is filled and then serialised, never read back. With
 * Gson's defaults, string fields left null are left out of the JSON.
 */
package com.meltavio.oversea.bean.request;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

/**
 * Device and app fields that ParamsUtils.generateContent sets on every request body.
 */
public class BaseRequestContent {

    @Expose
    @SerializedName("os")
    private String os;

    @Expose
    @SerializedName("androidId")
    private String androidId;

    @Expose
    @SerializedName("appId")
    private String appId;

    @Expose
    @SerializedName("appkey")
    private String appkey;

    @Expose
    @SerializedName("channelId")
    private String channelId;

    /**
     * hpi and wpi are ints, so when they are not set they are sent as 0 rather than left out.
     */
    @Expose
    @SerializedName("hpi")
    private int hpi;

    @Expose
    @SerializedName("wpi")
    private int wpi;

    @Expose
    @SerializedName("brand")
    private String brand;

    @Expose
    @SerializedName("model")
    private String model;

    @Expose
    @SerializedName("sysVersion")
    private String sysVersion;

    /**
     * Kept as a string, so the format of the time is set by whoever calls setTime.
     */
    @Expose
    @SerializedName("time")
    private String time;

    @Expose
    @SerializedName("sdkVersion")
    private String sdkVersion;

    @Expose
    @SerializedName("adId")
    private String adId;

    @Expose
    @SerializedName("imei")
    private String imei;

    @Expose
    @SerializedName("deviceId")
    private String deviceId;

    public void setOs(String os) {
        this.os = os;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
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

    public void setHpi(int hpi) {
        this.hpi = hpi;
    }

    public void setWpi(int wpi) {
        this.wpi = wpi;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
