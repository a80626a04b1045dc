/*
 * Schedules, cancels and queries local notifications for Unity callers, and opens the app's
 * notification settings. ProcessRequest reads the "event" entry of the request map and dispatches
 * to RegistN, UnregistN, CancelN or showNotificationSettings. RegistN puts the notification fields
 * into an intent for LocalNotificationReceiver, using PushType names as extra keys, and sets an
 * alarm that fires that broadcast. The alarm's PendingIntent is keyed by request_code, so the same
 * code later finds, replaces or cancels that alarm. Every method that reaches a context needs
 * UnityPlayer.currentActivity to be set.
 */
package xd.appx;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.Map;

import xd.app.XDEvent;
import xd.event.EventManager;
import xd.sdk.MapInput;
import xd.unity.UnityHandle;

public class LocalNotificationSender extends UnityHandle {
    public enum PushType {
        /**
         * Each constant's value indexes names, so GetName returns the extra key, for example
         * CONTENT_TITLE(3) gives "CONTENT_TITLE".
         */
        ID(0), CHANNEL_ID(1), TICKER(2), CONTENT_TITLE(3), CONTENT_TEXT(4), ICON_SMALL(5), ICON_LARGE(6);

        private static String[] names = new String[]{"ID", "CHANNEL_ID", "TICKER", "CONTENT_TITLE", "CONTENT_TEXT", "ICON_SMALL", "ICON_LARGE"};
        private final int value;

        PushType(int value) {
            this.value = value;
        }

        public String GetName() {
            return names[value];
        }
    }

    public boolean notificationEnabled() {
        Context context = getContext();

        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * With FLAG_NO_CREATE, getBroadcast returns null instead of creating one, so this reports
     * whether a broadcast for this receiver and request code is still registered.
     */
    public static boolean hasPendingIntent(int id) {
        PendingIntent pending = getPendingIntent(id, PendingIntent.FLAG_NO_CREATE);
        return pending != null;
    }

    private static PendingIntent getPendingIntent(int id) {
        return getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent getPendingIntent(int id, int flag) {
        Context context = getContext();
        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        // FLAG_IMMUTABLE is always added to the caller's flag.
        return PendingIntent.getBroadcast(context, id, intent, flag | PendingIntent.FLAG_IMMUTABLE);
    }

    private static Context getContext() {
        return UnityPlayer.currentActivity.getApplicationContext();
    }

    public void showNotificationSettings() {
        Activity unityActivity = UnityPlayer.currentActivity;
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // The two plain string extras are set alongside Settings.EXTRA_APP_PACKAGE, so the
        // settings screen gets the package under both key styles.
        intent.putExtra("app_package", unityActivity.getPackageName());
        intent.putExtra("app_uid", unityActivity.getApplicationInfo().uid);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, unityActivity.getPackageName());
        unityActivity.startActivity(intent);
    }

    @Override
    public void ProcessRequest(int op, Map data) {
        switch ((String) MapInput.GetData(data, "event")) {
            case "register":
                RegistN(data);
                break;
            case "unregister":
                UnregistN(data);
                break;
            case "cancel":
                CancelN(data);
                break;
            case "setting":
                showNotificationSettings();
                break;
        }
    }

    /**
     * The intent targets the same receiver with the same request code as RegistN. PendingIntent
     * matching ignores extras, so this resolves to the registered broadcast and
     * AlarmManager.cancel drops its alarm.
     */
    private void UnregistN(Map<String, Object> data) {
        Activity unityActivity = UnityPlayer.currentActivity;
        int reqCode = (int) MapInput.GetData(data, "request_code");

        Context context = unityActivity.getApplicationContext();
        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        intent.putExtra(PushType.ID.GetName(), reqCode);
        PendingIntent pending = PendingIntent.getBroadcast(context, reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pending);
    }

    /**
     * request_code is used both as the PendingIntent request code and as the notification id.
     * Registering again with the same code replaces the earlier alarm, and FLAG_UPDATE_CURRENT
     * swaps in the new extras.
     */
    private void RegistN(Map<String, Object> data) {
        Context context = getContext();
        String body = (String) MapInput.GetData(data, "body");
        String title = (String) MapInput.GetData(data, "title");
        int reqCode = (int) MapInput.GetData(data, "request_code");
        String smallIcon = (String) MapInput.GetData(data, "icon_small");
        String largeIcon = (String) MapInput.GetData(data, "icon_large");
        int delaySec = (int) MapInput.GetData(data, "seconds");

        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        intent.putExtra(LocalNotificationSender.PushType.CONTENT_TEXT.GetName(), body);
        intent.putExtra(LocalNotificationSender.PushType.CONTENT_TITLE.GetName(), title);
        intent.putExtra(LocalNotificationSender.PushType.ID.GetName(), reqCode);
        intent.putExtra(LocalNotificationSender.PushType.ICON_SMALL.GetName(), smallIcon);
        intent.putExtra(LocalNotificationSender.PushType.ICON_LARGE.GetName(), largeIcon);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The trigger time is the current wall-clock time plus the delay, for example now + 60 s
        // when "seconds" is 60.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, delaySec);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at a wall-clock time. From M on, the alarm is exact even in
        // idle mode; KitKat to L use setExact; older versions use set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    /**
     * Cancels the PendingIntent itself and removes its alarm, so neither a pending alarm nor the
     * registered broadcast stays behind for this request code.
     */
    private void CancelN(Map<String, Object> data) {
        int reqCode = (int) MapInput.GetData(data, "request_code");

        Context context = getContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pending = getPendingIntent(reqCode);
        pending.cancel();
        alarmManager.cancel(pending);
    }

    @Override
    public String GetReceiver() {
        return "LocalNotificationSender";
    }

    /**
     * Subscribes to no events.
     */
    @Override
    public void Regist(EventManager<XDEvent> eventManager) {

    }
}
