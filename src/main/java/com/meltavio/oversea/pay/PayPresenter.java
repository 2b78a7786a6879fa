/*
 * Drives a purchase in two server steps. googlePay creates an order through addOrder, keeps its
 * changeId and product id in static AppConfig fields, and starts the store purchase through
 * GooglePayHelper, handing it this presenter. verifyGooglePay sends the purchase data for
 * checking, consumes the purchase whether the check succeeds or fails, and then reports. Every
 * outcome ends in paySuccess or payFail, which notify HmHandler.sCallback and close the view.
 * Analytics read the shared AppConfig fields, so order creation must run before verification for
 * those events to carry the right ids.
 */
package com.meltavio.oversea.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltavio.oversea.analytics.AnalyticsUtils;
import com.meltavio.oversea.analytics.ThinkingAnalyticsUtils;
import com.meltavio.oversea.bean.cp.HmPayInfo;
import com.meltavio.oversea.bean.cp.callback.PayResult;
import com.meltavio.oversea.bean.result.ResultAddOrderBody;
import com.meltavio.oversea.bean.result.ResultVerifyOrderBody;
import com.meltavio.oversea.comm.HmHandler;
import com.meltavio.oversea.config.AppConfig;
import com.meltavio.oversea.network.beans.BaseResponse;
import com.meltavio.oversea.network.errorhandler.ExceptionHandle;
import com.meltavio.oversea.network.observer.BaseObserver;
import com.meltavio.oversea.pay.google.GooglePayHelper;
import com.meltavio.oversea.utils.ParamsUtils;
import com.meltavio.oversea.utils.SharedPrefUtils;
import com.meltavio.oversea.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPresenter implements Pay.Presenter {

    private Pay.Model mModel;
    private Pay.View mView;

    public PayPresenter(Pay.View view, Pay.Model model) {
        this.mView = view;
        this.mModel = model;
        view.setPresenter(this);
    }

    /**
     * Holds the profile id parsed from purchaseData during a successful verification. It is reset
     * to "" once that success has been reported.
     */
    private String orderId = "";

    @Override
    public void googlePay(final Activity activity, final HmPayInfo info) {
        Log.e("====", "SDK Start Create ChangeId");
        // A missing or empty token fails at once, before any request is made. Since the message is
        // non-empty, callPayFail forwards it unchanged.
        if (AppConfig.sToken == null || AppConfig.sToken.equals("")) {
            payFail("Usertoken not found");
            return;
        }
        mModel.addOrder(ParamsUtils.getInstance().generateAddOrderParams(info), new BaseObserver<BaseResponse<ResultAddOrderBody>>() {
            // The ad id is read once, when the observer is built at request time, not when the
            // response arrives.
            final String adid = SharedPrefUtils.getValue(SharedPrefUtils.AD_ID, String.class);

            @Override
            public void onSuccess(BaseResponse<ResultAddOrderBody> response) {
                Log.e("====", "SDK End Create ChangeId");
                // Stored statically so that verifyGooglePay's analytics can report this changeId
                // after the purchase returns.
                AppConfig.schangeId = response.data.getChangeId();
                AppConfig.sproductId = info.getProductId();
                // On devices where isHarmonyOs is true, an empty ad id fails with "1000" instead
                // of starting the purchase. Other devices always start it.
                if (isHarmonyOs()) {
                    if (!TextUtils.isEmpty(adid))
                        startGooglePay(activity, info, response.data.getChangeId());
                    else
                        payFail("1000");
                } else
                    startGooglePay(activity, info, response.data.getChangeId());
            }

            @Override
            public void onFailure(Throwable throwable) {
                // The code stays 1000 unless the error is a ServerException. For example, a
                // ServerException with code 401 results in payFail("401").
                int code = 1000;
                if (throwable instanceof ExceptionHandle.ServerException) {
                    code = ((ExceptionHandle.ServerException) throwable).code;
                }
                payFail(String.valueOf(code));
                // The analytics failure event is logged after the callback has already been told.
                ThinkingAnalyticsUtils.getInstance().sdk_recharge_order("fail", "SDK获取订单号失败：" + throwable.getMessage(), "", AppConfig.sUserId, info.getMoney(), info.getProductId(), AppConfig.sOrderId);
            }
        });
    }

    private void startGooglePay(Activity activity, HmPayInfo info, String changeId) {
        // Logs that order creation succeeded, launches the purchase with this presenter as its
        // receiver, and then records the order in both analytics services, using changeId as the
        // Firebase "orderid".
        ThinkingAnalyticsUtils.getInstance().sdk_recharge_order("success", "0", changeId, AppConfig.sUserId, info.getMoney(), info.getProductId(), AppConfig.sOrderId);
        GooglePayHelper.getInstance().startGooglePay(activity, info, changeId, this);
        AnalyticsUtils.getInstance().event(AnalyticsUtils.EVENT_ADD_ORDER);
        Bundle bundle = new Bundle();
        bundle.putString("orderid", changeId);
        FirebaseAnalytics.getInstance(activity).logEvent("handsdk_order", bundle);
    }

    // Detects HarmonyOS through Huawei's BuildEx class via reflection
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            // getOsBrand is invoked reflectively with the class as receiver. For a static method
            // that receiver argument is ignored.
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            // Catching Throwable turns a missing class or method, or a null brand, into false.
            return false;
        }
    }

    @Override
    public void paySuccess(String cost, String transactionId) {
        // The caller is notified before the screen closes.
        callPaySuccess(cost, transactionId);
        mView.finishActivity();
    }

    @Override
    public void payFail(String errCode) {
        callPayFail(errCode);
        // mView is checked here, so a failure can still be reported when no view is attached.
        if (mView != null)
            mView.finishActivity();
    }

    @Override
    public void verifyGooglePay(int supplyAgain, final String purchaseData, String purchaseSign, final String purchaseToken, final String cost, final Context context, final String transactionId) {
        // Same token guard as googlePay, with a different message passed to the callback.
        if (AppConfig.sToken == null || AppConfig.sToken.equals("")) {
            payFail("token null");
            return;
        }
        mModel.googlePay(ParamsUtils.getInstance().generateGooglePay(supplyAgain, purchaseData, purchaseSign), new BaseObserver<BaseResponse<ResultVerifyOrderBody>>() {
            @Override
            public void onSuccess(BaseResponse<ResultVerifyOrderBody> stringBaseResponse) {
                Log.e("====", "支付验证回调  onSuccess: " + stringBaseResponse.data.ismTest());
                // The purchase is consumed as soon as the server accepts it, before the success is
                // reported.
                GooglePayHelper.getInstance().consumePurchase(purchaseToken);
                try {
                    JSONObject jsonObject = new JSONObject(purchaseData);
                    // A profile id field from the purchase JSON becomes the id reported to the
                    // caller. If parsing fails, the trace is printed and orderId keeps its prior
                    // value.
                    orderId = jsonObject.getString("obfuscatedProfileId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The caller receives orderId, not transactionId, while the query analytics below
                // use transactionId.
                paySuccess(cost, orderId);
                SharedPrefUtils.setChargeId(Utils.getContext(), "");
                // Responses flagged as test skip all revenue analytics.
                if (!stringBaseResponse.data.ismTest()) {
                    AnalyticsUtils.getInstance().payEvent(cost, orderId);
                    Bundle bundle = new Bundle();
                    bundle.putString("amount", cost + "");
                    bundle.putString("orderId", orderId + "");
                    FirebaseAnalytics.getInstance(context).logEvent("handsdk_recharge", bundle);
                    ThinkingAnalyticsUtils.getInstance().sdk_recharge_query("success", "0", AppConfig.schangeId, AppConfig.sUserId, cost, transactionId, AppConfig.sproductId, AppConfig.sOrderId);
                }
                // Cleared so the next verification starts from an empty id.
                orderId = "";
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.e("====", "支付验证  onFailure: ");
                int code = 1000;
                if (throwable instanceof ExceptionHandle.ServerException) {
                    code = ((ExceptionHandle.ServerException) throwable).code;
                }
                // The purchase is consumed on failure too, and only then is the failure reported.
                GooglePayHelper.getInstance().consumePurchase(purchaseToken);
                payFail(String.valueOf(code));
                ThinkingAnalyticsUtils.getInstance().sdk_recharge_query("fail", "谷歌支付验证onFailure:" + throwable.getMessage(), AppConfig.schangeId, AppConfig.sUserId, cost, transactionId, AppConfig.sproductId, AppConfig.sOrderId);

            }
        });
    }

    private void callPaySuccess(String cost, String transactionId) {
        // The success message is looked up by the resource name "hand_sdk_pay_success".
        PayResult payResult = new PayResult(Utils.getString(Utils.getIdentifier("hand_sdk_pay_success", "string")));
        HmHandler.sCallback.onSuccess(HmHandler.TYPE_CALLBACK_PAY, payResult, cost, transactionId);
    }

    private void callPayFail(String errCode) {
        // A null or empty code becomes "1000". For example, payFail("") reaches the callback as
        // "1000".
        if (errCode == null || TextUtils.isEmpty(errCode))
            HmHandler.sCallback.onFail(HmHandler.TYPE_CALLBACK_PAY, "1000");
        else
            HmHandler.sCallback.onFail(HmHandler.TYPE_CALLBACK_PAY, errCode);

    }

}
