/*
 * Receives FCM messages and reads the "message" and "android_channel_id" data entries. It hands
 * the body to UNFcmHelper.receiveMessage, with a flag telling whether the message also had a
 * notification payload. Messages without a "message" entry are ignored.
 */
package jp.co.zenledex.lib.Notification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class UNFcmListenerService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Boolean shownAsNotification = false;
        if (message.getNotification() != null) {
            shownAsNotification = true;
        }

        String body = null;
        String ch_id = null;
        Map<String, String> data = message.getData();
        if (data != null) {
            body = data.get("message");
            ch_id = data.get("android_channel_id");
        }

        if (body != null) {
            // A missing channel id is passed on as an empty string.
            if (ch_id == null) ch_id = "";
            UNFcmHelper.getInstance().receiveMessage(getApplicationContext(), body, ch_id, shownAsNotification);
        }
    }
}
