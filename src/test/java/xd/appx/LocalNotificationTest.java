/*
 * Checks local notifications in two ways: through the handle Unity reaches by name, and through
 * the jp.torvinia sender called directly, by reading the shadowed alarm and notification services.
 * A register request schedules an RTC_WAKEUP alarm. Firing that alarm's PendingIntent and then
 * idling the main looper delivers its broadcast, and a notification is then posted under the
 * request code as its id. Cancel and unregister must take alarms off the schedule before they
 * fire, and the setting event opens the system's per-app notification settings.
 */
package xd.appx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import jp.torvinia.unity.notificationlocal.NotificationLocalSender;
import xd.unity.AppTestBase;
import xd.unity.UnityEntry;

/** J21 local notifications: the LocalNotificationSender handle (xd.appx) and jp.torvinia's NotificationLocalSender. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest extends AppTestBase {

    /**
     * Shadow of the activity's alarm service, so scheduled alarms can be inspected and fired
     * without waiting in real time.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Fires the next alarm (taking it off the schedule): its broadcast reaches the manifest's receiver. */
    private void fireNextAlarm() throws Exception {
        // Unlike peekNextScheduledAlarm, getNextScheduledAlarm removes the alarm from the
        // schedule. With nothing scheduled it gives null, and the next line then throws
        // NullPointerException.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        alarm.operation.send();
        // The broadcast only arrives once the main looper runs, so the notification exists only
        // after this idle.
        idle();
    }

    @Test
    public void registeredNotificationIsPostedWhenItsAlarmFires() throws Exception {
        // Read before the request so the trigger time can be bounded on both sides. With seconds
        // 60 it must fall between before + 60000 and now + 60000 ms.
        long before = System.currentTimeMillis();
        request("LocalNotificationSender", 1, "{\"event\":\"register\",\"request_code\":5,\"title\":\"Energy\",\"body\":\"Full again\","
                + "\"icon_small\":\"xd_notification_small\",\"icon_large\":\"\",\"seconds\":60}");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
        // A register request sends nothing back to Unity; its only effect is the alarm.
        assertTrue("no reply", com.unity3d.player.UnityPlayer.messages.isEmpty());

        fireNextAlarm();
        // The notification id is the request_code of the register call, 5.
        Notification posted = shadowOf(notifications()).getNotification(5);
        assertEquals("Energy", shadowOf(posted).getContentTitle().toString());
        assertEquals("Full again", shadowOf(posted).getContentText().toString());
        // icon_small is given as a drawable's name and must resolve to the app's resource id for
        // that drawable.
        assertEquals(xd.app.R.drawable.xd_notification_small, posted.getSmallIcon().getResId());
        // The tap intent's saved Intent targets the splash activity, not the game activity.
        assertEquals("taps open the launcher", xd.app.SplashActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void cancelledOrUnregisteredBeforeItFiresNothingIsPosted() {
        // One template filled with the request code by String.format, so the two registrations
        // differ only in their code and both alarms are scheduled, giving a size of 2.
        String register = "{\"event\":\"register\",\"request_code\":%d,\"title\":\"t\",\"body\":\"b\",\"icon_small\":\"\",\"icon_large\":\"\",\"seconds\":30}";
        request("LocalNotificationSender", 1, String.format(register, 7));
        request("LocalNotificationSender", 2, String.format(register, 8));
        assertEquals(2, alarms().getScheduledAlarms().size());
        // cancel and unregister each clear the alarm for their own code. After both, the schedule
        // is empty and no notification was ever posted.
        request("LocalNotificationSender", 3, "{\"event\":\"cancel\",\"request_code\":7}");
        request("LocalNotificationSender", 4, "{\"event\":\"unregister\",\"request_code\":8}");
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void settingOpensTheAppsNotificationSettingsAndBadRequestsThrow() {
        // The setting event starts an activity instead of replying, and its intent carries the app
        // package as an extra.
        request("LocalNotificationSender", 1, "{\"event\":\"setting\"}");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("xd.app", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // '{}' has no event, and the second input has no seconds or icon fields. Each must make
        // Request throw NullPointerException, and fail(json) names the input that did not.
        for (String json : new String[]{"{}", "{\"event\":\"register\",\"request_code\":1,\"title\":\"t\",\"body\":\"b\"}"}) {
            try {
                // Request is called directly here, with false as its last argument, so the
                // exception propagates out to the catch.
                UnityEntry.Request("LocalNotificationSender", 2, json, false);
                fail(json);
            } catch (NullPointerException expected) {
            }
        }
        // Neither refused request may leave an alarm behind.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void torviniaNotificationFiresAtItsEpochSecondOnItsChannel() throws Exception {
        // The jp.torvinia sender is used without any Unity request. Its channel is created first
        // and then found by id on the notification manager.
        NotificationLocalSender sender = new NotificationLocalSender();
        sender.RegisterChannel("events", "Events");
        assertEquals("Events", notifications().getNotificationChannel("events").getName().toString());
        // Register takes an epoch second, here one hour ahead, so the alarm must trigger at
        // exactly at * 1000 ms.
        long at = System.currentTimeMillis() / 1000 + 3600;
        sender.Register(11, "events", at, "tick", "Raid", "Starts now");
        // Code 12 is registered and then unregistered before anything fires. This leaves one alarm
        // and, after firing, exactly one posted notification, id 11.
        sender.Register(12, "events", at, "tick", "Other", "Dropped");
        sender.UnRegister(12);
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(at * 1000, alarms().peekNextScheduledAlarm().getTriggerAtMs());

        fireNextAlarm();
        assertEquals(1, shadowOf(notifications()).size());
        Notification posted = shadowOf(notifications()).getNotification(11);
        assertEquals("events", posted.getChannelId());
        assertEquals("Raid", shadowOf(posted).getContentTitle().toString());
        // Register is given no small icon, so the one posted must come from the manifest
        // meta-data.
        assertEquals("small icon from the manifest meta-data", xd.app.R.drawable.xd_notification_small, posted.getSmallIcon().getResId());
    }
}
