// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.RemoteMessage): a push as
// Firebase delivers it, built as the real one is, from the intent extras (Bundle: "gcm.n.*" keys make
// the notification block, other non-reserved keys the data) or with the Builder from a data map.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        Notification n = null;
        for (String k : bundle.keySet()) {
            Object v = bundle.get(k);
            if (k.startsWith("gcm.n.") || k.startsWith("gcm.notification.")) {
                if (n == null) n = new Notification();
                String field = k.substring(k.lastIndexOf('.') + 1);
                // Only the title is read from the notification keys; Firebase's Notification also
                // carries the body, icon, click action and its other fields.
                if (field.equals("title")) n.title = String.valueOf(v);
            } else if (v instanceof String && !k.startsWith("google.") && !k.startsWith("gcm.")
                    && !k.equals("from") && !k.equals("message_type") && !k.equals("collapse_key")) {
                data.put(k, (String) v);
            }
        }
        notification = n;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private String title;

        public String getTitle() {
            return title;
        }
    }

    public static class Builder {
        private final Bundle bundle = new Bundle();

        public Builder(String to) {
            bundle.putString("google.to", to);
        }

        public Builder setData(Map<String, String> data) {
            for (Map.Entry<String, String> e : data.entrySet()) bundle.putString(e.getKey(), e.getValue());
            return this;
        }

        public Builder addData(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(bundle);
        }
    }
}
