/* Stand-in for the Adjust SDK (v4) entry point: keeps the config given to onCreate, the session
 * callback parameters and every tracked event in static fields that tests read; nothing is sent. */
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Adjust {
    private static final String TAG = "Adjust";

    /** The config given to onCreate, null before it. */
    public static volatile AdjustConfig config;
    /** Events tracked after onCreate, in order; each carries the session callback parameters of its time. */
    public static final List<AdjustEvent> trackedEvents = Collections.synchronizedList(new ArrayList<AdjustEvent>());
    /** Session callback parameters, added to the callback parameters of every later event. */
    public static final Map<String, String> sessionCallbackParameters = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    /**
     * Takes any config without checks; Adjust's SDK rejects one whose app token or environment is
     * invalid.
     */
    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.d(TAG, "onCreate appToken=" + adjustConfig.appToken + " environment=" + adjustConfig.environment);
    }

    public static void trackEvent(final AdjustEvent event) {
        final AdjustConfig current = config;
        if (current == null) {
            Log.e(TAG, "Adjust not initialized, event dropped: " + event.eventToken);
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        if (event.eventToken == null || event.eventToken.length() == 0) {
            Log.e(TAG, "Missing event token, event dropped");
            if (current.onEventTrackingFailedListener != null) {
                final AdjustEventFailure failure = new AdjustEventFailure(event.eventToken, "Missing event token", false);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        current.onEventTrackingFailedListener.onFinishedEventTrackingFailed(failure);
                    }
                });
            }
            return;
        }
        synchronized (sessionCallbackParameters) {
            for (Map.Entry<String, String> entry : sessionCallbackParameters.entrySet()) {
                if (!event.callbackParameters.containsKey(entry.getKey())) {
                    event.callbackParameters.put(entry.getKey(), entry.getValue());
                }
            }
        }
        trackedEvents.add(event);
        Log.d(TAG, "trackEvent " + event.eventToken);
        // The success listener is called at once, whereas Adjust's SDK calls it only after its
        // servers answer.
        if (current.onEventTrackingSucceededListener != null) {
            final AdjustEventSuccess success = new AdjustEventSuccess(event.eventToken, "Event tracked");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    current.onEventTrackingSucceededListener.onFinishedEventTrackingSucceeded(success);
                }
            });
        }
    }

    public static void addSessionCallbackParameter(String key, String value) {
        sessionCallbackParameters.put(key, value);
    }
}
