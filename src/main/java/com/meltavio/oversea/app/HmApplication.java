/*
 * Records the application context at startup and keeps every activity in a static list from its
 * creation until its destruction, so that exit() can finish them all before ending the process.
 * onCreate registers the lifecycle callbacks first. It then initialises Utils, reads the
 * properties, saves the ads id and gives NetworkApi its NetworkInfo. getContext returns null until
 * onCreate has run.
 */
package com.meltavio.oversea.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import com.meltavio.oversea.init.NetworkInfo;
import com.meltavio.oversea.network.base.NetworkApi;
import com.meltavio.oversea.utils.DeviceUtils;
import com.meltavio.oversea.utils.PropertiesUtils;
import com.meltavio.oversea.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the SDK when the process starts and keeps the list of live activities, so that exit can
 * finish them all.
 */
public class HmApplication extends Application {
    private static Context sContext;
    /**
     * Filled by onActivityCreated and emptied by onActivityDestroyed, so it holds only the
     * activities that have not been destroyed yet.
     */
    private static final List<Activity> sActivities = new ArrayList<>();

    public static Context getContext() {
        return sContext;
    }

    /**
     * Finishes every live activity, then ends the process.
     */
    public static void exit() {
        // Walks a copy, so that removals made by onActivityDestroyed cannot change the list while
        // it is being iterated.
        for (Activity activity : new ArrayList<>(sActivities)) {
            activity.finish();
        }
        // The kill follows the finish calls at once, without waiting for the activities to reach
        // onActivityDestroyed.
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                sActivities.remove(activity);
            }
        });
        Utils.init(this);
        // AppConfig, then ThinkingData and the other analytics, are set up on a background thread.
        PropertiesUtils.readProperties(this);
        DeviceUtils.saveAdsId();
        // Stores the info that NetworkApi.getBaseUrl reads; before this call getBaseUrl always
        // falls back to getFormal().
        NetworkApi.init(new NetworkInfo());
    }
}
