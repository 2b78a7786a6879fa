/*
 * Activates the SDK from a Context without showing an activity. init stores the context, marks
 * AppConfig.IsInit, chooses a device id and starts NetworkTask, which sends the init request. On
 * success it reports to HmHandler.sCallback, logs activation to the analytics helpers and
 * Firebase, and calls inGame. inGame either shows an update dialog when the server's version is
 * newer than the app's, or sets AppConfig.sIsShowPhone. The device id is taken from the first
 * non-empty source among the stored device id, the stored ad id and the Android id.
 */
package com.meltavio.oversea.init;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.meltavio.oversea.analytics.AnalyticsUtils;
import com.meltavio.oversea.analytics.ThinkingAnalyticsUtils;
import com.meltavio.oversea.api.OverseaApi;
import com.meltavio.oversea.bean.cp.callback.InitResult;
import com.meltavio.oversea.bean.result.ResultInGameBody;
import com.meltavio.oversea.bean.result.ResultInitBody;
import com.meltavio.oversea.comm.HmHandler;
import com.meltavio.oversea.config.AppConfig;
import com.meltavio.oversea.network.OverseaNetworkApi;
import com.meltavio.oversea.network.beans.BaseResponse;
import com.meltavio.oversea.network.errorhandler.ExceptionHandle;
import com.meltavio.oversea.network.observer.BaseObserver;
import com.meltavio.oversea.utils.DeviceUtils;
import com.meltavio.oversea.utils.ParamsUtils;
import com.meltavio.oversea.utils.SharedPrefUtils;
import com.meltavio.oversea.utils.Utils;
import com.meltavio.oversea.view.HandUpdataDialog;

public class InitHandler {


    /**
     * Set by init before any request starts. Both the Firebase event and the update dialog read it
     * from the response callbacks.
     */
    private Context mContext;

    public void init(Context context) {
        mContext = context;
        // Set before the device id checks, so it is true even when init returns early.
        AppConfig.IsInit = true;

        // The "start" event is logged before any check, so it appears even if no request follows.
        ThinkingAnalyticsUtils.getInstance().sdk_active("start");

        String deviceId = SharedPrefUtils.getValue(SharedPrefUtils.DEVICE_ID, String.class);

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SharedPrefUtils.getValue(SharedPrefUtils.AD_ID, String.class);
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceUtils.getAndroidId();
        }
        // Reached when the Android id is also null or empty. init then returns without storing
        // anything, sending a request or calling sCallback.
        if (deviceId == null || deviceId.equals("")) {
            return;
        }
        // Storing the chosen id means the next init takes it from DEVICE_ID first.
        SharedPrefUtils.put(SharedPrefUtils.DEVICE_ID, deviceId);
        // AsyncTask.execute runs doInBackground off the main thread.
        new NetworkTask().execute();
    }

    /**
     * An inner class, so its callbacks can reach mContext and inGame of the owning handler.
     */
    class NetworkTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // The concatenation turns a null Android id into the text "null" instead of passing
            // null.
            FirebaseCrashlytics.getInstance().setUserId("" + DeviceUtils.getAndroidId());
            OverseaNetworkApi.getService(OverseaApi.class)
                    .init(ParamsUtils.getInstance().generateInitParams())
                    .compose(OverseaNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<ResultInitBody>>() {
                        @Override
                        public void onSuccess(final BaseResponse<ResultInitBody> response) {
                            Log.e("=======", "init onSuccess");
                            // Always sends the English message, unlike InitActivity, which picks
                            // the message by the stored language.
                            HmHandler.sCallback.onSuccess(HmHandler.TYPE_CALLBACK_INIT, new InitResult("Initialize successfully"));
                            AnalyticsUtils.getInstance().event(AnalyticsUtils.EVENT_ACTIVATE, "0");
                            Bundle bundle = new Bundle();
                            bundle.putString("active", "1");
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                            mFirebaseAnalytics.logEvent("handsdk_active", bundle);

                            ThinkingAnalyticsUtils.getInstance().sdk_active("success");
                            // The in-game request is sent only after init succeeds.
                            inGame();
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            Log.e("=======", "init onFailure");
                            // A server error also logs its code. Every failure, network errors
                            // included, reaches sCallback.
                            if (e instanceof ExceptionHandle.ServerException) {
                                ExceptionHandle.ServerException serverException = (ExceptionHandle.ServerException) e;
                                int errCode = serverException.code;
                                Log.i("=======", "errCode：" + errCode);
                            }
                            HmHandler.sCallback.onFail(HmHandler.TYPE_CALLBACK_INIT,
                                    Utils.getString(Utils.getIdentifier("hand_sdk_init_fail", "string")));
                            ThinkingAnalyticsUtils.getInstance().sdk_active("fail");
                        }
                    }));
            // NetworkTask does not override onPostExecute, so this return value goes unused.
            return "";
        }
    }


    /**
     * Sends the same init request and handles the response the same way as NetworkTask, but on the
     * calling thread.
     */
    private void active() {
        FirebaseCrashlytics.getInstance().setUserId("" + DeviceUtils.getAndroidId());
        OverseaNetworkApi.getService(OverseaApi.class)
                .init(ParamsUtils.getInstance().generateInitParams())
                .compose(OverseaNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<ResultInitBody>>() {
                    @Override
                    public void onSuccess(final BaseResponse<ResultInitBody> response) {


                        Log.e("=======", "init onSuccess");
                        HmHandler.sCallback.onSuccess(HmHandler.TYPE_CALLBACK_INIT, new InitResult("Initialize successfully"));
                        AnalyticsUtils.getInstance().event(AnalyticsUtils.EVENT_ACTIVATE, "0");
                        Bundle bundle = new Bundle();
                        bundle.putString("active", "1");
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                        mFirebaseAnalytics.logEvent("handsdk_active", bundle);

                        ThinkingAnalyticsUtils.getInstance().sdk_active("success");
                        inGame();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Log.e("=======", "init onFailure");
                        if (e instanceof ExceptionHandle.ServerException) {
                            ExceptionHandle.ServerException serverException = (ExceptionHandle.ServerException) e;
                            int errCode = serverException.code;
                            Log.i("=======", "errCode：" + errCode);
                        }
                        HmHandler.sCallback.onFail(HmHandler.TYPE_CALLBACK_INIT,
                                Utils.getString(Utils.getIdentifier("hand_sdk_init_fail", "string")));
                        ThinkingAnalyticsUtils.getInstance().sdk_active("fail");
                    }
                }));
    }

    /**
     * Asks the server for in-game settings and version info. The update check takes precedence
     * over the login display setting.
     */
    private void inGame() {
        OverseaNetworkApi.getService(OverseaApi.class)
                .inGame(ParamsUtils.getInstance().generateInGameParams())
                .compose(OverseaNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<ResultInGameBody>>() {
                    @Override
                    public void onSuccess(final BaseResponse<ResultInGameBody> result) {
                        Log.e("=======", "inGame onSuccess");
                        String loginType = result.data.getLoginShowType();
                        ResultInGameBody.Info vinfo = result.data.getVinfo();
                        int versionCode = Utils.getVersionCode();
                        // For example, lastVer 5 against versionCode 4 shows the dialog and skips
                        // both the sIsShowPhone update and the success event. Equal versions take
                        // the else branch.
                        if (vinfo != null && vinfo.getLastVer() > versionCode) {
                            HandUpdataDialog updateDialog = new HandUpdataDialog(InitHandler.this.mContext);
                            updateDialog.show();
                            // The listener gets the server's download URL after the dialog is
                            // already showing.
                            updateDialog.setListener(vinfo.getDownUrl());
                        } else {
                            if (!TextUtils.isEmpty(loginType)) {
                                // Same rule as in InitActivity: a show type containing "2" gives
                                // 120, anything else gives 0.
                                AppConfig.sIsShowPhone = result.data.getLoginShowType().contains("2") ? AppConfig.SHOW_PHONE : 0;
                            }
                            ThinkingAnalyticsUtils.getInstance().sdk_ingame("success");
                        }

                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Log.e("=======", "inGame onFailure");
                        // A failure here is only logged and sent to analytics. sCallback is not
                        // told.
                        ThinkingAnalyticsUtils.getInstance().sdk_ingame("fail");
                    }
                }));
    }


}
