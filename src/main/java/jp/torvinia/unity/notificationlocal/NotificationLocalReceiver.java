/*
 * Handles the broadcast that NotificationLocalSender.Register schedules with an alarm. It reads
 * the id, channel, ticker, title and text extras stored under PushType names and posts a
 * notification that opens the app's launch activity when tapped. The small icon is the app icon
 * unless the manifest meta-data "smallicon" entry names another resource. pushID becomes the
 * notification id, so a later notification with the same id replaces the shown one.
 */
package jp.torvinia.unity.notificationlocal;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationLocalReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Falls back to id 0 when the extra is missing.
        int pushID = intent.getIntExtra(NotificationLocalSender.PushType.ID.GetName(), 0);
        String channelID = intent.getStringExtra(NotificationLocalSender.PushType.CHANNEL_ID.GetName());
        String ticker = intent.getStringExtra(NotificationLocalSender.PushType.TICKER.GetName());
        String title = intent.getStringExtra(NotificationLocalSender.PushType.CONTENT_TITLE.GetName());
        String text = intent.getStringExtra(NotificationLocalSender.PushType.CONTENT_TEXT.GetName());
        // Opaque black accent color.
        int accentColor = Color.argb(0xFF, 0x00, 0x00, 0x00);
        // All notifications share request code 0, so FLAG_CANCEL_CURRENT replaces any
        // PendingIntent made for an earlier one; FLAG_IMMUTABLE is required for PendingIntents
        // from API 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, 0, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int iconResourceId = 0;

        PackageManager pckgMgr = context.getPackageManager();
        ApplicationInfo appInfo;
        try {
            // GET_META_DATA is required, otherwise appInfo.metaData stays null and no small icon
            // is read below.
            appInfo = pckgMgr.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // The app icon is the default, used when no meta-data override is present.
            iconResourceId = appInfo.icon;
            // アイコンのリソースIDを取得
            int smallIcon = appInfo.metaData != null ? appInfo.metaData.getInt("jp.torvinia.unity.notificationlocal.smallicon") : 0;
            // アイコンの指定があれば差し替え
            if (smallIcon != 0 && smallIcon != -1) {
                iconResourceId = smallIcon;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Without package info no notification is posted.
            return;
        }

        NotificationCompat.Builder builder;

        // API 26 and above need the channel id, which must name a channel created earlier, for
        // example by RegisterChannel; older versions use the constructor without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, channelID);
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        builder
                .setContentIntent(pendingIntent)
                .setSmallIcon(iconResourceId)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setColor(accentColor);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(pushID, builder.build());

    }
}
