/*
 * Gives a game one shared entry point for SDK work: login, payment, account binding, store product
 * queries, sharing and lifecycle events. Apart from onCreate, which calls Utils.init, and the
 * empty onPause, onStart and onStop, each method hands its arguments to a call on HmHandler's
 * shared instance. Before forwarding, init, login, pay, exit, findUserInfoByDevice, setLanguage,
 * checkFB_Friends and share2FB pass through enableClick, which rejects a call made within a second
 * of the previous guarded call. A rejection reports "1001" to the callback's onFail, except in
 * setLanguage. All guarded methods share one timestamp, so init followed at once by login rejects
 * the login.
 */
package com.meltavio.oversea.comm;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;
import com.meltavio.oversea.bean.cp.HmPayInfo;
import com.meltavio.oversea.bean.cp.callback.HmRoleInfo;
import com.meltavio.oversea.bean.cp.callback.InitResult;
import com.meltavio.oversea.bean.cp.callback.LoginResult;
import com.meltavio.oversea.bean.cp.callback.PayResult;
import com.meltavio.oversea.bean.result.ResultAndLoginBody;
import com.meltavio.oversea.bean.result.ResultBindThirdAccountStateBody;
import com.meltavio.oversea.callback.HmCallBack;
import com.meltavio.oversea.network.beans.BaseResponse;
import com.meltavio.oversea.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HmGameSdk {
    public static final String TRADITIONAL_CHINESE = "_ZH";//繁体
    public static final String ENGLISH = "_EN";//英语
    public static final String JAPANESE = "_JP";//日语
    public static final String KOREAN = "_KO";//韩语
    public static final String THAILAND = "_TH";//泰
    public static final String VIETNAM = "_VN";//越南
    private static final String TAG = "====";
    private static HmGameSdk mInstance;
    /**
     * Time in milliseconds of the last guarded call, whether it was accepted or rejected. It
     * starts at 0, so the first guarded call passes.
     */
    private long mClickTime;

    /**
     * Builds the instance on first use. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static HmGameSdk getInstance() {
        if (mInstance == null) {
            synchronized (HmGameSdk.class) {
                if (mInstance == null) {
                    mInstance = new HmGameSdk();
                }
            }
        }
        return mInstance;
    }

    /**
     * sdk初始化
     */
    public void init(final Activity mActivity, final String gameId, final String projectId, final HmCallBack<InitResult> callBack) {
        // A rejected call goes straight to onFail on callBack, so a null callBack throws here.
        if (!enableClick()) {
            callBack.onFail("1001");
            return;
        }
        HmHandler.getInstance().init(mActivity, gameId, projectId, callBack);
    }

    /**
     * 登陆
     */
    public void login(Activity mActivity, int type, HmCallBack<LoginResult> callBack) {
        if (!enableClick()) {
            callBack.onFail("1001");
            return;
        }
        HmHandler.getInstance().login(mActivity, type, callBack);
    }

    /**
     * 支付
     */
    public void pay(Activity mActivity, HmPayInfo payInfo, HmCallBack<PayResult> callBack) {
        if (!enableClick()) {
            callBack.onFail("1001");
            return;
        }
        HmHandler.getInstance().pay(mActivity, payInfo, callBack);

    }

    /**
     * 切换账号
     */
    public void switchAccount(HmCallBack<String> callBack) {
        // Not throttled, unlike login, so calls pass through however close together they are.
        HmHandler.getInstance().switchAccount(callBack);
    }

    /**
     * 角色信息提交
     */
    public void submitRoleInfo(HmRoleInfo hmRoleInfo) {
        HmHandler.getInstance().submitRoleInfo(hmRoleInfo);
    }

    public void userCancel(HmCallBack<BaseResponse> callBack) {
        HmHandler.getInstance().userCancel(callBack);
    }

    public void userCancelBack(HmCallBack<BaseResponse> callBack) {
        HmHandler.getInstance().userCancelBack(callBack);
    }

    /**
     * 查询漏单订单情况
     */
    public void queryPurchasesAsync(HmCallBack<String> callBack) {
        // Forwards to HmHandler.consumePurchase, not to a method of the same name.
        HmHandler.getInstance().consumePurchase(callBack);
    }

    /**
     * Empty body, like onStart and onStop: calling these has no effect.
     */
    public void onPause() {

    }

    /**
     * 游戏退出
     */
    public void exit(Activity mActivity, HmCallBack<String> callBack) {
        if (!enableClick()) {
            callBack.onFail("1001");
            return;
        }
        HmHandler.getInstance().exit(mActivity, callBack);
    }

    public void onStart() {

    }

    public void onStop() {

    }


    /**
     * 游戏销毁
     */
    public void onDestroy() {
        HmHandler.getInstance().onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        HmHandler.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 第三方账号绑定
     */
    public void bindThirdAccount(Activity activity, int bindType, HmCallBack<String> callBack) {
        HmHandler.getInstance().bindThirdAccount(activity, bindType, callBack);
    }

    /**
     * 游戏内绑定第三方账号和账号登录
     */
    public void bindAndLoginThirdAccount(Activity activity, int bindType, HmCallBack<ResultBindThirdAccountStateBody<ResultAndLoginBody>> callBack) {
        HmHandler.getInstance().bindAndLoginThirdAccount(activity, bindType, callBack);
    }

    /**
     * 查询第三方账号与账号绑定状态
     */
    public void verifyThirdAccount(Activity activity, int
            bindType, HmCallBack<ResultBindThirdAccountStateBody<ResultAndLoginBody>> callBack) {
        HmHandler.getInstance().verifyThirdAccount(activity, bindType, callBack);
    }

    /**
     * 根据设备查询用户信息
     */
    public void findUserInfoByDevice(HmCallBack<LoginResult> callBack) {
        if (!enableClick()) {
            callBack.onFail("1001");
            return;
        }
        HmHandler.getInstance().findUserInfoByDevice(callBack);
    }

    /**
     * 设置语言环境
     */
    public void setLanguage(Activity activity, String language) {
        // A throttled call is dropped silently, since there is no callback to report 1001 to.
        if (!enableClick()) {
            return;
        }
        HmHandler.getInstance().setLanguage(activity, language);

    }

    /**
     * 获取商品信息
     */
    public void getProductDetailsInfo(HmCallBack<HashMap<String, ProductDetails>> callBack) {
        HmHandler.getInstance().getProductDetailsInfo(callBack);
    }

    /**
     * 获取商品信息
     */
    public void getSkuDetailsInfo(HmCallBack<HashMap<String, SkuDetails>> callBack) {
        HmHandler.getInstance().getSkuDetailsInfo(callBack);
    }

    /**
     * 弹出朋友列表检查
     */
    public void checkFB_Friends(HmCallBack<ArrayList> callBack) {
        if (!enableClick()) {
            callBack.onFail("1001");
            return;
        }
        HmHandler.getInstance().checkFB_Friends(callBack);
    }

    /**
     * 分享到 Facebook
     */
    public void share2FB(String url, boolean isInvite, HmCallBack<String> callBack) {
        if (!enableClick()) {
            callBack.onFail("1001");
            return;
        }
        HmHandler.getInstance().share2FB(url, isInvite, callBack);
    }

    /**
     * 这里个函数 只做下基础类的初始化工作
     *
     * @param mActivity
     */
    public void onCreate(Activity mActivity) {
        // Touches only Utils and never reaches HmHandler, unlike onResume and onDestroy.
        Utils.init(mActivity);
    }

    public void onResume() {
        HmHandler.getInstance().onResume();
    }




    /**
     * Returns whatever HmHandler reports each time; nothing is cached here.
     */
    public String getDeviceId() {
        return HmHandler.getInstance().getDeviceId();
    }

    public String getAppId() {
        return HmHandler.getInstance().getAppId();
    }

    public String getChannelId() {
        return HmHandler.getInstance().getChannelId();

    }

    public void customEvent(String eventName, Map<String, String> map) {
        HmHandler.getInstance().customEvent(eventName, map);
    }

    /**
     * 防止快速点击
     *
     * @return
     */
    private synchronized boolean enableClick() {
        // Returns true only if more than 1000 ms have passed since the previous guarded call, so a
        // gap of exactly 1000 ms is rejected. The method is synchronized on the instance, so
        // concurrent callers see each other's timestamps.
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - mClickTime;
        if (diffTime > 1000) {
            mClickTime = currentTime;
            return true;
        }
        // Storing the time on rejection too means repeated attempts keep pushing the window
        // forward. With relative times 0, 600 and 1400 ms the results are true, false, false,
        // since 1400 − 600 = 800. A call at 2500 ms then passes, since 2500 − 1400 = 1100.
        mClickTime = currentTime;
        Log.e("=====", "1001");
        return false;
    }



}
