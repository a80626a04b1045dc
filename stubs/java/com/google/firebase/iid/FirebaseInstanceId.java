// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId, firebase-iid <= 19):
// not Firebase, only the members this code calls. getToken answers the token held here, a fixed
// stand-in token unless a host or test sets another (null means registration is still pending).
package com.google.firebase.iid;

public class FirebaseInstanceId {
    public static final String STAND_IN_TOKEN = "stand-in-fcm-registration-token";

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private static volatile String token = STAND_IN_TOKEN;

    /**
     * Never fails here; Firebase's getInstance throws IllegalStateException when no default
     * FirebaseApp has been initialized.
     */
    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** Stand-in hook: the token that getToken answers from now on. */
    public static void setToken(String newToken) {
        token = newToken;
    }

    public String getToken() {
        return token;
    }
}
