/* Stand-in for the ThinkingData SDK's ThinkingAnalyticsSDK. An instance is set up by sharedInstance(TDConfig) or
 * sharedInstance(context, appId, serverUrl); sharedInstance(context, appId) only looks one up and gives null for an
 * app id never set up. Each instance keeps its events (super properties merged in) for tests; nothing is sent. */
package cn.thinkingdata.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalyticsSDK";

    /** Instances set up so far, by app id. */
    public static final Map<String, ThinkingAnalyticsSDK> instances = Collections.synchronizedMap(new HashMap<String, ThinkingAnalyticsSDK>());
    private static volatile boolean sTrackLog;

    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CRASH
    }

    public interface AutoTrackEventListener {
        JSONObject eventCallback(AutoTrackEventType eventType, JSONObject properties);
    }

    public final TDConfig config;
    /** Tracked events in order, each {"#event_name": name, "properties": {super properties + event properties}}. */
    public final List<JSONObject> trackedEvents = Collections.synchronizedList(new ArrayList<JSONObject>());
    /**
     * Held in memory only, unlike the ThinkingData SDK, which keeps super properties on the device
     * across launches.
     */
    public final JSONObject superProperties = new JSONObject();
    public final List<AutoTrackEventType> autoTrackEventTypes = new ArrayList<AutoTrackEventType>();
    public int thirdPartySharingTypes;
    public int logoutCount;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        if (config == null || TextUtils.isEmpty(config.appId)) {
            Log.e(TAG, "app id is empty");
            return null;
        }
        synchronized (instances) {
            ThinkingAnalyticsSDK instance = instances.get(config.appId);
            if (instance == null) {
                instance = new ThinkingAnalyticsSDK(config);
                instances.put(config.appId, instance);
            }
            return instance;
        }
    }

    public static ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        if (TextUtils.isEmpty(appId)) {
            Log.e(TAG, "app id is empty");
            return null;
        }
        return sharedInstance(TDConfig.getInstance(context, appId, serverUrl));
    }

    public static ThinkingAnalyticsSDK sharedInstance(Context context, String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        ThinkingAnalyticsSDK instance = instances.get(appId);
        if (instance == null) {
            Log.e(TAG, "no instance set up for app id " + appId);
        }
        return instance;
    }

    public static void enableTrackLog(boolean enable) {
        sTrackLog = enable;
    }

    /**
     * Unlike the ThinkingData SDK, no preset properties such as #time or the distinct id are
     * added. Event properties overwrite super properties that have the same key.
     */
    public void track(String eventName, JSONObject properties) {
        JSONObject merged = new JSONObject();
        JSONObject event = new JSONObject();
        try {
            synchronized (superProperties) {
                copy(superProperties, merged);
            }
            copy(properties, merged);
            event.put("#event_name", eventName);
            event.put("properties", merged);
        } catch (JSONException e) {
            Log.e(TAG, "track " + eventName + " failed: " + e.getMessage());
            return;
        }
        trackedEvents.add(event);
        if (sTrackLog) {
            Log.i(TAG, "track " + event);
        }
    }

    public void setSuperProperties(JSONObject properties) {
        try {
            synchronized (superProperties) {
                copy(properties, superProperties);
            }
        } catch (JSONException e) {
            Log.e(TAG, "setSuperProperties failed: " + e.getMessage());
        }
    }

    /**
     * Only counted; the ThinkingData SDK clears the account id instead.
     */
    public void logout() {
        logoutCount++;
    }

    /**
     * Only stored; the ThinkingData SDK starts sharing data with the named third-party SDKs.
     */
    public void enableThirdPartySharing(int types) {
        thirdPartySharingTypes = types;
    }

    /**
     * APP_INSTALL is reported once per app id on the device and APP_START each time; the listener sees each
     * before it is tracked and may return properties to add.
     */
    public void enableAutoTrack(List<AutoTrackEventType> eventTypeList, AutoTrackEventListener listener) {
        // APP_END, APP_VIEW_SCREEN and APP_CRASH are recorded here but never tracked, unlike in
        // the ThinkingData SDK.
        autoTrackEventTypes.addAll(eventTypeList);
        if (eventTypeList.contains(AutoTrackEventType.APP_INSTALL)) {
            SharedPreferences prefs = config.context.getSharedPreferences("thinkingdata_stand_in", Context.MODE_PRIVATE);
            String key = "installed_" + config.appId;
            if (!prefs.getBoolean(key, false)) {
                prefs.edit().putBoolean(key, true).apply();
                autoTrack(AutoTrackEventType.APP_INSTALL, "ta_app_install", listener);
            }
        }
        if (eventTypeList.contains(AutoTrackEventType.APP_START)) {
            autoTrack(AutoTrackEventType.APP_START, "ta_app_start", listener);
        }
    }

    private void autoTrack(AutoTrackEventType type, String eventName, AutoTrackEventListener listener) {
        JSONObject properties = new JSONObject();
        if (listener != null) {
            JSONObject extra = listener.eventCallback(type, new JSONObject());
            if (extra != null) {
                properties = extra;
            }
        }
        track(eventName, properties);
    }

    private static void copy(JSONObject from, JSONObject to) throws JSONException {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }
}
