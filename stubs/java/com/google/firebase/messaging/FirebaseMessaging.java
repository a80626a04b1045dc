// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): only the
// auto-init flag this code reads and sets (on by default, as in Firebase).
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    /**
     * Held in memory only, so a new process starts at true again; Firebase keeps the value set
     * with setAutoInitEnabled across restarts.
     */
    private volatile boolean autoInitEnabled = true;

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }

    public void setAutoInitEnabled(boolean enable) {
        autoInitEnabled = enable;
    }
}
