/*
 * Hosts a single payment. startActivity packs an HmPayInfo into the intent, and onCreate reads it
 * back, records its order id in AppConfig and hands the info to a new PayPresenter. If the info is
 * missing, it reports failure and closes.
 */
package com.meltavio.oversea.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.meltavio.oversea.bean.cp.HmPayInfo;
import com.meltavio.oversea.comm.HmHandler;
import com.meltavio.oversea.config.AppConfig;
import com.meltavio.oversea.utils.Utils;

public class HmPayActivity extends AppCompatActivity implements Pay.View {

    private Pay.Presenter mPresenter;
    public static final String EXTRA_PAYMENT_INFO = "payInfo";

    /**
     * HmPayInfo travels as a Parcelable extra under EXTRA_PAYMENT_INFO, which init reads back with
     * getParcelableExtra.
     */
    public static void startActivity(Activity activity, HmPayInfo payInfo) {
        Intent intent = new Intent(activity, HmPayActivity.class);
        intent.putExtra(EXTRA_PAYMENT_INFO, payInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getIdentifier("hm_pay_activity", "layout"));
        init();
    }

    private void init() {

        // This is null when the activity was started without the extra, for example not through
        // startActivity.
        HmPayInfo payInfo = getIntent().getParcelableExtra(EXTRA_PAYMENT_INFO);
        if (payInfo != null) {
            // The order id is stored globally before the purchase starts because PayPresenter's
            // analytics calls read AppConfig.sOrderId later.
            AppConfig.sOrderId = payInfo.getOrderId();
            // The constructor calls setPresenter on this view, so mPresenter is filled in as a
            // side effect.
            PayPresenter payPresenter = new PayPresenter(this, new PayModel());
            payPresenter.googlePay(this, payInfo);
        } else {
            // Without payment info, the global callback gets code "1000" and the screen closes at
            // once.
            HmHandler.sCallback.onFail(HmHandler.TYPE_CALLBACK_PAY, "1000");
            finishActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("=====", "HandV3LoginActivity: onResume");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("=====", "HandV3LoginActivity: onDestroy");
    }

    @Override
    public void setPresenter(Pay.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void finishActivity() {
        finish();
    }
}
