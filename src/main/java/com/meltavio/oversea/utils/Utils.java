/*
 * Static helpers over one process-wide Context set by init, plus holders for values that other
 * code sets and reads. Every method that uses sContext throws NullPointerException until init has
 * run, so init must come first.
 */
package com.meltavio.oversea.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Holds the context given to init and reads resources of the app package by name.
 */
public class Utils {
    /**
     * The Context passed to init is held for the life of the process; passing an Activity keeps
     * that Activity from being collected.
     */
    private static Context sContext;
    private static String sOneId;
    private static Uri sDeeplink;
    private static boolean sAppInstall;

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Resource id for the name and type in the app package, or 0 when there is none.
     */
    public static int getIdentifier(String name, String type) {
        // A name that doesn't exist gives 0, which getString and getDimen reject with
        // Resources.NotFoundException.
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }

    public static String getString(int id) {
        return sContext.getResources().getString(id);
    }

    public static float getDimen(int id) {
        return sContext.getResources().getDimension(id);
    }

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The app's versionCode, or 0 when the package cannot be read.
     */
    public static int getVersionCode() {
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // 0 is also the failure value, so callers cannot tell it apart from a real versionCode
            // of 0.
            return 0;
        }
    }

    /**
     * Version code of Google Play services on the device, or "" when they are not installed.
     */
    public static String getGooleVersionCode() {
        try {
            return String.valueOf(sContext.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits.
     */
    public static String md5Decode32(String text) {
        try {
            // getBytes throws NullPointerException when text is null.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255 so %02x prints exactly two digits;
                // for example, byte -1 gives ff, not a sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static void checkNotNull(Object object) {
        if (object == null) {
            throw new NullPointerException();
        }
    }

    public static void setDeeplink(Uri deeplink) {
        sDeeplink = deeplink;
    }

    public static String getOneId() {
        return sOneId;
    }

    public static void setOneId(String oneId) {
        sOneId = oneId;
    }

    public static void setApp_install(boolean appInstall) {
        sAppInstall = appInstall;
    }
}
