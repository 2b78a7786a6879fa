/*
 * Maps a response with a nested block of update details under vinfo and a string under the JSON
 * key firstkind, which is held in the field loginShowType. Callers reach the block through
 * getVinfo, which never returns null. They read it through the inner Info class, whose
 * getUpdateType also turns null into 0.
 */
package com.meltavio.oversea.bean.result;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

public class ResultInGameBody {

    @Expose
    @SerializedName("vinfo")
    private Info vinfo;
    @Expose
    @SerializedName("firstkind")
    private String loginShowType;

    public String getLoginShowType() {
        return loginShowType;
    }

    public void setLoginShowType(String loginShowType) {
        this.loginShowType = loginShowType;
    }

    /**
     * The fallback Info is created on every call and never stored, so two calls return different
     * objects and values set on the fallback are lost. Its strings are null and its ints 0.
     */
    public Info getVinfo() {
        //兼容 vinfo 字段返回为null
        return vinfo != null ? vinfo : new Info();
    }

    public void setVinfo(Info vinfo) {
        this.vinfo = vinfo;
    }


    /**
     * This is a non-static inner class, so each Info is tied to an enclosing ResultInGameBody
     * instance.
     */
    public class Info {
        @Expose
        @SerializedName("updateContent")
        private String updateContent;
        @Expose
        @SerializedName("lastVer")
        private int lastVer;
        @Expose
        @SerializedName("verName")
        private String verName;
        @Expose
        @SerializedName("forcedUpdate")
        private int forcedUpdate;
        @Expose
        @SerializedName("downUrl")
        private String downUrl;
        @Expose
        @SerializedName("updateType")
        private Integer updateType;

        public String getUpdateContent() {
            return updateContent;
        }

        public void setUpdateContent(String updateContent) {
            this.updateContent = updateContent;
        }

        public int getLastVer() {
            return lastVer;
        }

        public void setLastVer(int lastVer) {
            this.lastVer = lastVer;
        }

        public String getVerName() {
            return verName;
        }

        public void setVerName(String verName) {
            this.verName = verName;
        }

        public int getForcedUpdate() {
            return forcedUpdate;
        }

        public void setForcedUpdate(int forcedUpdate) {
            this.forcedUpdate = forcedUpdate;
        }

        public String getDownUrl() {
            return downUrl;
        }

        public void setDownUrl(String downUrl) {
            this.downUrl = downUrl;
        }

        public Integer getUpdateType() {
            // Returns 0 in place of null, so callers may unbox the result to int directly.
            return updateType != null ? updateType : 0;
        }

        public void setUpdateType(Integer updateType) {
            this.updateType = updateType;
        }

        @Override
        public String toString() {
            // Leaves out updateContent and prints the raw updateType field, so a missing value
            // shows as null here even though getUpdateType reports 0.
            return "Info{" +
                    "lastVer=" + lastVer +
                    ", verName='" + verName + '\'' +
                    ", forcedUpdate=" + forcedUpdate +
                    ", downUrl='" + downUrl + '\'' +
                    ", updateType=" + updateType +
                    '}';
        }
    }
}
