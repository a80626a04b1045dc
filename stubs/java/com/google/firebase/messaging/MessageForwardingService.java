// Stand-in for the Firebase Unity SDK's com.google.firebase.messaging.MessageForwardingService: the
// service an activity hands a push-opened intent to, for Firebase to pass on to the Unity side.
// Here it takes the intent and stops; the started intent is what a host or test looks at.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MessageForwardingService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
