/*
 * Writes error-level messages to Logcat under one shared tag.
 */
package com.meltavio.oversea.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "====";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
