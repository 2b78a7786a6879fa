/*
 * Wraps two SharedPreferences files. The generic put and getValue use the "config" file through
 * the context from Utils.getContext. The typed getters and setters take a Context and use
 * "shouxin_prefs". The public key constants serve both paths, so a value saved with setChargeId
 * lives in shouxin_prefs and getValue, which reads config, never sees it. Every write uses apply,
 * so reads later in the same process see the new value at once.
 */
package com.meltavio.oversea.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.meltavio.oversea.config.AppConfig;

public class SharedPrefUtils {
    /**
     * 存放配置
     */
    private static final String NAME = "config";

    public static final String AD_ID="adId";
    public static final String LANGUAGE="language";
    public static final String ChargeId="chargeId";
    public static final String Money="money";
    public static final String GooglePayId="googlePayId";
    public static final String OrderId="orderId";
    public static final String DEVICE_ID="deviceId";
    public static final String BillingPoint="billingpoint";

    /**
     * File for the context-based getters and setters, separate from the NAME file used by put and
     * getValue.
     */
    private static final String FG_PREFS = "shouxin_prefs";

    /**
     * Keys inside shouxin_prefs for the stored token, user id and login type.
     */
    private static final String TOKEN = "handtoken";
    private static final String USERID = "handuserid";
    private static final String TYPE = "handlogintype";

    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同
     * 的保存方法
     *
     * @param key   key
     * @param value value
     */
    public static <T> void put(final String key, final T value) {
        if (TextUtils.isEmpty(key) && value == null) {
            return;
        }
        SharedPreferences sp = Utils.getContext().getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Values of any type other than String, Integer, Long, Float or Boolean, and a null value,
        // match no branch, so nothing is stored for them.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        // apply() updates the in-memory values at once, in call order, and writes to disk later.
        editor.apply();
    }

    /**
     * 得到保存数据的方法，我们根据传入的类型得到保存的数据的具体类型，然后调用相
     * 对于的方法获取值
     *
     * @param key   key
     * @param clazz 数据类型
     * @return 保存的数据
     */
    public static <T> T getValue(String key, Class<T> clazz) {
        // With no application context no file can be opened, so an error is logged and null is
        // returned.
        if (Utils.getContext()==null){
            Log.e("====","初始化失败");
            return null;
        }
        SharedPreferences sp = Utils.getContext().getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(key) || clazz == null) {
            return null;
        }
        // Chooses by simple class name, and each branch has its own default for a missing key: ""
        // for String, -1 for Integer, Long and Float, false for Boolean; any other type gives
        // null. For example, getValue(DEVICE_ID, String.class) before any device id is saved
        // returns "".
        String simpleName = clazz.getSimpleName();
        if ("String".equals(simpleName)) {
            return (T) sp.getString(key, "");
        } else if ("Integer".equals(simpleName)) {
            return (T) Integer.valueOf(sp.getInt(key, -1));
        } else if ("Long".equals(simpleName)) {
            return (T) Long.valueOf(sp.getLong(key, -1));
        } else if ("Float".equals(simpleName)) {
            return (T) Float.valueOf(sp.getFloat(key, -1));
        } else if ("Boolean".equals(simpleName)) {
            return (T) Boolean.valueOf(sp.getBoolean(key, false));
        }
        return null;
    }

    /**
     * A null context gives "" without touching the file; the other getters below behave the same.
     */
    public static String getHandSdkToken(Context context){
        if(context != null){
            SharedPreferences sp = context.getSharedPreferences(FG_PREFS, Context.MODE_PRIVATE);
            return sp.getString(TOKEN, "");
        }else{
            return "";
        }
    }

    /**
     * With a null context the call does nothing and the token is not stored.
     */
    public static void setHandSdkToken(Context context, String token){
        if(context != null){
            SharedPreferences sp = context.getSharedPreferences(FG_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(TOKEN, token);
            editor.apply();
        }
    }

    public static String getHandSdkUserid(Context context){
        if(context != null){
            SharedPreferences sp = context.getSharedPreferences(FG_PREFS, Context.MODE_PRIVATE);
            return sp.getString(USERID, "");
        }else{
            return "";
        }
    }

    public static void setHandSdkUserid(Context context, String userid){
        if(context != null){
            SharedPreferences sp = context.getSharedPreferences(FG_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(USERID, userid);
            editor.apply();
        }
    }


    public static String getHandLoginType(Context context){
        if(context != null){
            SharedPreferences sp = context.getSharedPreferences(FG_PREFS, Context.MODE_PRIVATE);
            // Falls back to AppConfig.LOGIN_TYPE_TOURIST both when nothing is stored and when the
            // context is null.
            return sp.getString(TYPE, AppConfig.LOGIN_TYPE_TOURIST);
        }else{
            return AppConfig.LOGIN_TYPE_TOURIST;
        }
    }

    public static void setHandLoginType(Context context, String type){
        if(context != null){
            SharedPreferences sp = context.getSharedPreferences(FG_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(TYPE, type);
            editor.apply();
        }
    }

    public static String getChargeId(Context context){
        if(context != null){
            SharedPreferences sp = context.getSharedPreferences(FG_PREFS, Context.MODE_PRIVATE);
            return sp.getString(ChargeId, "");
        }else{
            return "";
        }
    }

    public static void setChargeId(Context context, String chargeId){
        // Unlike the getters, this setter and the other payment setters below use the context
        // without a null check, so it must be non-null.
        SharedPreferences sp = context.getSharedPreferences(FG_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ChargeId, chargeId);
        editor.apply();
    }

    public static String getMoney(Context context){
        if(context != null){
            SharedPreferences sp = context.getSharedPreferences(FG_PREFS, Context.MODE_PRIVATE);
            return sp.getString(Money, "");
        }else{
            return "";
        }
    }

    public static void setMoney(Context context, String mMoney){
        SharedPreferences sp = context.getSharedPreferences(FG_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Money, mMoney);
        editor.apply();
    }

    public static String getGooglePayId(Context context){
        if(context != null){
            SharedPreferences sp = context.getSharedPreferences(FG_PREFS, Context.MODE_PRIVATE);
            return sp.getString(GooglePayId, "");
        }else{
            return "";
        }
    }

    public static void setGooglePayId(Context context, String GooglePayId){
        SharedPreferences sp = context.getSharedPreferences(FG_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The parameter has the same name as the key constant, so the key is written with its
        // class name.
        editor.putString(SharedPrefUtils.GooglePayId, GooglePayId);
        editor.apply();
    }

    public static String getBillingPoint(Context context){
        if(context != null){
            SharedPreferences sp = context.getSharedPreferences(FG_PREFS, Context.MODE_PRIVATE);
            return sp.getString(BillingPoint, "");
        }else{
            return "";
        }
    }

    public static void setBillingPoint(Context context, String billingPoint){
        SharedPreferences sp = context.getSharedPreferences(FG_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(BillingPoint, billingPoint);
        editor.apply();
    }

    public static String getOrderId(Context context){
        if(context != null){
            SharedPreferences sp = context.getSharedPreferences(FG_PREFS, Context.MODE_PRIVATE);
            return sp.getString(OrderId, "");
        }else{
            return "";
        }
    }

    public static void setOrderId(Context context, String orderId){
        SharedPreferences sp = context.getSharedPreferences(FG_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(OrderId, orderId);
        editor.apply();
    }

}
