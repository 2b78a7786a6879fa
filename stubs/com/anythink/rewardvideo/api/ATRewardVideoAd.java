/* Stand-in for the TopOn SDK's ATRewardVideoAd. No network is asked: load() fills the placement (an empty placement
 * id fails) and tells the listener on the main looper; show() plays the filled ad through the listener in order
 * (play start, play end, reward, closed) and uses it up. */
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ATRewardVideoAd {
    /** Last scenario entered per placement id through entryAdScenario. */
    public static final Map<String, String> enteredScenarios = Collections.synchronizedMap(new HashMap<String, String>());

    private final Handler handler = new Handler(Looper.getMainLooper());
    public final Context context;
    public final String placementId;
    public Map<String, Object> localExtra;
    private ATRewardVideoListener listener;
    private boolean loading;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
        enteredScenarios.put(placementId, scenarioId);
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        synchronized (this) {
            if (loading) {
                return;
            }
            loading = true;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean filled = !TextUtils.isEmpty(placementId);
                synchronized (ATRewardVideoAd.this) {
                    loading = false;
                    ready = filled;
                }
                if (listener == null) {
                    return;
                }
                if (filled) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailed(new AdError("3001", "placement id is empty"));
                }
            }
        });
    }

    public synchronized boolean isAdReady() {
        return ready;
    }

    /**
     * The activity is not used and nothing is put on screen, so no click is ever reported and
     * onRewardedVideoAdPlayClicked is never called, unlike the SDK, where a tap on the ad calls
     * it.
     */
    public void show(Activity activity, final String scenarioId) {
        final boolean wasReady;
        synchronized (this) {
            wasReady = ready;
            ready = false;
        }
        final ATAdInfo info = new ATAdInfo(placementId, scenarioId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!wasReady) {
                    listener.onRewardedVideoAdPlayFailed(new AdError("4001", "no ad ready for placement " + placementId), info);
                    return;
                }
                listener.onRewardedVideoAdPlayStart(info);
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onReward(info);
                listener.onRewardedVideoAdClosed(info);
            }
        });
    }
}
