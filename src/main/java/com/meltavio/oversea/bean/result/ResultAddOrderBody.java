/*
 * Holds the order reply, which yields only changeId; it is null when the reply has no such field.
 */
package com.meltavio.oversea.bean.result;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

public class ResultAddOrderBody {

    @Expose
    @SerializedName("changeId")
    private String changeId;

    public String getChangeId() {
        return changeId;
    }
}
