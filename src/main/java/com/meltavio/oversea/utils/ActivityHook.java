/*
 * Before the platform's orientation check, reads the activity's window style and, only for a
 * translucent or floating window on API 26, reaches into the activity's own ActivityInfo to clear
 * the fixed orientation.
 */
package com.meltavio.oversea.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import java.lang.reflect.Field;

/**
 * Android 8.0 (API 26) throws "Only fullscreen opaque activities can request orientation" when a
 * translucent or floating activity asks for a fixed orientation. On that version only, such an
 * activity's requested orientation is reset to unspecified before onCreate checks it.
 */
public class ActivityHook {

    public static void hookOrientation(Activity activity) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || !isTranslucentOrFloating(activity)) {
            return;
        }
        try {
            // mActivityInfo is a private platform field; if it is missing or cannot be read, the
            // stack trace is printed and the declared orientation stays.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same test the platform makes on the activity's window style.
     */
    private static boolean isTranslucentOrFloating(Activity activity) {
        // Attributes in ascending id order.
        TypedArray ta = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsFloating,
                android.R.attr.windowIsTranslucent, android.R.attr.windowSwipeToDismiss});
        boolean floating = ta.getBoolean(0, false);
        boolean translucent = ta.getBoolean(1, false);
        // windowSwipeToDismiss counts only when the theme leaves windowIsTranslucent unset; an
        // explicit translucent=false overrides it.
        boolean swipeToDismiss = !ta.hasValue(1) && ta.getBoolean(2, false);
        // recycle returns the TypedArray to the pool, so it must come after the last read.
        ta.recycle();
        return floating || translucent || swipeToDismiss;
    }
}
