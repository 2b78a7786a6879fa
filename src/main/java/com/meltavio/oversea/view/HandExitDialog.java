/*
 * Shows an exit confirmation dialog that a tap outside does not close, and reports the user's
 * choice through an HmCallBack. The confirm button succeeds with a localized message, and the
 * cancel button fails with a message chosen by the saved language. Style, layout, view ids and
 * strings are all resolved by name at run time through Utils.getIdentifier. setListener only works
 * once the dialog has been created, because it looks up buttons in the inflated layout.
 */
package com.meltavio.oversea.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.meltavio.oversea.callback.HmCallBack;
import com.meltavio.oversea.comm.HmGameSdk;
import com.meltavio.oversea.utils.SharedPrefUtils;
import com.meltavio.oversea.utils.Utils;

public class HandExitDialog extends Dialog {
    private Context context;
    private int layoutResID;
    /**
     * The context must be an Activity, since onCreate casts it to one.
     */
    public HandExitDialog(Context context) {
        super(context, Utils.getIdentifier("hm_common_dialog", "style"));
        this.context = context;
        layoutResID = Utils.getIdentifier("hm_exit_dialog", "layout") ;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(layoutResID);
        ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Call after show(), because findViewById finds no buttons before onCreate sets the content
     * view. Each button dismisses the dialog before it invokes the callback.
     */
    public void setListener(final HmCallBack<String> callBack) {
        findViewById(Utils.getIdentifier("hm_exit_out_bt", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandExitDialog.this.dismiss();
                callBack.onSuccess(Utils.getString(Utils.getIdentifier("hand_sdk_exit_success","string")));
            }
        });
        findViewById(Utils.getIdentifier("hm_exit_cancel_bt", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandExitDialog.this.dismiss();
                String language = SharedPrefUtils.getValue(SharedPrefUtils.LANGUAGE, String.class);
                // English gets a fixed text, and every other language, Traditional Chinese
                // included, gets the localized string resource.
                switch (language) {
                    case HmGameSdk.TRADITIONAL_CHINESE:
                        callBack.onFail(Utils.getString(Utils.getIdentifier("hand_sdk_exit_cancel","string")));
                        break;
                    case HmGameSdk.ENGLISH:
                        callBack.onFail("Cancel exit");
                        break;
                    default:
                        callBack.onFail(Utils.getString(Utils.getIdentifier("hand_sdk_exit_cancel","string")));
                        break;
                }
            }
        });
    }
}
