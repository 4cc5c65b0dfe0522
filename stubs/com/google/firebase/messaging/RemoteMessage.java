// Stand-in for Firebase Cloud Messaging (its pushes come from Google's servers, out of reach here).
package com.google.firebase.messaging;

import android.os.Bundle;

/** A message read from a bundle: "from" is the sender, "body" the notification's text, if any. */
public class RemoteMessage {

    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }

    public String getFrom() {
        return data.getString("from");
    }

    public Notification getNotification() {
        return data.containsKey("body") ? new Notification(data.getString("body")) : null;
    }

    public static class Notification {

        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
