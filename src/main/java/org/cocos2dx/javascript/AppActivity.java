/*
 * Entry activity. onCreate stores the instance in a static so that helpers can reach it, installs
 * an empty view, and then starts each SDK in turn with this activity as context. Resume, activity
 * results and destroy are passed on to HmGameSdk.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.belraria.jackpotsagacasino.BuildConfig;
import com.meltavio.oversea.comm.HmGameSdk;
import com.meltavio.oversea.config.AppConfig;

/**
 * The game's activity. It starts the game SDK, ads and their ThinkingData instance, AIHelp support
 * and Firebase messaging, and forwards its lifecycle to HmGameSdk. No engine scene is drawn: the
 * content view is an empty frame.
 */
public class AppActivity extends AppCompatActivity {
    private static AppActivity sActivity;

    /**
     * The running game activity; the helpers in this package use it as their Context and Activity.
     */
    public static Context getContext() {
        return sActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the SDK inits below, so any of them that calls AppActivity.getContext
        // during init gets this activity rather than null.
        sActivity = this;
        setContentView(new FrameLayout(this));
        HmGameHelper.getInstance().init(this, BuildConfig.BUILD_TYPE);
        AdSdk.getInstance().init(this);
        // Created with AdSdk's app id and AppConfig's upload URL; GameSideTest reads this same
        // cached instance back by that id.
        ThinkingAnalyticsSDK.sharedInstance(this, AdSdk.TA_APP_ID, AppConfig.TAA_up_load_net);
        AlHelper.getInstance().initSDK(this);
        FirebaseHelper firebaseHelper = FirebaseHelper.getInstance();
        // The notification channel is created before the token, app id and topic steps that
        // follow.
        firebaseHelper.creatChannel();
        firebaseHelper.checkToken();
        firebaseHelper.initFirebaseAppId();
        firebaseHelper.subTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        HmGameSdk.getInstance().onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on after super, so HmGameSdk sees every request code this activity receives.
        HmGameSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HmGameSdk.getInstance().onDestroy();
    }
}
