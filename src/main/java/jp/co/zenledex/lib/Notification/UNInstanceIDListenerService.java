/*
 * On a token refresh, fetches the current token from FirebaseInstanceId and passes it to
 * UNFcmHelper, which caches it and sends it to Unity.
 */
package jp.co.zenledex.lib.Notification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class UNInstanceIDListenerService extends FirebaseInstanceIdService {
    /**
     * InstanceID の updateの保持
     */
    public void onTokenRefresh() {
        // 新しいトークンの取得
        String token = FirebaseInstanceId.getInstance().getToken();

        UNFcmHelper.getInstance().receiveToken(token);
    }
}
