/*
 * Applies the saved language in attachBaseContext, before the activity's resources are used. In
 * onCreate it calls the orientation hook, then sets a layout found by name at run time and adds
 * the fragment. The back key is swallowed at the activity level, so it only reaches the fragment's
 * own key listener.
 */
package com.meltavio.oversea.login.noPageLogin;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.meltavio.oversea.login.HmLoginActivity;
import com.meltavio.oversea.login.phone.PhoneFragment;
import com.meltavio.oversea.utils.ActivityHook;
import com.meltavio.oversea.utils.FragmentUtils;
import com.meltavio.oversea.utils.LanguageUtils;
import com.meltavio.oversea.utils.SharedPrefUtils;
import com.meltavio.oversea.utils.Utils;

/**
 * Hosts PhoneFragment on its own (isOnPage 100) in the hm_login_fl container. The "type" extra is
 * passed to the fragment as HmLoginActivity passes it: START_BIND_PHONE opens phone binding, any
 * other value (START_LOGIN by default) phone login.
 */
public class HmLoginPhone extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // The language saved under SharedPrefUtils.LANGUAGE is applied right after the base
        // context is attached, so the strings loaded later follow it.
        LanguageUtils.setLanguage(this, SharedPrefUtils.getValue(SharedPrefUtils.LANGUAGE, String.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called ahead of super.onCreate, so whatever the hook changes is in place before the
        // activity's own setup runs.
        ActivityHook.hookOrientation(this);
        super.onCreate(savedInstanceState);
        // The layout and the container are looked up by resource name at run time, not through R
        // constants.
        setContentView(Utils.getIdentifier("hm_login_activity", "layout"));
        // START_LOGIN is the fallback when the intent carries no type extra.
        int type = getIntent().getIntExtra(HmLoginActivity.START_TYPE, HmLoginActivity.START_LOGIN);
        FragmentUtils.addFragmentToActivity(getSupportFragmentManager(),
                PhoneFragment.getInstance(type, 100), Utils.getIdentifier("hm_login_fl", "id"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is left to the fragment, which gets it through its focused root view.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        // Every other key gets the default activity handling.
        return super.onKeyDown(keyCode, event);
    }
}
