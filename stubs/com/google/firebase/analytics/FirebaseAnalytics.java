/* Stand-in for Firebase Analytics: logged events (name and a copy of the parameters) are kept in a static
   list that runs and tests read with getLoggedEvents(). As in the SDK, an event whose name is not 1-40
   letters, digits or '_' starting with a letter, or that uses a reserved prefix, is dropped. The app
   instance id is made once and kept. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class FirebaseAnalytics {
    private static final List<Pair<String, Bundle>> sLoggedEvents =
            Collections.synchronizedList(new ArrayList<Pair<String, Bundle>>());
    private static FirebaseAnalytics sInstance;
    private static String sAppInstanceId;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        // Reserved event names such as "first_open" or "session_start" pass this check, though the
        // SDK drops them.
        if (name == null || !name.matches("[a-zA-Z][a-zA-Z0-9_]{0,39}")
                || name.startsWith("firebase_") || name.startsWith("google_") || name.startsWith("ga_")) {
            Log.e("FA", "Invalid event name: " + name);
            return;
        }
        // Events are only kept here and never uploaded, and parameter counts and lengths are not
        // checked as the SDK checks them.
        sLoggedEvents.add(new Pair<>(name, params == null ? null : new Bundle(params)));
    }

    public Task<String> getAppInstanceId() {
        synchronized (FirebaseAnalytics.class) {
            if (sAppInstanceId == null) {
                sAppInstanceId = UUID.randomUUID().toString().replace("-", "");
            }
            return Tasks.forResult(sAppInstanceId);
        }
    }

    /** Every event logged so far, oldest first (name, parameters); tests may clear it. */
    public static List<Pair<String, Bundle>> getLoggedEvents() {
        return sLoggedEvents;
    }
}
