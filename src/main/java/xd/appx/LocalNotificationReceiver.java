/*
 * Builds and posts a local notification when a scheduled broadcast arrives. onReceive reads the
 * id, text, channel and icon names from the intent extras, using the keys that
 * LocalNotificationSender.PushType defines. It then points the tap action at the app's launch
 * activity and looks up the icons as drawables by name before posting under the given id. Any
 * exception is logged and the notification is skipped.
 */
package xd.appx;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class LocalNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing ID extra falls back to 0, so notifications that lack an id all share slot
            // 0 and replace one another.
            int id = intent.getIntExtra(LocalNotificationSender.PushType.ID.GetName(), 0);
            String channelID = intent.getStringExtra(LocalNotificationSender.PushType.CHANNEL_ID.GetName());
            String ticker = intent.getStringExtra(LocalNotificationSender.PushType.TICKER.GetName());
            String contentTitle = intent.getStringExtra(LocalNotificationSender.PushType.CONTENT_TITLE.GetName());
            String contentText = intent.getStringExtra(LocalNotificationSender.PushType.CONTENT_TEXT.GetName());
            String iconSmallName = intent.getStringExtra(LocalNotificationSender.PushType.ICON_SMALL.GetName());
            String iconLargeName = intent.getStringExtra(LocalNotificationSender.PushType.ICON_LARGE.GetName());

            // Alpha 255 and RGB 0,0,0 give opaque black as the accent colour.
            int argb = Color.argb(255, 0, 0, 0);

            // Tapping the notification opens the app's launch activity. Request code 0 with
            // FLAG_CANCEL_CURRENT means each new notification replaces the previous tap intent,
            // rather than reusing it.
            PendingIntent contentIntent = PendingIntent.getActivity(
                    context,
                    0,
                    context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            context.getPackageManager();

            // From Android O on, the builder takes the channel id from the extras; older versions
            // use the builder that takes no channel.
            NotificationCompat.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new NotificationCompat.Builder(context, channelID) : new NotificationCompat.Builder(context);
            builder.setContentIntent(contentIntent)
                    .setTicker(ticker)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setColor(argb);

            // The icon name is looked up as a drawable in this app's package; getIdentifier
            // returns 0 when no resource has that name, and then no small icon is set.
            int smallIconResId = context.getResources().getIdentifier(iconSmallName, "drawable", context.getPackageName());
            if (smallIconResId != 0 && smallIconResId != -1) {
                builder.setSmallIcon(smallIconResId);
            }

            int largeIconResId = context.getResources().getIdentifier(iconLargeName, "drawable", context.getPackageName());
            if (largeIconResId != 0 && largeIconResId != -1) {
                // decodeResource can return null, for example for a drawable that is not a bitmap,
                // so the large icon is only set on a successful decode.
                Bitmap bm = BitmapFactory.decodeResource(context.getResources(), largeIconResId);
                if (bm != null) builder.setLargeIcon(bm);
            }

            Notification notification = builder.build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting with an id that is already showing replaces that notification.
            notificationManager.notify(id, notification);
        } catch (Exception ex) {
            // Failures are only logged, so a bad extra or a missing icon never crashes the
            // receiver.
            Log.d("LocalNotificationReceiver", "Exception=" + ex);
        }
    }
}
