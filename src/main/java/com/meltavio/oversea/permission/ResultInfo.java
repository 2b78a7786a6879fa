/*
 * Holder for the request code, result code and returned Intent that the fragment emits for
 * startForResult; it exposes no getters.
 */
package com.meltavio.oversea.permission;

import android.content.Intent;

/**
 * The result of an activity started for a result.
 */
public class ResultInfo {
    private int requestCode;
    private int resultCode;
    private Intent data;

    public ResultInfo(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
