/*
 * Reports SDK lifecycle, login, account binding and payment steps to ThinkingData. init stores the
 * context, builds the ThinkingData config and instance, and sets super properties (device id, one
 * id, channel) that are attached to events tracked afterwards. It also turns on auto-tracking for
 * install, start, end, screen views and crashes, with a callback that records installs through
 * Utils.setApp_install. Each sdk_* method does nothing when TAAppid is empty. Otherwise it builds
 * a JSONObject from its arguments and tracks it under a fixed event name through
 * sharedInstance(context, TAAppid), which relies on init having stored the context first. An
 * exception while building or sending is caught and printed, so a bad argument loses only that one
 * event.
 */
package com.meltavio.oversea.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.meltavio.oversea.config.AppConfig;
import com.meltavio.oversea.utils.DeviceUtils;
import com.meltavio.oversea.utils.SharedPrefUtils;
import com.meltavio.oversea.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThinkingAnalyticsUtils {
    /**
     * Lazily created singleton; the double-checked lock in getInstance guards creation.
     */
    private static ThinkingAnalyticsUtils mInstance;
    public ThinkingAnalyticsSDK instance;
    /**
     * Assigned only in init, and only when TAAppid is not empty.
     */
    public TDConfig config;
    /**
     * Set at the start of init, before the app id check; every tracking method passes it to
     * sharedInstance, so it is null until init has run.
     */
    private Context context;

    public static ThinkingAnalyticsUtils getInstance() {
        if (mInstance == null) {
            synchronized (ThinkingAnalyticsUtils.class) {
                if (mInstance == null) {
                    mInstance = new ThinkingAnalyticsUtils();
                }
            }
        }
        return mInstance;
    }

    //初始化
    public void init(final Context mcontext) {

        // The context is stored even when no app id is configured, although the tracking methods
        // then return early anyway.
        this.context = mcontext;
        if (!TextUtils.isEmpty(AppConfig.TAAppid)) {
            // The config binds the app id to the upload server address from AppConfig.
            config = TDConfig.getInstance(mcontext, AppConfig.TAAppid, AppConfig.TAA_up_load_net);

            ThinkingAnalyticsSDK sdk = ThinkingAnalyticsSDK.sharedInstance(config);


            JSONObject property = new JSONObject();
            try {
                // If building these properties throws, setSuperProperties is skipped entirely, but
                // the auto-tracking set up below still runs.
                property.put("sdk_device_id", DeviceUtils.getAndroidId());
                property.put("one_id", Utils.getOneId());
                // The channel is a fixed value of 1, added to every later event as a super
                // property.
                property.put("channel", 1);//渠道
                sdk.setSuperProperties(property);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These five automatic event types are collected together and enabled in a single
            // call.
            List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);

            // 开启全埋点并设置回调
            sdk.enableAutoTrack(eventTypeList, new ThinkingAnalyticsSDK.AutoTrackEventListener() {
                @Override
                public JSONObject eventCallback(ThinkingAnalyticsSDK.AutoTrackEventType eventType, JSONObject properties) {
                    Log.e("====", "eventCallback: " + eventType);
                    // Only the install event sets the flag; the other four types are just logged.
                    // Returning null adds no extra properties to the event.
                    if (eventType == ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL) {
                        Utils.setApp_install(true);
                    }
                    return null;
                }
            });

            // parseBoolean is true only for the text "true" in any letter case, so any other
            // value, including null, turns track logging off.
            ThinkingAnalyticsSDK.enableTrackLog(Boolean.parseBoolean(AppConfig.TAA_debug_mode));
        }

    }

    //SDK激活/前台活跃
    public void sdk_active(String state) {

        if (!TextUtils.isEmpty(AppConfig.TAAppid)) {
            try {
                // The stored device id is sent under ThinkingData's "#first_check_id" key; with
                // org.json, putting a null value leaves the key out.
                String deviceId = SharedPrefUtils.getValue(SharedPrefUtils.DEVICE_ID, String.class);

                JSONObject properties = new JSONObject();
                properties.put("state", state);
                properties.put("#first_check_id", deviceId);
                ThinkingAnalyticsSDK.sharedInstance(context, AppConfig.TAAppid).track("sdk_active", properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //前台活跃
    public void sdk_ingame(String state) {

        if (!TextUtils.isEmpty(AppConfig.TAAppid)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("state", state);
                ThinkingAnalyticsSDK.sharedInstance(context, AppConfig.TAAppid).track("sdk_ingame", properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //游客登录和第三方登录
    public void sdk_login(String Type, String LoginState, String ThirdAccountID) {

        if (!TextUtils.isEmpty(AppConfig.TAAppid)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("loginType", Type);
                properties.put("state", LoginState);
                // A null LoginState throws here, and the event is dropped by the catch. On
                // success, Facebook logins send userId "0" and other types send the third-party
                // id, for example ("Google", "success", "123") gives "123". Failures always send
                // "0".
                if (LoginState.equals("success")) {
                    if (Type.equals("Facebook")) {
                        properties.put("userId", "0");
                    } else {

                        properties.put("userId", "" + ThirdAccountID);
                    }

                } else {
                    properties.put("userId", "0");
                }
                ThinkingAnalyticsSDK.sharedInstance(context, AppConfig.TAAppid).track("sdk_login", properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //游客登录和第三方注销
    public void sdk_login_out() {
        if (!TextUtils.isEmpty(AppConfig.TAAppid)) {
            try {
                // Tracks no event; this only calls ThinkingData's logout on the shared instance.
                ThinkingAnalyticsSDK.sharedInstance(context, AppConfig.TAAppid).logout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //登录校验
    public void sdk_login_verify(String Type, String LoginState, String ThirdAccountID) {
        if (!TextUtils.isEmpty(AppConfig.TAAppid)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("loginType", Type);
                properties.put("state", LoginState);


                // On success, sdk_user_id is set as a super property so later events carry the
                // account id. On failure it is reset to "0". Both happen before the verify event
                // below is tracked.
                if (LoginState.equals("success")) {

                    JSONObject property0 = new JSONObject();
                    property0.put("sdk_user_id", "" + ThirdAccountID);
                    ThinkingAnalyticsSDK.sharedInstance(context, AppConfig.TAAppid).setSuperProperties(property0);

                    properties.put("userId", "" + ThirdAccountID);
                } else {
                    JSONObject property0 = new JSONObject();
                    property0.put("sdk_user_id", "0");
                    ThinkingAnalyticsSDK.sharedInstance(context, AppConfig.TAAppid).setSuperProperties(property0);


                    properties.put("userId", "0");
                }
                ThinkingAnalyticsSDK.sharedInstance(context, AppConfig.TAAppid).track("sdk_login_verify", properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //支付连接状态
    public void sdk_start_connection(String state, String msg, String userId, String changeId, String orderId, String sContent) {

        if (!TextUtils.isEmpty(AppConfig.TAAppid)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("state", state);
                properties.put("msg", msg);
                properties.put("userId", userId);
                // Prefixing "" turns a null changeId into the text "null", so the key is kept.
                // Null values for the other keys are left out by JSONObject.put.
                properties.put("changeId", "" + changeId);
                properties.put("orderId", orderId);
                properties.put("content", sContent);

                ThinkingAnalyticsSDK.sharedInstance(context, AppConfig.TAAppid).track("sdk_start_connection", properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //订单记录
    public void sdk_record_home(String msg, String changeId, String orderId) {
        if (!TextUtils.isEmpty(AppConfig.TAAppid)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("msg", msg);
                properties.put("changeId", changeId);
                properties.put("orderId", orderId);


                ThinkingAnalyticsSDK.sharedInstance(context, AppConfig.TAAppid).track("sdk_record_home", properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //查询订单
    public void sdk_query_purchases(String state, String msg, String userId) {
        if (!TextUtils.isEmpty(AppConfig.TAAppid)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("state", state);
                properties.put("msg", msg);
                properties.put("userId", userId);
                ThinkingAnalyticsSDK.sharedInstance(context, AppConfig.TAAppid).track("sdk_query_purchases", properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //充值发起
    public void sdk_recharge_order(String state, String msg, String changeId, String userId, String money, String productId, String orderId) {
        if (!TextUtils.isEmpty(AppConfig.TAAppid)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("state", state);
                properties.put("msg", msg);
                properties.put("changeId", "" + changeId);
                properties.put("userId", userId);
                // "4.99" is stored as the number 4.99. A null or non-numeric money value throws
                // here, and the whole event is dropped, not just this field.
                properties.put("money", Double.parseDouble(money));
                properties.put("productId", productId);
                properties.put("orderId", orderId);
                ThinkingAnalyticsSDK.sharedInstance(context, AppConfig.TAAppid).track("sdk_recharge_order", properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //充值开始
    public void sdk_recharge_start(String state, String msg, String changeId, String userId, String money, String productId, String orderId) {
        // Builds the same properties as sdk_recharge_order and differs only in the event name.
        if (!TextUtils.isEmpty(AppConfig.TAAppid)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("state", state);
                properties.put("msg", msg);
                properties.put("changeId", "" + changeId);
                properties.put("userId", userId);
                properties.put("money", Double.parseDouble(money));
                properties.put("productId", productId);
                properties.put("orderId", orderId);
                ThinkingAnalyticsSDK.sharedInstance(context, AppConfig.TAAppid).track("sdk_recharge_start", properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //充值结果
    public void sdk_recharge_result(String state, String msg, String changeId, String userId, String money, String transactionId, String productId, String orderId) {
        if (!TextUtils.isEmpty(AppConfig.TAAppid)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("state", state);
                properties.put("msg", msg);
                // Unlike the two methods above, changeId is put as is, so a null value drops the
                // key instead of sending "null".
                properties.put("changeId", changeId);
                properties.put("userId", userId);
                properties.put("money", Double.parseDouble(money));
                properties.put("transactionId", transactionId);
                properties.put("productId", productId);
                properties.put("orderId", orderId);
                ThinkingAnalyticsSDK.sharedInstance(context, AppConfig.TAAppid).track("sdk_recharge_result", properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //本地购买查询结果
    public void sdk_recharge_query(String state, String msg, String changeId, String userId, String money, String transactionId, String productId, String orderId) {
        // Same property set and parsing as sdk_recharge_result, but tracked under the name
        // "sdk_recharge_query".
        if (!TextUtils.isEmpty(AppConfig.TAAppid)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("state", state);
                properties.put("msg", msg);
                properties.put("changeId", changeId);
                properties.put("userId", userId);
                properties.put("money", Double.parseDouble(money));
                properties.put("transactionId", transactionId);
                properties.put("productId", productId);
                properties.put("orderId", orderId);
                ThinkingAnalyticsSDK.sharedInstance(context, AppConfig.TAAppid).track("sdk_recharge_query", properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //查询绑定结果
    public void sdk_query_bind(String loginType, String userId, String msg, String loginState, String queryBindState, String bindState) {
        // Sends the three states as separate string properties, without changing them.
        if (!TextUtils.isEmpty(AppConfig.TAAppid)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("loginType", loginType);
                properties.put("msg", msg);
                properties.put("userId", userId);
                properties.put("loginState", loginState);
                properties.put("queryBindState", queryBindState);
                properties.put("bindState", bindState);

                ThinkingAnalyticsSDK.sharedInstance(context, AppConfig.TAAppid).track("sdk_query_bind", properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //游客绑定第三方
    public void sdk_bind_account(String loginType, String userId, String msg, String loginState, String queryBindState, String bindState) {
        // Same properties as sdk_query_bind; only the event name differs.
        if (!TextUtils.isEmpty(AppConfig.TAAppid)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("loginType", loginType);
                properties.put("msg", msg);
                properties.put("userId", userId);
                properties.put("loginState", loginState);
                properties.put("queryBindState", queryBindState);
                properties.put("bindState", bindState);
                ThinkingAnalyticsSDK.sharedInstance(context, AppConfig.TAAppid).track("sdk_bind_account", properties);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //绑定并登录
    public void sdk_bindAndLogin(String loginType, String userId, String msg, String loginState, String queryBindState) {
        if (!TextUtils.isEmpty(AppConfig.TAAppid)) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("loginType", loginType);
                properties.put("msg", msg);
                properties.put("userId", userId);
                properties.put("loginState", loginState);
                // The queryBindState argument is stored under the key "bindAndLoginState".
                properties.put("bindAndLoginState", queryBindState);
                ThinkingAnalyticsSDK.sharedInstance(context, AppConfig.TAAppid).track("sdk_bindAndLogin", properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
