/* Stand-in for Firebase Cloud Messaging: the registration token is made once and kept; subscribed
   topics are recorded (getSubscribedTopics()). As in the SDK, a topic name outside [a-zA-Z0-9-_.~%]{1,900}
   fails the task with IllegalArgumentException. */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {
    private static final Set<String> sTopics = Collections.synchronizedSet(new LinkedHashSet<String>());
    private static FirebaseMessaging sInstance;
    private static String sToken;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }
        return sInstance;
    }

    public Task<String> getToken() {
        synchronized (FirebaseMessaging.class) {
            if (sToken == null) {
                sToken = UUID.randomUUID().toString().replace("-", "");
            }
            return Tasks.forResult(sToken);
        }
    }

    public Task<Void> subscribeToTopic(String topic) {
        // A "/topics/" prefix fails this pattern, whereas the SDK strips it and logs a warning.
        if (topic == null || !topic.matches("[a-zA-Z0-9-_.~%]{1,900}")) {
            return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        // The subscription is recorded only in this process and never reaches a server.
        sTopics.add(topic);
        return Tasks.forResult(null);
    }

    /** The topics subscribed so far. */
    public static Set<String> getSubscribedTopics() {
        return sTopics;
    }
}
