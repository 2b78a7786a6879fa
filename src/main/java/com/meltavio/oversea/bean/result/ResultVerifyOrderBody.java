/*
 * Holds one boolean read from the JSON key test, stored as mTest and reached through ismTest and
 * setmTest.
 */
package com.meltavio.oversea.bean.result;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

public class ResultVerifyOrderBody {

    @Expose
    @SerializedName("test")
    private boolean mTest;

    public boolean ismTest() {
        return mTest;
    }

    public void setmTest(boolean mTest) {
        this.mTest = mTest;
    }
}
