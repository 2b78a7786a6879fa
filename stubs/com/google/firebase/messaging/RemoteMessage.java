/* Stand-in for Firebase Cloud Messaging's RemoteMessage, read from the Bundle the system delivers: "from",
   and the notification ("gcm.n.title"/"gcm.notification.title", body, image); getNotification() is null
   when there is neither a title nor a body. */
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Notification getNotification() {
        String title = param("title");
        String body = param("body");
        if (title == null && body == null) {
            return null;
        }
        String image = param("image");
        return new Notification(title, body, TextUtils.isEmpty(image) ? null : Uri.parse(image));
    }

    private String param(String key) {
        String value = bundle.getString("gcm.n." + key);
        return value != null ? value : bundle.getString("gcm.notification." + key);
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final Uri imageUrl;

        private Notification(String title, String body, Uri imageUrl) {
            this.title = title;
            this.body = body;
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public Uri getImageUrl() {
            return imageUrl;
        }
    }
}
