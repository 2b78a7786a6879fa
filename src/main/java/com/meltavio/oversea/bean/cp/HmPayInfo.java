/*
 * Carries the game's order data between components as a Parcelable. The protected constructor
 * reads the fields back in exactly the order writeToParcel writes them. Any added or reordered
 * field must change both places the same way, or every later field is read into the wrong slot.
 * All values are plain strings with no checks, so null is written and read back as null.
 */
package com.meltavio.oversea.bean.cp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The game's order: product, game order id, amount and server, all as text.
 */
public class HmPayInfo implements Parcelable {
    private String productId;
    private String orderId;
    private String money;
    /**
     * productName and serverName have setters but no getters here, so they are only read back
     * through the parcel.
     */
    private String productName;
    private String serverId;
    private String serverName;
    private String desc;

    public HmPayInfo() {
    }

    /**
     * Reads the fields in the same order as writeToParcel: productId, orderId, money, productName,
     * serverId, serverName, desc.
     */
    protected HmPayInfo(Parcel in) {
        productId = in.readString();
        orderId = in.readString();
        money = in.readString();
        productName = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        desc = in.readString();
    }

    /**
     * Used by the Parcelable machinery to rebuild instances, and arrays of them, from a parcel.
     */
    public static final Creator<HmPayInfo> CREATOR = new Creator<HmPayInfo>() {
        @Override
        public HmPayInfo createFromParcel(Parcel in) {
            return new HmPayInfo(in);
        }

        @Override
        public HmPayInfo[] newArray(int size) {
            return new HmPayInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(orderId);
        dest.writeString(money);
        dest.writeString(productName);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(desc);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
