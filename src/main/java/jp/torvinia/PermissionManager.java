/*
 * Provides static helpers, called from Unity, to check and request runtime permissions, open this
 * app's system settings page, and report whether notifications are allowed. Each helper works
 * through UnityPlayer.currentActivity, so a current Unity activity must exist.
 */
package jp.torvinia;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.unity3d.player.UnityPlayer;

public class PermissionManager {

    // 指定したパーミッションが許可されていなければリクエストする
    public static void requestPermission(String permission) {
        // A request is made only when the permission is missing; the request code is 0, so the
        // result goes to the activity's onRequestPermissionsResult with that code.
        if(!hasPermission(permission)) {
            UnityPlayer.currentActivity.requestPermissions(new String[]{permission}, 0);
        }
    }

    // 指定したパーミッションが許可されているかどうか問い合わせる
    public static boolean hasPermission(String permission) {
        // Below API 23 there are no runtime permissions, so every permission is reported as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            int res = UnityPlayer.currentActivity.getApplicationContext().checkCallingOrSelfPermission(permission);
            return (res == PackageManager.PERMISSION_GRANTED);
        }

    }

    // アプリの詳細設定を開く
    public static void requestDetailsSettings() {
        // Opens the system details screen of this app, identified by a "package:" URI built from
        // the activity's package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", UnityPlayer.currentActivity.getPackageName(), null);
        intent.setData(uri);
        UnityPlayer.currentActivity.startActivityForResult(intent, 0);
    }

    //通知の許可状態を取得
    public static boolean isPermitNotification(String channelID) {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // From API 26, a channel whose importance is NONE counts as blocked even when app-level
        // notifications are enabled; if the channel does not exist, only the app-level setting
        // decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager _manager = context.getSystemService(NotificationManager.class);
            if (_manager.getNotificationChannel(channelID) != null) {
                return manager.areNotificationsEnabled()
                        && (_manager.getNotificationChannel(channelID).getImportance() != NotificationManager.IMPORTANCE_NONE);
            }
        }
        return manager.areNotificationsEnabled();
    }
}
