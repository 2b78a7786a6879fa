/*
 * Hosts the login flow in one container and picks the screen from the launch intent's type extra:
 * the login home screen or the phone-binding screen. The saved language is applied while the base
 * context is attached, so resources looked up later use it. Activity and permission results are
 * forwarded only to the home fragment this activity created itself. The back key is consumed at
 * key-down, and a back press that still reaches onBackPressed closes the whole activity.
 */
package com.meltavio.oversea.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.meltavio.oversea.login.home.HomeFragment;
import com.meltavio.oversea.login.phone.PhoneFragment;
import com.meltavio.oversea.utils.ActivityHook;
import com.meltavio.oversea.utils.FragmentUtils;
import com.meltavio.oversea.utils.LanguageUtils;
import com.meltavio.oversea.utils.SharedPrefUtils;
import com.meltavio.oversea.utils.Utils;

public class HmLoginActivity extends AppCompatActivity {

    /**
     * 开始登陆
     */
    public static final int START_LOGIN = 888;
    /**
     * 开始绑定
     */
    public static final int START_BIND_PHONE = 88;
    public static final String START_TYPE = "type";
    /**
     * Set only by startHomeFragment and cleared in onDestroy; while it is null, results are logged
     * but not forwarded.
     */
    HomeFragment homeFragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // The language comes from shared preferences and is applied before onCreate inflates the
        // layout.
        String languageType = SharedPrefUtils.getValue(SharedPrefUtils.LANGUAGE, String.class);
        LanguageUtils.setLanguage(this, languageType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHook.hookOrientation(this);
        super.onCreate(savedInstanceState);
        // Layouts and view ids are looked up by name at runtime through Utils.getIdentifier
        // instead of generated R constants.
        setContentView(Utils.getIdentifier("hm_login_activity", "layout"));
        // With no extra the type is 888, so the home screen opens; 88 or any other value takes the
        // bind path.
        int type = getIntent().getIntExtra(START_TYPE, START_LOGIN);
        if (type == START_LOGIN) {
            //开启登陆
            startHomeFragment();
        } else {
            //开启绑定
            startBindFragment();
        }
    }

    /**
     * 开启首页
     */
    private void startHomeFragment() {
        homeFragment = new HomeFragment();
        FragmentUtils.addFragmentToActivityWithTag(getSupportFragmentManager(),
                homeFragment, Utils.getIdentifier("hm_login_fl", "id"), HomeFragment.HOME_FRAGMENT_TAG);
    }

    /**
     * 开启绑定
     */
    private void startBindFragment() {
        // The bind screen is added under the home tag, but homeFragment stays null on this path,
        // so activity and permission results are not forwarded.
        FragmentUtils.addFragmentToActivityWithTag(getSupportFragmentManager(),
                PhoneFragment.getInstance(START_BIND_PHONE, 102), Utils.getIdentifier("hm_login_fl", "id"), HomeFragment.HOME_FRAGMENT_TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (homeFragment != null) {
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }
        // Logged for every result, whether or not it was forwarded.
        Log.e("====", "Activity onActivityResult:" +
                "requestCode  " + requestCode + ",resultCode:" + resultCode + ",data" + data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (null != homeFragment) {
            homeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.e("====", "Activity onBackPressed");
        // finish() runs even when super only popped a fragment, so any back press handled here
        // ends the activity.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (homeFragment != null) {
            homeFragment = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽back键的点击事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Every other key returns false without calling super, so the base activity's own key
            // handling is skipped as well.
            return true;
        }

        return false;
    }
}
