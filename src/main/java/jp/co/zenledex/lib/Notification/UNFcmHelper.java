/*
 * Bridges Firebase Cloud Messaging to Unity through a lazily created singleton.
 * obtainRegistrationToken stores the Unity object name and callback method names, then sends the
 * token. The token, received messages and errors are forwarded to those callbacks with
 * UnitySendMessage. The token is cached in mToken: it is fetched from FirebaseInstanceId only
 * while still null, and overwritten by each receiveToken call. Until obtainRegistrationToken runs,
 * the callback names are empty strings. setRemoteNotificationOptions supplies the icons used when
 * a data-only message is shown as a local notification through UNNotificationHelper.
 */
package jp.co.zenledex.lib.Notification;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayer;

public class UNFcmHelper {
    private static final String TAG = "UNFcmHelper";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Created on the first getInstance call; every static entry point goes through it, so all
     * fields below are shared across the process.
     */
    private static UNFcmHelper mInstance = null;
    private String mToken = null;
    /**
     * These names stay empty strings until obtainRegistrationToken assigns them from the caller's
     * arguments.
     */
    private String mRemoteNotificationKey = "";
    private String mCallbackClass = "";
    private String mReceiveToken = "";
    private String mReceiveTokenError = "";
    private String mReceiveMessage = "";
    private String mReceiveMessageError = "";
    private String mSmallIconResName = "";
    private String mLargeIconPathName = "";

    private UNFcmHelper() {}

    /**
     * クラスインスタンス取得
     */
    public static UNFcmHelper getInstance() {
        if (mInstance == null) {
            mInstance = new UNFcmHelper();
        }

        return mInstance;
    }

    /*
     * 静的メソッド FCMの自動初期化が有効かどうかを返す
     */
    static public boolean isAutoInitEnabled() {
        return getInstance()._isAutoInitEnabled();
    }

    //定義メソッド
    private boolean _isAutoInitEnabled() {
        return FirebaseMessaging.getInstance().isAutoInitEnabled();
    }

    //静的メソッド FCMの自動初期化の無効化、有効化メソッド
    //引数：　enable    :  有効化・無効化 = true(有効)、false(無効)
    static public void setAutoInitEnabled(boolean enable) {
        getInstance()._setAutoInitEnabled(enable);
    }

    //定義メソッド
    private void _setAutoInitEnabled(boolean enable) {
        FirebaseMessaging.getInstance().setAutoInitEnabled(enable);
    }

    /*
     * 静的メソッド プッシュ通知用のトークンを発行する
     * [引数] remoteNotificationKey    : 通知を区別するためのキー文字列
     * [引数] callbackClass            : メッセージ受信時に呼び出すクラス名
     * [引数] receiveToken             : プッシュ通知トークンをユニティ側に通知する関数名
     * [引数] receiveTokenError        : プッシュ通知トークン取得エラーが発生した場合に、ユニティ側に通知する関数名
     * [引数] receiveMessage           : アプリケーションが起動している時にメッセージを受信した場合、ユニティ側に通知する関数名
     * [引数] receiveMessageError      : メッセージの受信にエラーが発生した場合、ユニティ側に通知する関数名
     */
    static public void obtainRegistrationToken(String remoteNotificationKey, String callbackClass, String receiveToken, String receiveTokenError, String receiveMessage, String receiveMessageError) {
        // All callback names are stored before _obtainRegistrationToken runs, so the token it
        // sends goes to the newly given Unity object and method.
        getInstance().mRemoteNotificationKey = remoteNotificationKey;
        getInstance().mCallbackClass = callbackClass;
        getInstance().mReceiveToken = receiveToken;
        getInstance().mReceiveTokenError = receiveTokenError;
        getInstance().mReceiveMessage = receiveMessage;
        getInstance().mReceiveMessageError = receiveMessageError;
        getInstance()._obtainRegistrationToken();
    }

    /*
     * 静的メソッド プッシュ通知表示の設定をおこなう
     * [引数] smallIconResName : small アイコン
     * [引数] largeIconPathName  : large アイコン
     */
    static public void setRemoteNotificationOptions(String smallIconResName, String largeIconPathName) {
        getInstance().mSmallIconResName = smallIconResName;
        getInstance().mLargeIconPathName = largeIconPathName;
    }


    /**
     * プッシュ通知用のトークンを発行する．
     * - 取得済みのトークンがあればそれを通知する
     */
    private void _obtainRegistrationToken() {
        // トークン取得処理
        if (this.mToken == null) {
            // getToken returns null while no token has been generated yet; nothing is sent then,
            // and the token reaches Unity later when UNInstanceIDListenerService calls
            // receiveToken.
            this.mToken = FirebaseInstanceId.getInstance().getToken();
        }
        String token = this.mToken;
        if (token != null) {
            this.receiveToken(token);
        }
    }

    /**
     * 取得したトークンを保持する
     * @param token トークン
     */
    public void receiveToken(String token) {
        // トークンをunityに通知
        mToken = token;
        // An UnsatisfiedLinkError is swallowed, so a call made while the Unity native library is
        // not loaded drops the message instead of throwing.
        try {
            UnityPlayer.UnitySendMessage(this.mCallbackClass, this.mReceiveToken, token);
        }catch(UnsatisfiedLinkError e){
        }
    }

    /**
     * トークン取得エラー発生時の通知
     * @param error エラー
     */
    public void receiveTokenError(String error) {
        // エラーをunityに通知
        UnityPlayer.UnitySendMessage(this.mCallbackClass, this.mReceiveTokenError, error);
    }

    /**
     * Forwards the message to Unity, then may also post it as a local notification using the
     * stored key and icons and the given channel id; the other literal arguments are passed as
     * written.
     */
    public void receiveMessage(Context ctx, String message, String defaultChannelId, Boolean shownAsNotification) {
        // メッセージをunityに通知
        try {
            UnityPlayer.UnitySendMessage(this.mCallbackClass, this.mReceiveMessage,message);
        }catch(UnsatisfiedLinkError e){
        }
        // When the FCM message carried a notification payload, no local notification is registered
        // here.
        if (shownAsNotification) return;

        // 通知として表示されていない場合のみ、ローカル通知を登録
        UNNotificationHelper.getInstance().registNotification(ctx, this.mRemoteNotificationKey, "NotApply", "", message, this.mSmallIconResName, this.mLargeIconPathName, "", "", "", "", defaultChannelId, -1L, 0L);
    }

    /*
     * 受信エラー発生時の通知
     * @param error エラー
     */
    public void receiveMessageError(String error) {
        // エラーをunityに通知
        try {
            UnityPlayer.UnitySendMessage(this.mCallbackClass, this.mReceiveMessageError, error);
        }catch(UnsatisfiedLinkError e){
        }
    }
}
