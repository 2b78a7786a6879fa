/*
 * Static helpers that read device, SIM, screen and system values, mostly through the context from
 * Utils.getContext(). Some methods return null or "" when a value is unavailable, so each caller
 * must check the return contract of the method it uses. Model and brand are URL-encoded in UTF-8.
 * saveAdsId looks up the advertising id on a background thread and stores it in SharedPrefUtils
 * under AD_ID, putting the Android ID in its place for the listed values.
 */
package com.meltavio.oversea.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.meltavio.oversea.app.HmApplication;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

public class DeviceUtils {
    /**
     * 设备唯一标识
     *
     * @return deviceId
     */
    public static String getIMEI() {
        //android.permission.READ_PHONE_STATE
        TelephonyManager telephonyManager = (TelephonyManager) Utils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // getDeviceId can itself return null, so callers must handle null on both paths.
            return telephonyManager.getDeviceId();
        }
        return null;
    }

    /**
     * 获取sim卡唯一标识
     *
     * @return subscriberId，为空时返回""
     */
    public static String getIMSI() {
        //android.permission.READ_PHONE_STATE
        TelephonyManager telephonyManager = (TelephonyManager) Utils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String subscriberId = null;
        if (telephonyManager != null) {
            subscriberId = telephonyManager.getSubscriberId();
        }
        // Null and empty both become "", unlike getIMEI, which can return null.
        return TextUtils.isEmpty(subscriberId) ? "" : subscriberId;
    }

    /**
     * 获取屏幕宽度
     *
     * @return width
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The metrics come from the default display, so the width follows the current orientation.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @return height
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 获取SDK版本号
     *
     * @return api level
     */
    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取手机型号
     *
     * @return 手机型号
     */
    public static String getModel() {
        try {
            // Encoding turns spaces into "+" and special characters into %XX escapes. For example,
            // "A 1" becomes "A+1".
            return URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 is reported as unsupported, and then the caller gets "".
        return "";
    }

    /**
     * 获取手机品牌
     *
     * @return brand
     */
    public static String getBrand() {
        try {
            return URLEncoder.encode(Build.BRAND, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取android版本号
     *
     * @return release version
     */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSimSerialNumber() {
        return ((TelephonyManager) Utils.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
    }

    public static boolean isMobileDataEnabled(Context mContext) {
        try {
            // The method is found by reflection and made accessible. Any failure ends in the catch
            // and returns false: a missing method, a null service, or a null result that fails to
            // unbox.
            Method getMobileDataEnabled = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabled.setAccessible(true);
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            return (Boolean) getMobileDataEnabled.invoke(connectivityManager);
        } catch (Throwable ignore) {
            return false;
        }
    }

    /**
     * 判断是否有sim卡插入
     */
    private static boolean hasSim() {
        // A SIM is counted as present when the SIM operator code is non-empty.
        return !TextUtils.isEmpty(((TelephonyManager) Utils.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator());
    }

    public static String getAndroidId() {
        // Without a context this logs and returns null, so callers must handle null.
        if (Utils.getContext() == null) {
            Log.e("====", "获取AndroidID失败");
            return null;
        }
        String androidId = Settings.Secure.getString(Utils.getContext()
            .getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    public static void saveAdsId() {
        // Runs on a new plain thread with no callback, so the stored value appears some time after
        // this method returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String GoogleAdId = AdvertisingIdClient.getGoogleAdId(HmApplication.getContext());
                    LogUtils.e("GoogleAdId:" + GoogleAdId);
                    // A null or empty id is never stored, which leaves any earlier value in place.
                    if (!TextUtils.isEmpty(GoogleAdId)) {
                        // 全零的广告id无效，改用AndroidID
                        switch (GoogleAdId) {
                            case "00000000":
                            case "000000000000":
                            case "00000000000000":
                            case "000000000000000":
                            case "0000000000000000":
                            case "00000000000000000000000000000000":
                            case "00000000-0000-0000-0000-000000000000":
                                // getAndroidId may return null, and that value is then passed to
                                // SharedPrefUtils.put.
                                GoogleAdId = getAndroidId();
                                LogUtils.e("GoogleAdId:" + GoogleAdId);
                                break;
                        }
                        SharedPrefUtils.put(SharedPrefUtils.AD_ID, GoogleAdId);
                    }
                } catch (Exception e) {
                    // Any exception, from the lookup or from storing, is only printed, and nothing
                    // is saved.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
