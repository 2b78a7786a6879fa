/*
 * Acts as the game's single entry point into the SDK. Each public call stores the caller's
 * callback and the latest activity in static fields, then opens an SDK screen, starts a background
 * login or sends a network request. SDK screens report back through the shared sCallback
 * dispatcher. It routes each result by its type code to the stored callback and starts follow-up
 * work: the product-ID fetch after init, and the unconsumed-purchase check plus analytics after
 * login. Product IDs from initGoogle go into mProductlist, which the two product-detail caches
 * measure themselves against. Call init first: login, pay and switchAccount answer "1016" until
 * AppConfig.IsInit is set. Init or login must also set mcontext before the context-based calls are
 * used.
 */
package com.meltavio.oversea.comm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.common.collect.ImmutableList;
import com.meltavio.oversea.analytics.AnalyticsUtils;
import com.meltavio.oversea.analytics.ThinkingAnalyticsUtils;
import com.meltavio.oversea.api.OverseaApi;
import com.meltavio.oversea.app.HmApplication;
import com.meltavio.oversea.bean.cp.HmPayInfo;
import com.meltavio.oversea.bean.cp.callback.BaseResult;
import com.meltavio.oversea.bean.cp.callback.HmRoleInfo;
import com.meltavio.oversea.bean.cp.callback.InitResult;
import com.meltavio.oversea.bean.cp.callback.LoginResult;
import com.meltavio.oversea.bean.cp.callback.PayResult;
import com.meltavio.oversea.bean.result.ResultAndLoginBody;
import com.meltavio.oversea.bean.result.ResultBindThirdAccountStateBody;
import com.meltavio.oversea.bean.result.ResultCommonLoginBody;
import com.meltavio.oversea.bean.result.ResultGoogleProductListBody;
import com.meltavio.oversea.bean.result.ResultVerifyOrderBody;
import com.meltavio.oversea.bean.sdk.ConsumedPurchasesData;
import com.meltavio.oversea.callback.HmCallBack;
import com.meltavio.oversea.callback.ICallBack;
import com.meltavio.oversea.config.AppConfig;
import com.meltavio.oversea.init.InitHandler;
import com.meltavio.oversea.login.HmLoginActivity;
import com.meltavio.oversea.login.automatic.Logging;
import com.meltavio.oversea.login.noPageLogin.HmLoginOnPage;
import com.meltavio.oversea.network.OverseaNetworkApi;
import com.meltavio.oversea.network.beans.BaseResponse;
import com.meltavio.oversea.network.errorhandler.ExceptionHandle;
import com.meltavio.oversea.network.observer.BaseObserver;
import com.meltavio.oversea.pay.HmPayActivity;
import com.meltavio.oversea.pay.google.GooglePayHelper;
import com.meltavio.oversea.utils.DeviceUtils;
import com.meltavio.oversea.utils.LanguageUtils;
import com.meltavio.oversea.utils.LogUtils;
import com.meltavio.oversea.utils.ParamsUtils;
import com.meltavio.oversea.utils.SharedPrefUtils;
import com.meltavio.oversea.utils.Utils;
import com.meltavio.oversea.view.AccountCancellationWeb;
import com.meltavio.oversea.view.HandExitDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用方法的入口类
 */
public class HmHandler {
    /**
     * Created lazily by getInstance. Every member that holds state is static, so all instances
     * would share it anyway.
     */
    private static HmHandler mInstance;
    /**
     * Weak reference to the activity from the latest init, login or pay call, so the SDK does not
     * keep it alive. Only the init-success branch of sCallback reads it, to fetch Google products.
     */
    private static WeakReference<Activity> mCurrentActivity;
    /**
     * Strong reference to the activity from the latest init or either login overload. pay does not
     * set it. switchAccount, share2FB, accountCancellation, checkGoogleinit and the purchase
     * analytics read it, and it is null until init or login has run.
     */
    private static Context mcontext;
    /**
     * These four hold the caller callbacks for sCallback to notify. Each public entry replaces the
     * previous one, so only the most recent caller of init, login, pay or bindPhone hears the
     * result.
     */
    private static HmCallBack<InitResult> sInitCallback;
    private static HmCallBack<LoginResult> sLoginCallback;
    private static HmCallBack<PayResult> sPayCallback;
    private static HmCallBack<String> sBindPhoneCallback;
    /**
     * switchAccount sets this and a successful login result clears it. While it is true,
     * login(activity, callback) skips automatic login and always shows the login page.
     */
    private static boolean isSwitchAccount = false;
    /**
     * These type codes tell sCallback which stored callback gets a result. TYPE_REGISTER only
     * triggers analytics and has no failure branch.
     */
    public static final int TYPE_CALLBACK_INIT = 11;//初始化回调
    public static final int TYPE_CALLBACK_LOGIN = 12;//登陆回调
    public static final int TYPE_CALLBACK_PAY = 13;//支付回调
    public static final int TYPE_REGISTER = 14;//注册回调
    public static final int TYPE_CALLBACK_BIND_PHONE = 15;//绑定手机号回调
    /**
     * Product IDs from the server. initGoogle replaces the whole list, and both detail caches
     * treat its size as their "complete" count.
     */
    public static List<String> mProductlist = new ArrayList<>();
    /**
     * getProductDetailsInfo leaves any IDs in this list out of its detail queries.
     */
    public static List<String> mProductDetailslist = new ArrayList<>();
    /**
     * Product details keyed by product ID and filled by getProductDetailsInfo responses. This
     * class never clears it, so entries survive later calls.
     */
    public static HashMap<String, ProductDetails> mapProductDetails = new HashMap<>();
    /**
     * SkuDetails keyed by SKU and filled by getSkuDetailsInfo responses. This class never clears
     * it.
     */
    public static HashMap<String, SkuDetails> mapSkuDetails = new HashMap<>();

    /**
     * 回调
     */
    public static ICallBack sCallback = new ICallBack() {
        // Gets the result from SDK screens and routes it to the stored caller callback, then runs
        // extra work for that type. The data varargs is read only for TYPE_REGISTER, where data[0]
        // must exist.
        @Override
        public void onSuccess(int type, BaseResult baseResult, String... data) {
            // Read once before the switch. When the saved login type is empty, the Firebase login
            // and register events are skipped.
            String loginType = SharedPrefUtils.getHandLoginType(mcontext);
            switch (type) {
                case TYPE_CALLBACK_INIT:
                    if (sInitCallback != null) {
                        sInitCallback.onSuccess((InitResult) baseResult);
                    }
                    // The Google product list is fetched only after the caller's init callback has
                    // run, using the activity from the latest init or login, if there was one.
                    if (mCurrentActivity != null) {
                        getInstance().initGoogle(mCurrentActivity.get());
                    }
                    break;
                case TYPE_CALLBACK_LOGIN:
                    if (sLoginCallback != null) {
                        sLoginCallback.onSuccess((LoginResult) baseResult);
                    }
                    // After the caller has been told, a successful login either checks for
                    // unconsumed Google purchases or restarts initialization when billing is not
                    // ready.
                    HmHandler.checkGoogleinit();
                    AnalyticsUtils.getInstance().event(AnalyticsUtils.EVENT_LOGIN);
                    if (!TextUtils.isEmpty(loginType)) {
                        Bundle params = new Bundle();
                        params.putString("login_type", loginType);
                        FirebaseAnalytics.getInstance(Utils.getContext()).logEvent("handsdk_login", params);
                    }
                    // Clearing the flag lets the next login(activity, callback) try automatic
                    // login again.
                    isSwitchAccount = false;
                    break;
                case TYPE_CALLBACK_PAY:
                    if (sPayCallback != null) {
                        sPayCallback.onSuccess((PayResult) baseResult);
                    }
                    break;
                case TYPE_REGISTER:
                    // A registration must pass at least one data value, or this index throws.
                    AnalyticsUtils.getInstance().event(AnalyticsUtils.EVENT_REGISTER, data[0]);
                    if (!TextUtils.isEmpty(loginType)) {
                        Bundle params = new Bundle();
                        params.putString("register_type", loginType);
                        FirebaseAnalytics.getInstance(Utils.getContext()).logEvent("handsdk_register", params);
                    }
                    break;
                case TYPE_CALLBACK_BIND_PHONE:
                    // The caller gets a localized success text looked up by resource name, not any
                    // data from the screen.
                    String tips = Utils.getString(Utils.getIdentifier("hand_sdk_bind_phone_success", "string"));
                    if (sBindPhoneCallback != null) {
                        sBindPhoneCallback.onSuccess(tips);
                    }
                    break;
            }
        }

        // There is no TYPE_REGISTER case, so a failure reported with that type reaches no caller.
        @Override
        public void onFail(int type, String msg) {
            switch (type) {
                case TYPE_CALLBACK_INIT:
                    if (sInitCallback != null) {
                        sInitCallback.onFail(msg);
                    }
                    break;
                case TYPE_CALLBACK_LOGIN:
                    if (sLoginCallback != null) {
                        sLoginCallback.onFail(msg);
                    }
                    break;
                case TYPE_CALLBACK_PAY:
                    if (sPayCallback != null) {
                        sPayCallback.onFail(msg);
                    }
                    break;
                case TYPE_CALLBACK_BIND_PHONE:
                    if (sBindPhoneCallback != null) {
                        sBindPhoneCallback.onFail(msg);
                    }
                    break;
            }
        }
    };

    /**
     * The null check is repeated under the class lock, so threads racing on the first call create
     * one instance between them.
     */
    public static HmHandler getInstance() {
        if (mInstance == null) {
            synchronized (HmHandler.class) {
                if (mInstance == null) {
                    mInstance = new HmHandler();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化方法
     *
     * @param activity 传入的Activity上下文
     * @param callback 回调
     */
    public void init(final Activity activity, String appId, String appKey, HmCallBack<InitResult> callback) {
        // The activity is kept both weakly and strongly, and the init callback is stored for
        // sCallback. appId and appKey only fill AppConfig values that are still empty. For
        // example, init with "A" and then init with "B" keeps "A".
        mCurrentActivity = new WeakReference<>(activity);
        sInitCallback = callback;
        mcontext = activity;
        if (TextUtils.isEmpty(AppConfig.sAppId)) {
            AppConfig.sAppId = appId;
        }
        if (TextUtils.isEmpty(AppConfig.sAppSecret)) {
            AppConfig.sAppSecret = appKey;
        }
        // InitHandler does the actual initialization. Its outcome comes back through sCallback as
        // TYPE_CALLBACK_INIT, which also starts the product-ID fetch.
        new InitHandler().init(activity);
    }

    /**
     * 登录方法
     *
     * @param activity 传入的Activity上下文
     * @param callback 回调
     */
    public void login(Activity activity, HmCallBack<LoginResult> callback) {
        // When Logging has a saved session and no account switch is pending, login happens
        // automatically without a screen. Otherwise the login page opens. Either way the result
        // arrives through sCallback as TYPE_CALLBACK_LOGIN.
        mCurrentActivity = new WeakReference<>(activity);
        sLoginCallback = callback;
        mcontext = activity;
        if (Logging.getInstance().check() != null && !isSwitchAccount) {
            Logging.getInstance().logging(activity);
        } else {
            startActivity(activity, HmLoginActivity.START_LOGIN);
        }

    }

    /**
     * Headless login for one given provider type. The saved token is reused only when the saved
     * login type string equals that type. With type 3, a saved "3" reuses the token, while a saved
     * "2" or an empty token starts a fresh HmLoginOnPage login. switchAccount clears the token,
     * which forces the fresh path.
     */
    public void login(final Activity activity, final int type, final HmCallBack<LoginResult> callback) {
        // All of this runs on a new thread. The "1016" not-initialized failure is handed to the
        // activity's main thread, like the server's answers.
        new Thread(() -> {
            if (AppConfig.IsInit) {
                mCurrentActivity = new WeakReference<>(activity);
                sLoginCallback = callback;
                mcontext = activity;
                String userId = SharedPrefUtils.getHandSdkToken(activity);
                String loginType = SharedPrefUtils.getHandLoginType(activity);
                if (!TextUtils.isEmpty(userId) && String.valueOf(type).equals(loginType)) {
                    Logging.getInstance().loggings(activity, userId, loginType);
                } else {
                    //登陆
                    HmLoginOnPage.getInstance().init(activity, type, callback);
                }
            } else {
                activity.runOnUiThread(() -> callback.onFail("1016"));
            }
        }).start();
    }

    /**
     * 绑定手机号
     *
     * @param activity 传入的Activity上下文
     * @param callback 回调
     */
    public void bindPhone(Activity activity, HmCallBack<String> callback) {
        // Unlike pay or login, this does not check AppConfig.IsInit. The outcome comes back
        // through sCallback as TYPE_CALLBACK_BIND_PHONE.
        sBindPhoneCallback = callback;
        startActivity(activity, HmLoginActivity.START_BIND_PHONE);
    }

    /**
     * HmLoginActivity reads the START_TYPE extra to decide which screen to show, such as
     * START_LOGIN or START_BIND_PHONE.
     */
    private void startActivity(Activity cxt, int type) {
        Intent intent = new Intent(cxt, HmLoginActivity.class);
        intent.putExtra(HmLoginActivity.START_TYPE, type);
        cxt.startActivity(intent);
    }

    /**
     * 支付接口
     *
     * @param activity 传入Activity类
     * @param info     封装支付相关参数
     * @param callback 回调
     */
    public void pay(Activity activity, HmPayInfo info, HmCallBack<PayResult> callback) {
        // Does not update mcontext. When not initialized, the caller gets "1016" synchronously on
        // its own thread.
        if (AppConfig.IsInit) {
            mCurrentActivity = new WeakReference<>(activity);
            sPayCallback = callback;
            Log.e("====", "startActivity pay");
            // HmPayActivity runs the purchase, and its result reaches sPayCallback through
            // sCallback as TYPE_CALLBACK_PAY.
            HmPayActivity.startActivity(activity, info);
        } else {
            callback.onFail("1016");
        }
    }

    /**
     * 账号注销
     *
     * @param callback 回调
     */
    public void switchAccount(HmCallBack<String> callback) {
        // Clears the session both in memory and in shared preferences (login type, user id,
        // token), so neither login overload can reuse it. It writes through mcontext, so init or
        // login must have run first.
        if (AppConfig.IsInit) {
            AppConfig.sToken = "";
            AppConfig.sUserId = "";
            AppConfig.sUserName = "";
            isSwitchAccount = true;
            SharedPrefUtils.setHandLoginType(mcontext, "");
            SharedPrefUtils.setHandSdkUserid(mcontext, "");
            SharedPrefUtils.setHandSdkToken(mcontext, "");
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // Only a current, unexpired Facebook token triggers the Facebook logout.
            boolean isFacebook = accessToken != null && !accessToken.isExpired();
            if (isFacebook) {
                LoginManager.getInstance().logOut();
            }
            // Success is reported synchronously with a localized resource string.
            callback.onSuccess(Utils.getString(Utils.getIdentifier("hand_sdk_login_switch_account", "string")));
        } else {
            callback.onFail("1016");
        }
    }

    /**
     * 退出游戏
     *
     * @param callback 回调
     */
    public void exit(Activity activity, final HmCallBack<String> callback) {
        // The listener is attached after show(). On confirm, the caller's callback runs first and
        // HmApplication.exit() runs after it. A dialog failure is only forwarded.
        HandExitDialog dialog = new HandExitDialog(activity);
        dialog.show();
        dialog.setListener(new HmCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
                HmApplication.exit();
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }
        });
    }

    @SuppressLint("CheckResult")
    private void initGoogle(Activity activity) {
        // Asks the pay service at a fixed base URL for the product IDs, built from ParamsUtils
        // parameters. On success the same list goes to GooglePayHelper and into mProductlist. On
        // failure it is only logged and mProductlist stays as it was. On a first run that means
        // empty, so getProductDetailsInfo later answers "1010".
        OverseaNetworkApi.getService(OverseaApi.class, "https://sdks.oversea.example/sdk-pay/")
                .getProductIds(ParamsUtils.getInstance().generateGoogleProductsParams())
                .compose(OverseaNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<ResultGoogleProductListBody>>() {
                    @Override
                    public void onSuccess(BaseResponse<ResultGoogleProductListBody> baseResponse) {
                        GooglePayHelper.getInstance().initialize(activity, baseResponse.data.getProducts());
                        HmHandler.mProductlist = baseResponse.data.getProducts();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Log.e("====", "initGoogle onFailure: " + e.getMessage());
                    }
                }));
    }

    @SuppressLint("CheckResult")
    public void submitRoleInfo(HmRoleInfo hmRoleInfo) {
        // The role ID is attached to Adjust session callbacks before the request. The server's
        // answer is ignored on both success and failure.
        Adjust.addSessionCallbackParameter("#account_id", hmRoleInfo.getRoleId());
        OverseaNetworkApi.getService(OverseaApi.class)
                .submitRoleInfo(ParamsUtils.getInstance().generateRoleInfoParams(hmRoleInfo))
                .compose(OverseaNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> baseResponse) {

                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }
                }));
    }

    public void consumePurchase(HmCallBack<String> callBack) {
        Log.e("=========", "查询谷歌补单！！！");
        // Without a token the method returns at once and callBack is never called.
        if (AppConfig.sToken == null || AppConfig.sToken.equals("")) {
            return;
        }
        ThinkingAnalyticsUtils.getInstance().sdk_query_purchases("start", "检测补单", AppConfig.sUserId);
        // Queries the purchases Google reports as not yet consumed. The one handed to onSuccess is
        // sent with its data and signature to the pay server for verification.
        GooglePayHelper.getInstance().queryAllNotConsumedPurchases(new HmCallBack<ConsumedPurchasesData>() {
            @SuppressLint("CheckResult")
            @Override
            public void onSuccess(ConsumedPurchasesData data) {
                Log.e("=========", "谷歌补单！！！");
                OverseaNetworkApi.getService(OverseaApi.class, "https://sdks.oversea.example/sdk-pay/")
                        .googlePay(ParamsUtils.getInstance().generateGooglePay(data.getIsSupplyAgain(), data.getPurchaseData(), data.getPurchaseSign()))
                        .compose(OverseaNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<ResultVerifyOrderBody>>() {
                            @Override
                            public void onSuccess(BaseResponse<ResultVerifyOrderBody> baseResponse) {
                                // The purchase is consumed only after the server accepted it. The
                                // caller hears "success" before any analytics run.
                                GooglePayHelper.getInstance().consumePurchase(data.getPurchaseToken());
                                callBack.onSuccess("success");
                                String price = "";
                                String orderid = "";
                                try {
                                    Log.e("=======", "" + data.getPurchaseData());
                                    String orderId = new JSONObject("" + data.getPurchaseData()).getString("orderId");
                                    Log.e("=======", "" + orderId);
                                    ThinkingAnalyticsUtils.getInstance().sdk_recharge_result("success", "0_补单状态", SharedPrefUtils.getChargeId(mcontext), AppConfig.sUserId,
                                            SharedPrefUtils.getMoney(mcontext), orderId, SharedPrefUtils.getBillingPoint(mcontext), SharedPrefUtils.getOrderId(mcontext));
                                    JSONObject obj = new JSONObject(data.getPurchaseData());
                                    orderid = obj.getString("obfuscatedProfileId");//获取商品订单号
                                    price = obj.getString("obfuscatedAccountId");//获取商品价格
                                    // Clearing the stored charge ID stops onResume from starting
                                    // another purchase check for it.
                                    SharedPrefUtils.setChargeId(Utils.getContext(), "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                //上报支付事件
                                if (!baseResponse.data.ismTest())
                                    AnalyticsUtils.getInstance().payEvent(price, orderid);
                                //上报Firebase
                                if (!baseResponse.data.ismTest()) {
                                    // As with payEvent above, the Firebase recharge event is
                                    // skipped when the server marks the order as a test. Its
                                    // amount and orderid may be "" if the JSON reads failed.
                                    Bundle params = new Bundle();
                                    params.putString("amount", "" + price);
                                    params.putString("orderid", "" + orderid);
                                    FirebaseAnalytics.getInstance(mcontext).logEvent("handsdk_recharge", params);
                                }
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                // A failed verification is reported as "PENDING". Anything thrown
                                // while handling it or reporting the failure is only logged.
                                callBack.onFail("PENDING");
                                try {
                                    GooglePayHelper.getInstance().consumePurchase(data.getPurchaseToken());
                                    ThinkingAnalyticsUtils.getInstance().sdk_recharge_result("fail", "补单状态失败:" + e.getMessage(),
                                            SharedPrefUtils.getChargeId(mcontext), AppConfig.sUserId, SharedPrefUtils.getMoney(mcontext), data.getPurchaseData(),
                                            SharedPrefUtils.getBillingPoint(mcontext), SharedPrefUtils.getOrderId(mcontext));
                                } catch (Throwable throwable) {
                                    Log.e("throwable", throwable.getMessage());
                                }
                            }
                        }));
            }

            @Override
            public void onFail(String code) {
                // No purchase to process, or the query failed. The analytics check closes with the
                // code, and the code goes to the caller.
                Log.e("=========", "谷歌不补单！！！");
                ThinkingAnalyticsUtils.getInstance().sdk_query_purchases("end", "检测补单:" + code, AppConfig.sUserId);
                callBack.onFail(code);
            }
        });
    }

    @SuppressLint("CheckResult")
    public void findUserInfoByDevice(HmCallBack<LoginResult> callback) {
        // The device ID is the stored ad ID, or the Android ID when that is null or empty.
        String adId = SharedPrefUtils.getValue(SharedPrefUtils.AD_ID, String.class);
        if (adId == null || adId.equals("")) {
            adId = DeviceUtils.getAndroidId();
        }
        if (adId != null && adId.length() <= 0) {
            adId = DeviceUtils.getAndroidId();
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("appId", AppConfig.sAppId);
            obj.put("deviceId", adId);
            // The body is a JSON object with appId, deviceId and sdkVersion "112", turned into
            // request parameters by ParamsUtils.
            obj.put("sdkVersion", "112");
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail("1013");
        }
        OverseaNetworkApi.getService(OverseaApi.class)
                .findUserInfoByDevice(ParamsUtils.getInstance().findUserInfoByDevice("" + obj))
                .compose(OverseaNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<ResultCommonLoginBody>>() {
                    @Override
                    public void onSuccess(BaseResponse<ResultCommonLoginBody> baseResponse) {
                        Log.e("=======", "findUserInfoByDevice  onSuccess");
                        ResultCommonLoginBody data = baseResponse.data;
                        LoginResult result = new LoginResult(data);
                        // On success a guest session is saved in AppConfig and shared preferences
                        // with login type tourist, so a later typed login with that type reuses
                        // this token. sCallback is not used here, so sLoginCallback and the login
                        // analytics do not fire.
                        AppConfig.sUserId = data.getUserId();
                        AppConfig.sUserName = data.getUsername();
                        AppConfig.sToken = data.getToken();
                        SharedPrefUtils.setHandLoginType(mcontext, AppConfig.LOGIN_TYPE_TOURIST);
                        SharedPrefUtils.setHandSdkUserid(mcontext, data.getUserId());
                        SharedPrefUtils.setHandSdkToken(mcontext, data.getToken());
                        HmHandler.checkGoogleinit();
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Log.e("=======", "findUserInfoByDevice  onFailure");
                        // Failures map the same way as in userCancel: a server error's numeric
                        // code as text, otherwise "1000".
                        if (e instanceof ExceptionHandle.ServerException) {
                            int errCode = ((ExceptionHandle.ServerException) e).code;
                            callback.onFail(String.valueOf(errCode));
                        } else {
                            callback.onFail("1000");
                        }
                    }
                }));
    }

    @SuppressLint("CheckResult")
    public void bindThirdAccount(Activity activity, int type, HmCallBack<String> callback) {
        // Only the Google and Facebook types are handled. Any other type does nothing, and the
        // callback is never called.
        if (type == AppConfig.GAME_LOGIN_GOOGLE)
        {
            HmLoginOnPage.getInstance().initbindThirdAccount(activity, AppConfig.GAME_LOGIN_GOOGLE, true, callback);
        } else if (type == AppConfig.GAME_LOGIN_FACEBOOK)
        {
            HmLoginOnPage.getInstance().initbindThirdAccount(activity, AppConfig.GAME_LOGIN_FACEBOOK, true, callback);
        }
    }


    @SuppressLint("CheckResult")
    public void verifyThirdAccount(Activity activity, int type, HmCallBack<ResultBindThirdAccountStateBody<ResultAndLoginBody>> callback) {
        // The same two types are accepted as in bindThirdAccount. Any other type gets no callback.
        if (type == AppConfig.GAME_LOGIN_GOOGLE)
        {
            HmLoginOnPage.getInstance().verifybindThirdAccount(activity, AppConfig.GAME_LOGIN_GOOGLE, true, callback);
        } else if (type == AppConfig.GAME_LOGIN_FACEBOOK)
        {
            HmLoginOnPage.getInstance().verifybindThirdAccount(activity, AppConfig.GAME_LOGIN_FACEBOOK, true, callback);
        }
    }

    @SuppressLint("CheckResult")
    public void bindAndLoginThirdAccount(Activity activity, int type, HmCallBack<ResultBindThirdAccountStateBody<ResultAndLoginBody>> callback) {
        // The same two types are accepted. Any other type returns without calling the callback.
        if (type == AppConfig.GAME_LOGIN_GOOGLE)
        {
            HmLoginOnPage.getInstance().bindAndLoginThirdAccount(activity, AppConfig.GAME_LOGIN_GOOGLE, true, callback);
        } else if (type == AppConfig.GAME_LOGIN_FACEBOOK)
        {
            HmLoginOnPage.getInstance().bindAndLoginThirdAccount(activity, AppConfig.GAME_LOGIN_FACEBOOK, true, callback);
        }
    }


    @SuppressLint("CheckResult")
    public void userCancel(HmCallBack<BaseResponse> callback) {

        // The body carries the current AppConfig token, so the request applies to the account that
        // is logged in.
        JSONObject obj = new JSONObject();
        try {
            obj.put("appId", AppConfig.sAppId);
            obj.put("sdkVersion", "112");
            obj.put("token", AppConfig.sToken);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail("1013");
        }
        OverseaNetworkApi.getService(OverseaApi.class)
                .userCancel(ParamsUtils.getInstance().userCancel("" + obj))
                .compose(OverseaNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> baseResponse) {
                        Log.e("=======", "userCancel  onSuccess");
                        callback.onSuccess(baseResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Log.e("=======", "userCancel  onFailure");
                        // Server errors reach the callback as their numeric code in text form, any
                        // other failure as "1000". This also applies to userCancelBack and
                        // queryFriendFacebookUserId.
                        if (e instanceof ExceptionHandle.ServerException) {
                            int errCode = ((ExceptionHandle.ServerException) e).code;
                            callback.onFail(String.valueOf(errCode));
                        } else {
                            callback.onFail("1000");
                        }
                    }
                }));
    }

    @SuppressLint("CheckResult")
    public void userCancelBack(HmCallBack<BaseResponse> callback) {

        // Same body as userCancel, sent to the userCancelBack endpoint.
        JSONObject obj = new JSONObject();
        try {
            obj.put("appId", AppConfig.sAppId);
            obj.put("sdkVersion", "112");
            obj.put("token", AppConfig.sToken);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail("1013");
        }
        OverseaNetworkApi.getService(OverseaApi.class)
                .userCancelBack(ParamsUtils.getInstance().userCancelBack("" + obj))
                .compose(OverseaNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> baseResponse) {
                        Log.e("=======", "userCancelBack  onSuccess");
                        callback.onSuccess(baseResponse);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Log.e("=======", "userCancelBack  onFailure");
                        if (e instanceof ExceptionHandle.ServerException) {
                            int errCode = ((ExceptionHandle.ServerException) e).code;
                            callback.onFail(String.valueOf(errCode));
                        } else {
                            callback.onFail("1000");
                        }
                    }
                }));
    }

    /**
     * 设置游戏语言
     * 如 LanguageUtils.setLanguage(activity, "en-US"); 然后再 重启游戏 activity
     *
     * @param activity     activity
     * @param languageCode 语言代码
     */
    public void setLanguage(Activity activity, String languageCode) {
        // Saves the language, then restarts the same activity class in a new, cleared task so the
        // screens are rebuilt under the new locale.
        LanguageUtils.setLanguage(activity, languageCode);
        Intent intent = new Intent(activity, activity.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * 获取商品详情
     */
    public void getProductDetailsInfo(HmCallBack<HashMap<String, ProductDetails>> callback) {
        // When the cache size differs from the product list, each missing ID gets its own async
        // query. Only the response that makes the sizes equal calls onSuccess. With list [a,b,c]
        // and cache {a}, b and c are queried. The first reply brings size 2 with no callback, and
        // the second brings 3 and calls onSuccess. If an ID never returns details, the callback
        // never fires.
        LogUtils.e("getProductDetailsInfo:" + mapProductDetails.size());
        if (mapProductDetails.size() != mProductlist.size()) {
            List<String> result = new ArrayList<>(mProductlist);
            result.removeAll(mProductDetailslist);
            LogUtils.e("getProductDetailsInfo result:" + result.size());
            // One billing request per product ID, so replies arrive independently and in any
            // order.
            for (int i = 0; i < result.size(); i++) {
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(
                                        ImmutableList.of(
                                                QueryProductDetailsParams.Product.newBuilder()
                                                        .setProductId(result.get(i))
                                                        .setProductType(BillingClient.ProductType.INAPP)
                                                        .build()))
                                .build();
                GooglePayHelper.getInstance().billingClient.queryProductDetailsAsync(
                        queryProductDetailsParams,
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                                for (ProductDetails productDetails : list) {
                                    // Details with an empty product ID are not cached.
                                    if (!productDetails.getProductId().isEmpty()) {
                                        mapProductDetails.put(productDetails.getProductId(), productDetails);
                                    }
                                }
                                LogUtils.e("getProductDetailsInfo:" + mapProductDetails.size());
                                if (mapProductDetails.size() == mProductlist.size()) {
                                    callback.onSuccess(mapProductDetails);
                                }
                            }
                        });
            }
        } else if (!mapProductDetails.isEmpty()) {
            // Sizes match and the cache is non-empty, so it is returned at once. When both list
            // and cache are empty, the caller gets "1010".
            callback.onSuccess(mapProductDetails);
        } else {
            callback.onFail("1010");
        }
    }

    /**
     * 获取商品详情
     */
    public void getSkuDetailsInfo(HmCallBack<HashMap<String, SkuDetails>> callback) {
        // Unlike getProductDetailsInfo, all missing SKUs go in one query, and onSuccess fires
        // after that reply however many came back. With list [a,b,c], cache {a} and a reply
        // holding only b, the caller gets {a,b}.
        if (mapSkuDetails.size() != mProductlist.size()) {
            List<String> result = new ArrayList<>(mProductlist);
            result.removeAll(mapSkuDetails.keySet());
            LogUtils.e("getSkuDetailsInfo result:" + result.size());
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            builder.setSkusList(result).setType(BillingClient.SkuType.INAPP);
            GooglePayHelper.getInstance().billingClient.querySkuDetailsAsync(builder.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                            for (SkuDetails skuDetails : list) {
                                if (!skuDetails.getSku().isEmpty()) {
                                    mapSkuDetails.put(skuDetails.getSku(), skuDetails);
                                }
                            }
                            LogUtils.e("getSkuDetailsInfo:" + mapSkuDetails.size());
                            callback.onSuccess(mapSkuDetails);
                        }
                    });
        } else if (!mapSkuDetails.isEmpty()) {
            callback.onSuccess(mapSkuDetails);
        } else {
            callback.onFail("1010");
        }
    }

    public String getDeviceId() {

        // Reads the device ID kept in shared preferences, a different key from the ad ID used by
        // findUserInfoByDevice.
        return SharedPrefUtils.getValue(SharedPrefUtils.DEVICE_ID, String.class);
    }

    public String getAppId() {

        // This is the value init filled in, or whatever AppConfig already held.
        return AppConfig.sAppId;
    }

    public String getChannelId() {
        String channel_id = "";
        try {
            // Looked up as a string resource named channel_id. Any exception during the lookup
            // yields "".
            channel_id = Utils.getString(Utils.getIdentifier("channel_id", "string"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return channel_id;
    }

    /**
     * 自定义事件上报
     *
     * @param eventToken adjust  event_token
     * @param params     "key0": $("platform"), "value0": "ios", "key1": $("is_premium_user"), "value1": 1,
     */
    public void customEvent(String eventToken, Map<String, String> params) {
        // Passes the token and key/value pairs straight to AnalyticsUtils.
        AnalyticsUtils.getInstance().customEvent(eventToken, params);
    }

    /**
     * 获取FB用户 facebook好友列表
     *
     * @param callback HmCallback
     */
    public void checkFB_Friends(HmCallBack<ArrayList> callback) {
        // Needs a current, unexpired Facebook token, otherwise "1002". The Graph /me/friends
        // answer then maps to codes: no JSON or an empty object gives "1004", an empty data array
        // gives "1003", and a parse error gives "10040". Otherwise the friends go to the server to
        // be matched.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isFacebook = accessToken != null && !accessToken.isExpired();
        if (!isFacebook) {
            callback.onFail("1002");
            return;
        }
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/friends",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        JSONObject graphObject = response.getJsonObject();
                        if (graphObject == null || graphObject.length() == 0) {
                            callback.onFail("1004");
                        } else {
                            JSONObject obj = new JSONObject();
                            try
                            {
                                JSONArray jsonArray = graphObject.getJSONArray("data");
                                if (jsonArray.length() < 1){
                                    callback.onFail("1003");
                                }else {
                                    // The request JSON is {"accounts": friend array, "appId",
                                    // "sdkVersion": "112"}.
                                    obj.put("accounts", jsonArray);
                                    obj.put("appId", AppConfig.sAppId);
                                    obj.put("sdkVersion", "112");
                                    HmHandler.this.queryFriendFacebookUserId("" + obj, callback);
                                }
                            } catch (
                                    JSONException e)
                            {
                                e.printStackTrace();
                                callback.onFail("10040");
                            }

                        }
                    }

                });
        request.executeAsync();

    }

    @SuppressLint("CheckResult")
    private void queryFriendFacebookUserId(String jsonStr, HmCallBack<ArrayList> callback) {
        // The server's list is handed to the caller unchanged.
        OverseaNetworkApi.getService(OverseaApi.class)
                .getFriends(ParamsUtils.getInstance().getFriendsBy(jsonStr))
                .compose(OverseaNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<ArrayList>>() {
                    @Override
                    public void onSuccess(BaseResponse<ArrayList> baseResponse) {
                        Log.e("=======", "getFriends onSuccess");
                        callback.onSuccess(baseResponse.data);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Log.e("=======", "getFriends onFailure");
                        if (e instanceof ExceptionHandle.ServerException) {
                            int errCode = ((ExceptionHandle.ServerException) e).code;
                            Log.i("=======","errCode："+errCode);
                            callback.onFail(String.valueOf(errCode));
                        } else {
                            callback.onFail("1000");
                        }
                    }
                }));
    }


    /**
     * 应用内分享到 FB
     */
    public void share2FB(String url, boolean IsInvite, HmCallBack<String> callback) {
        // Uses mcontext, which the invite path casts to Activity, so the last init or login must
        // have passed an Activity. An invite needs the "com.facebook.orca" package installed,
        // otherwise "1006".
        boolean installorno = checkApkExist(mcontext, "com.facebook.orca");
        if (IsInvite) {
            if (installorno) {
                ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build();
                MessageDialog dialog = new MessageDialog((Activity) mcontext);
                // Dialog outcomes map to codes: sent gives onSuccess("1005"), cancel gives
                // onFail("1014"), and an error gives "1014" followed by the error text.
                dialog.registerCallback(CallbackManager.Factory.create(), new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        callback.onSuccess("1005");
                    }

                    @Override
                    public void onCancel() {
                        callback.onFail("1014");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        callback.onFail("1014" + error.toString());
                    }
                });
                dialog.show(content);
            } else {
                callback.onFail("1006");
            }
        } else {
            // The non-invite path opens the system share chooser with the URL as text and as the
            // chooser title. "1005" is reported as soon as the chooser starts, not when anything
            // is shared.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, url);
            intent.setType("text/plain");
            intent = Intent.createChooser(intent, url);
            mcontext.startActivity(intent);
            callback.onSuccess("1005");
        }
    }

    /**
     * 账号注销
     */
    public void accountCancellation()
    {
        // Opens AccountCancellationWeb through mcontext, so init or login must have run first.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mcontext, AccountCancellationWeb.class));
        mcontext.startActivity(intent);
    }

    /**
     * 判断应用是否已经安装
     *
     * @param context     上下文
     * @param packageName 应用包名
     * @return boolean
     */
    public static boolean checkApkExist(Context context, String packageName) {

        try {
            // getPackageInfo with flags 0 throws NameNotFoundException for a package that is not
            // installed, which gives false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                Log.e("====", "noinstall");
                return false;
            } else {
                Log.e("===", "yesinstall");
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void onCreate(Activity activity) {
        // Reapplies the language saved in shared preferences.
        LanguageUtils.setLanguage(activity, SharedPrefUtils.getValue(SharedPrefUtils.LANGUAGE, String.class));
    }

    private static void checkGoogleinit() {
        // When billing is ready, the unconsumed-purchase check runs and its result is ignored.
        // When the client is missing or not ready, InitHandler initialization runs again with
        // mcontext.
        if (GooglePayHelper.getInstance().billingClient != null) {
            if (GooglePayHelper.getInstance().billingClient.isReady()) {
                HmHandler.getInstance().consumePurchase(new HmCallBack<String>() {
                    @Override
                    public void onSuccess(@NonNull String msg) {

                    }

                    @Override
                    public void onFail(@NonNull String code) {

                    }
                });
            } else {
                new InitHandler().init(mcontext);
            }
        } else {
            new InitHandler().init(mcontext);
        }
    }

    public void onResume() {
        // The purchase check runs only when a charge ID is stored and a token exists. The charge
        // ID is cleared before the check, so later resumes do not start it again.
        String isChargeId = SharedPrefUtils.getChargeId(Utils.getContext());
        Log.e("====", "isChargeId:" + isChargeId);
        //补单
        if (isChargeId != null && !isChargeId.equals("") && !AppConfig.sToken.equals("")) {
            SharedPrefUtils.setChargeId(Utils.getContext(), "");
            HmHandler.getInstance().consumePurchase(new HmCallBack<String>() {
                @Override
                public void onSuccess(@NonNull String msg) {

                }

                @Override
                public void onFail(@NonNull String code) {

                }
            });
        }
    }

    public void onDestroy() {
        // Releases GooglePayHelper's billing service connection.
        GooglePayHelper.getInstance().unBindService();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to HmLoginOnPage, which runs the typed login and the third-party bind and
        // verify flows above.
        HmLoginOnPage.getInstance().onActivityForResult(requestCode, resultCode, data);
    }
}
