/* Stand-in for the Facebook SDK's AppEventsLogger: logged events (name and a copy of the parameters) are
   kept in a static list that runs and tests read with getLoggedEvents(). As in the SDK, an event whose
   name is not 1-40 letters, digits, '_', '-' or spaces (starting with a letter, digit or '_') is dropped. */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    private static final List<Pair<String, Bundle>> sLoggedEvents =
            Collections.synchronizedList(new ArrayList<Pair<String, Bundle>>());

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        if (eventName == null || eventName.length() > 40 || !eventName.matches("[0-9a-zA-Z_][0-9a-zA-Z _-]*")) {
            Log.e("AppEventsLogger", "Invalid app event name: '" + eventName + "'");
            return;
        }
        // Events are only kept in this list and never sent, unlike the SDK, which queues them and
        // uploads them to Facebook.
        sLoggedEvents.add(new Pair<>(eventName, parameters == null ? null : new Bundle(parameters)));
    }

    /** Every event logged so far, oldest first (name, parameters); tests may clear it. */
    public static List<Pair<String, Bundle>> getLoggedEvents() {
        return sLoggedEvents;
    }
}
