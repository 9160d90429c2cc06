// Stand-in for Firebase Cloud Messaging's message (the push server can't be had): reads the notification from a Bundle.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final Notification notification;

    /** Title and body come from the keys "gcm.notification.title" and "gcm.notification.body". */
    public RemoteMessage(Bundle data) {
        String title = data == null ? null : data.getString("gcm.notification.title");
        String body = data == null ? null : data.getString("gcm.notification.body");
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    /** Null when the message carries neither title nor body. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
