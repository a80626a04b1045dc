// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceIdService, firebase-iid
// <= 19): the service Firebase calls when the token changes. A host delivers a token refresh by
// calling onTokenRefresh on the created service.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
