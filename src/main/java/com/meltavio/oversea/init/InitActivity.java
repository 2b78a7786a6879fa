/*
 * Stores a device id, then runs the SDK init request and, after it succeeds, the in-game request,
 * finishing itself when that chain ends. On Android Q and later it stores the Android id at once.
 * On older versions it asks for READ_PHONE_STATE through PermissionOrResultUtils, stores the IMEI
 * when the permission is held or granted and the Android id otherwise, and starts active() from
 * onComplete. The init result goes to HmHandler.sCallback. The in-game response can change
 * AppConfig.sIsShowPhone.
 */
package com.meltavio.oversea.init;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.meltavio.oversea.api.OverseaApi;
import com.meltavio.oversea.bean.cp.callback.InitResult;
import com.meltavio.oversea.bean.result.ResultInGameBody;
import com.meltavio.oversea.bean.result.ResultInitBody;
import com.meltavio.oversea.comm.HmGameSdk;
import com.meltavio.oversea.comm.HmHandler;
import com.meltavio.oversea.config.AppConfig;
import com.meltavio.oversea.network.OverseaNetworkApi;
import com.meltavio.oversea.network.beans.BaseResponse;
import com.meltavio.oversea.network.observer.BaseObserver;
import com.meltavio.oversea.permission.PermissionInfo;
import com.meltavio.oversea.permission.PermissionOrResultUtils;
import com.meltavio.oversea.utils.ActivityHook;
import com.meltavio.oversea.utils.DeviceUtils;
import com.meltavio.oversea.utils.ParamsUtils;
import com.meltavio.oversea.utils.SharedPrefUtils;
import com.meltavio.oversea.utils.Utils;
import com.sx.rxjava.Observer;
import com.sx.rxjava.disposables.Disposable;

public class InitActivity extends AppCompatActivity {
    /**
     * Compared with the result's request code in onNext so that only this request's grant result
     * is acted on.
     */
    private static final int REQUEST_CODE = 518;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHook.hookOrientation(this);
        super.onCreate(savedInstanceState);
        // Q is API 29. From that level on, the IMEI path and its permission prompt are skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            init();
        } else {
            init(this);
        }
    }

    /**
     * No permission is requested here. The device id is stored before active() builds its request
     * parameters.
     */
    public void init() {
        SharedPrefUtils.put(SharedPrefUtils.DEVICE_ID, DeviceUtils.getAndroidId());
        active();

    }

    /**
     * active() is called only from onComplete, after onNext has stored the device id. If the
     * permission stream errors, onError only logs, so this path sends no init request.
     */
    public void init(Activity activity) {
        PermissionOrResultUtils permissionOrResultUtils = new PermissionOrResultUtils(activity);
        permissionOrResultUtils.requestPermission("android.permission.READ_PHONE_STATE", REQUEST_CODE).subscribe(new Observer<PermissionInfo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PermissionInfo permissionInfo) {
                Log.e("====", "init onNext: " + permissionInfo.toString());
                //若 permissionInfo.getGrantResults().length == 0 则已有权限，直接读取 IMEI
                if (permissionInfo.getGrantResults().length == 0) {
                    Log.e("====", "onNext:已有权限，不需申请 ");
                    SharedPrefUtils.put(SharedPrefUtils.DEVICE_ID, DeviceUtils.getIMEI());
                    return;
                }
                //校验是否同意了读取手机状态权限
                if (REQUEST_CODE == permissionInfo.getRequestCode()) {
                    // Only the first grant result is checked because only one permission is
                    // requested.
                    if (permissionInfo.getGrantResults()[0] == PackageManager.PERMISSION_GRANTED) {
                        SharedPrefUtils.put(SharedPrefUtils.DEVICE_ID, DeviceUtils.getIMEI());
                    } else {
                        SharedPrefUtils.put(SharedPrefUtils.DEVICE_ID, DeviceUtils.getAndroidId());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("====", "onError ");
            }

            @Override
            public void onComplete() {
                active();
            }
        });
    }

    private void active() {
        OverseaNetworkApi.getService(OverseaApi.class)
                .init(ParamsUtils.getInstance().generateInitParams())
                .compose(OverseaNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<ResultInitBody>>() {
                    @Override
                    public void onSuccess(final BaseResponse<ResultInitBody> response) {
                        // The default label shares the TRADITIONAL_CHINESE branch, so every
                        // language except ENGLISH gets the localized string resource.
                        switch (SharedPrefUtils.getValue(SharedPrefUtils.LANGUAGE, String.class)) {
                            default:
                            case HmGameSdk.TRADITIONAL_CHINESE:
                                HmHandler.sCallback.onSuccess(HmHandler.TYPE_CALLBACK_INIT, new InitResult(Utils.getString(Utils.getIdentifier("hand_sdk_init_success", "string"))));
                                break;
                            case HmGameSdk.ENGLISH:
                                HmHandler.sCallback.onSuccess(HmHandler.TYPE_CALLBACK_INIT, new InitResult("Initialize successfully"));
                                break;
                        }
                        // The in-game request runs only after init succeeds, and the activity
                        // stays open until that request ends.
                        inGame();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        HmHandler.sCallback.onFail(HmHandler.TYPE_CALLBACK_INIT,
                                Utils.getString(Utils.getIdentifier("hand_sdk_init_fail", "string")));
                        // On init failure the activity finishes at once and no in-game request is
                        // made.
                        finish();
                    }
                }));
    }

    private void inGame() {
        OverseaNetworkApi.getService(OverseaApi.class)
                .inGame(ParamsUtils.getInstance().generateInGameParams())
                .compose(OverseaNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<ResultInGameBody>>() {
                    @Override
                    public void onSuccess(final BaseResponse<ResultInGameBody> result) {
                        // An empty show type leaves sIsShowPhone unchanged. For example, "1,2"
                        // contains "2" and gives 120, while "1" gives 0.
                        if (!TextUtils.isEmpty(result.data.getLoginShowType())) {
                            AppConfig.sIsShowPhone = result.data.getLoginShowType().contains("2") ? AppConfig.SHOW_PHONE : 0;
                        }
                        // The activity finishes whether the in-game request succeeds or fails.
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        finish();
                    }
                }));
    }
}
