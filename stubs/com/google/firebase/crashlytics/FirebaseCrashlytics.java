/* Stand-in for Firebase Crashlytics: keeps the user id that crash reports would carry. */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics sInstance;

    private String userId;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseCrashlytics();
        }
        return sInstance;
    }

    public void setUserId(String identifier) {
        // The id is only stored here, because no crash reports are made.
        this.userId = identifier;
    }
}
