/*
 * Schedules and cancels local notifications for Unity. RegisterChannel creates a channel on API 26
 * and above. Register packs the notification fields into an intent aimed at
 * NotificationLocalReceiver and sets a wake-up alarm to broadcast it; UnRegister cancels that
 * alarm. pushID serves as both the PendingIntent request code and, in the receiver, the
 * notification id, linking all three. PushType supplies the extra keys that sender and receiver
 * share.
 */
package jp.torvinia.unity.notificationlocal;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

public class NotificationLocalSender {

    /**
     * Creating a channel whose id already exists does not add a second one; the system keeps the
     * existing channel and its importance.
     */
    public void RegisterChannel(String channelID, String channelName) {
        //通知チャンネルを用意
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = UnityPlayer.currentActivity.getApplicationContext();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel notificationChannel = new NotificationChannel(
                    channelID,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            // Lets the full notification content appear on the lock screen.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }


    /**
     * triggerInSecond is an absolute wall-clock time in seconds, because RTC_WAKEUP expects epoch
     * milliseconds; for example 1,700,000,000 becomes 1,700,000,000,000 ms. Reusing a pushID
     * updates the same PendingIntent via FLAG_UPDATE_CURRENT and replaces its earlier alarm.
     */
    public void Register(int pushID, String channelID,long triggerInSecond, String ticker, String title, String text) {
        // Contextを取得
        Context applicationContext = UnityPlayer.currentActivity.getApplicationContext();

        // An explicit intent aimed at the receiver class, so the broadcast needs no intent filter.
        Intent notifyIntent = new Intent(applicationContext, NotificationLocalReceiver.class);

        // Intentにパラメータを追加
        notifyIntent.putExtra(PushType.ID.GetName(), pushID);
        notifyIntent.putExtra(PushType.CHANNEL_ID.GetName(), channelID);
        notifyIntent.putExtra(PushType.TICKER.GetName(), ticker);
        notifyIntent.putExtra(PushType.CONTENT_TITLE.GetName(), title);
        notifyIntent.putExtra(PushType.CONTENT_TEXT.GetName(), text);

        // PendingIntentの作成
        PendingIntent notifySender = PendingIntent.getBroadcast(applicationContext, pushID, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // AlarmManagerの取得
        AlarmManager alarmManager = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);

        // プッシュ情報を登録(秒をミリ秒に変換して指定する。)
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerInSecond * 1000, notifySender);
    }

    /**
     * Rebuilds an intent for the same receiver class with request code pushID. PendingIntent
     * matching ignores extras, so this finds the PendingIntent made by Register for that id.
     */
    public void UnRegister(int pushID) {

        Activity currentActivity = UnityPlayer.currentActivity;

        Context applicationContext = currentActivity.getApplicationContext();
        Intent intent = new Intent(applicationContext, NotificationLocalReceiver.class);

        // PushTypeを追加
        intent.putExtra(PushType.ID.GetName(), pushID);

        PendingIntent sender = PendingIntent.getBroadcast(currentActivity, pushID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 登録解除
        AlarmManager manager = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
        // Only the pending alarm is cancelled; a notification that is already shown stays.
        manager.cancel(sender);
    }

    /**
     * Each constant's value indexes names, so GetName returns a string equal to the constant's own
     * name, for example CHANNEL_ID gives "CHANNEL_ID". Reordering the constants or the array
     * without the other would change the extra keys.
     */
    public enum PushType {
        ID        (0),
        CHANNEL_ID(1),
        TICKER    (2),
        CONTENT_TITLE(3),
        CONTENT_TEXT(4);

        private static String[] names = {"ID","CHANNEL_ID","TICKER","CONTENT_TITLE","CONTENT_TEXT"};
        private final int value;

        PushType(int value) {
            this.value = value;
        }

        public String GetName() {
            return names[this.value];
        }
    }

}
