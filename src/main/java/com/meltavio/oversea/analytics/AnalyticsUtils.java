/*
 * Sends app events to three analytics services: ThinkingData, Adjust and Facebook app events. init
 * sets up ThinkingData when an app id is configured, builds an Adjust config from string resources
 * with listeners for tracking results and deferred deeplinks, starts Adjust and creates the
 * Facebook logger. event, payEvent and customEvent then resolve Adjust event tokens from string
 * resources at call time and forward events. init must run before event, because fbEvent uses the
 * static logger that only init assigns.
 */
package com.meltavio.oversea.analytics;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.facebook.appevents.AppEventsLogger;
import com.meltavio.oversea.app.HmApplication;
import com.meltavio.oversea.config.AppConfig;
import com.meltavio.oversea.utils.Utils;

import java.util.Map;

public class AnalyticsUtils {
    /**
     * Created on the first getInstance call and shared after that.
     */
    private static AnalyticsUtils mInstance;
    /**
     * Codes accepted by event(int, String...); any other int matches no case and leaves both event
     * names empty.
     */
    public static final int EVENT_ACTIVATE = 0;
    public static final int EVENT_LOGIN = 1;
    public static final int EVENT_REGISTER = 2;
    public static final int EVENT_ADD_ORDER = 3;

    /**
     * Static and null until init runs; every call to event reaches it through fbEvent.
     */
    private static AppEventsLogger sAppEventsLogger;

    private AnalyticsUtils() {

    }

    public static AnalyticsUtils getInstance() {
        // The outer check skips the lock once the instance exists; the inner check under the lock
        // stops two threads that both passed the outer check from each creating an instance.
        if (mInstance == null) {
            synchronized (AnalyticsUtils.class) {
                if (mInstance == null) {
                    mInstance = new AnalyticsUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        //ThinkingData
        if (!TextUtils.isEmpty(AppConfig.TAAppid)) {
            // Skipped when TAAppid is empty, so ThinkingData is then not set up by this class.
            ThinkingAnalyticsSDK thinkingAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(context, AppConfig.TAAppid, AppConfig.TAA_up_load_net);
            thinkingAnalyticsSDK.enableThirdPartySharing(4);
        }


        //Adjust
        String adjust_app_token = Utils.getString(Utils.getIdentifier("event_adjust_app_token", "string"));
        // Passed to the Adjust config below rather than used directly by the Facebook logger.
        String fb_app_id = Utils.getString(Utils.getIdentifier("facebook_app_id", "string"));
        // Debug builds report to the Adjust sandbox so test traffic stays out of production data.
        String env = (AppConfig.sIsDebug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION);
        // Uses the application context, not the context passed to init.
        AdjustConfig config = new AdjustConfig(HmApplication.getContext(), adjust_app_token, env);
        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onFinishedEventTrackingFailed(AdjustEventFailure adjustEventFailure) {
                //数据上传失败
                Log.e("==========", "onFinishedEventTrackingFailed: " + adjustEventFailure.toString());
            }
        });
        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess adjustEventSuccess) {
                //数据上传成功
                Log.e("==========", "onFinishedEventTrackingSucceeded: " + adjustEventSuccess.toString());

            }
        });
        // A deferred deeplink from Adjust is stored through Utils.setDeeplink, and returning true
        // lets Adjust go on and launch it.
        config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(Uri uri) {

                Utils.setDeeplink(uri);
                return true;
            }
        });
        config.setLogLevel(LogLevel.VERBOSE);
        config.setSendInBackground(true);//允许在后台上传数据
        config.setFbAppId(fb_app_id);

        // Listeners and options must all be set before this call, since Adjust starts with the
        // config as it stands here.
        Adjust.onCreate(config);
        sAppEventsLogger = AppEventsLogger.newLogger(HmApplication.getContext());
    }

    /**
     * adjust事件
     */
    private void adjustEvent(String eventUUID) {
        AdjustEvent event = new AdjustEvent(eventUUID);
        Adjust.trackEvent(event);
    }

    private void adjustPurchaseEvent(String eventUUID, double amount, String orderId) {
        AdjustEvent event = new AdjustEvent(eventUUID);
        // Revenue is always tagged as USD, whatever currency the amount was in.
        event.setRevenue(amount, "USD");//货币是美金
        event.setOrderId(orderId);// 订单id
        Adjust.trackEvent(event);
    }

    /**
     * facebook事件
     */
    private void fbEvent(String eventName, Bundle params) {
        // event always passes a fresh Bundle, so in practice every event reaches the logger.
        if (params != null) {
            sAppEventsLogger.logEvent(eventName, params);
        }
    }

    /**
     * 上传fb和adjust事件
     * 激活，登录，注册等不需要上传其他特定数据的事件
     */
    public void event(int index, String... param) {
        // If index matches no case, both names stay empty and both trackers are still called with
        // them.
        String adjustEventTokenName = "";
        String fbEventName = "";
        Bundle params = new Bundle();
        switch (index) {
            // Activation is logged to Facebook under the same add-to-cart name that
            // EVENT_ADD_ORDER uses.
            case EVENT_ACTIVATE:
                fbEventName = "fb_mobile_add_to_cart";
                adjustEventTokenName = "event_adjust_activate_token";


                break;
            case EVENT_REGISTER:
                fbEventName = "fb_mobile_complete_registration";
                adjustEventTokenName = "event_adjust_register_token";

                // The first extra argument is the registration method: event(EVENT_REGISTER,
                // "google") logs "google", and with no extras it falls back to "login".
                if (param != null && param.length > 0) {
                    params.putString("fb_registration_method", param[0]);
                } else {
                    params.putString("fb_registration_method", "login");
                }
                break;
            case EVENT_LOGIN:

                fbEventName = "login";
                adjustEventTokenName = "event_adjust_login_token";
                break;
            case EVENT_ADD_ORDER:
                fbEventName = "fb_mobile_add_to_cart";
                adjustEventTokenName = "event_adjust_add_order_token";
                break;
        }

        // The resource name is turned into the actual Adjust token only here, at send time.
        adjustEvent(Utils.getString(Utils.getIdentifier(adjustEventTokenName, "string")));
        fbEvent(fbEventName, params);
    }

    /**
     * 支付事件
     */
    public void payEvent(String amount, String orderId) {
        String adjustPurchaseTokenName = "event_adjust_pay_token";
        try {
            // "9.99" becomes 9.99; text that is not a number, such as "abc", is caught below and
            // no Adjust event is sent.
            double aDouble = Double.parseDouble(amount);
            adjustPurchaseEvent(Utils.getString(Utils.getIdentifier(adjustPurchaseTokenName, "string")), aDouble, orderId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * 自定义事件
     */
    public void customEvent(String eventUUID, Map<String, String> stringStringMap) {
        AdjustEvent event = new AdjustEvent(eventUUID);
        // Each map entry becomes an Adjust partner parameter; an empty map sends the event with
        // none.
        for (String key : stringStringMap.keySet()
        ) {
            event.addPartnerParameter(key, stringStringMap.get(key));
        }
        Adjust.trackEvent(event);
    }

    private void fbLogPurchaseEvent(double orderAmount) {

    }
}
