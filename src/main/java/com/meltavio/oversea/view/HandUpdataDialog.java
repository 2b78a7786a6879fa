/*
 * Shows a forced update dialog that neither the back key nor an outside tap can cancel. Its one
 * button opens the Google Play details page for a package id supplied through setListener. The
 * style and layout are resolved by name at run time.
 */
package com.meltavio.oversea.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.meltavio.oversea.utils.Utils;

/**
 * 描述：版本更新dialog
 *
 */

public class HandUpdataDialog extends Dialog {

    private Context context;
    private int layoutResID;

    /**
     * The context must be an Activity, because onCreate casts it.
     */
    public HandUpdataDialog(Context context) {
        super(context, Utils.getIdentifier("hm_common_dialog", "style"));
        this.context = context;
        layoutResID = Utils.getIdentifier("hm_update_dialog", "layout");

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
        setCancelable(false);
    }
    /**
     * The argument is a package id that is appended to the store details URL. Call this after
     * show() so that the button exists. The dialog stays open after the tap.
     */
    public void setListener(final String url) {
        findViewById(Utils.getIdentifier("hm_update_comm_bt", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + url));
                context.startActivity(intent);
            }
        });
    }
}
