/*
 * Keeps, in a lazily created singleton, the extras of an intent that was tagged with this
 * library's notification type. onNewIntent stores the extras only when the TYPE extra starts with
 * the library prefix, and clears them otherwise. getNotifyExtras therefore returns null unless the
 * latest intent was tagged. disposeNotifyExtras clears the stored extras once they have been used.
 */
package jp.co.zenledex.lib.Notification;

import android.content.Intent;
import android.os.Bundle;

/**
 * 通知詳細
 */
public class UNNotificationData {
    /**
     * インスタンス保持
     */
    private static UNNotificationData _instance = null;

    /**
     * 通知の中身
     */
    private Bundle notifyExtras;

    /**
     * コンストラクタ
     */
    private UNNotificationData() {
        notifyExtras = null;
    }

    /**
     * インスタンス取得
     */
    public static UNNotificationData getInstance() {
        if (_instance == null) {
            _instance = new UNNotificationData();
        }
        return _instance;
    }

    /**
     * 通知データ取得
     */
    public Bundle getNotifyExtras() {
        return notifyExtras;
    }

    /**
     * 通知データ破棄
     */
    public void disposeNotifyExtras() {
        notifyExtras = null;
    }

    /**
     * 通知データ格納
     */
    public static void onNewIntent(Intent intent) {
        String type = intent.getStringExtra(UR_EXTRA_TYPE);
        // A missing TYPE extra or any other value takes the else branch, so a stale bundle from an
        // earlier intent is never kept.
        if (type != null && type.startsWith(UR_TYPE_PREFIX)) {
            UNNotificationData.getInstance().notifyExtras = intent.getExtras();
        } else {
            UNNotificationData.getInstance().notifyExtras = null;
        }
    }

    /**
     * PRIVATE PROPERTIES
     */
    private static final String UR_TYPE_PREFIX = "application/vnd.jp.co.zenledex.lib.Notification.key-";

    private static final String UR_EXTRA_TYPE = "jp.co.zenledex.lib.Notification.TYPE";
}
