/*
 * Exercises local notifications and push under Robolectric. registNotification schedules a
 * JobScheduler job whose id is the hash of EXTRA_TYPE_PREFIX plus the key. runJob starts
 * UNNotificationJobService by hand and waits for the notification to be posted. A tap intent is
 * then passed through SplashActivity into XDActivity until handleNotification sends the key and
 * text to UnityPlayer.messages. Alarms below O start UNNotificationService instead, and the FCM
 * tests read the token and data messages from the same UnityPlayer.messages list. Helper
 * singletons are cleared before each test and the token is reset after, because both live in
 * static fields.
 */
package jp.co.zenledex.lib.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.MessageForwardingService;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;

import xd.app.R;
import xd.app.SplashActivity;
import xd.app.XDActivity;
import xd.unity.AppTestBase;

/** J21 zenledex notifications (job service, pre-O alarm service, tap back to Unity) and J22 push (FCM stand-in, FirebaseMsg). */
@RunWith(RobolectricTestRunner.class)
public class UNNotificationTest extends AppTestBase {
    /**
     * Jobs are looked up by (PREFIX + key).hashCode(), the same id the helper schedules under.
     */
    static final String PREFIX = UNNotificationHelper.EXTRA_TYPE_PREFIX;

    @Before
    public void freshSingletons() {
        // Nulls the static singletons by reflection, so each test starts with newly created
        // helpers.
        ReflectionHelpers.setStaticField(UNNotificationHelper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(UNFcmHelper.class, "mInstance", null);
        // Names the Unity object and method that later notification messages must carry, checked
        // as sent[0] and sent[1].
        UNNotificationHelper.setCallback("NotificationReceiver", "OnNotification");
    }

    @After
    public void standInToken() {
        // Restores the token that pendingTokenArrivesThroughTheRefreshService sets to null and
        // then to "fresh", so other tests get STAND_IN_TOKEN again.
        FirebaseInstanceId.setToken(FirebaseInstanceId.STAND_IN_TOKEN);
    }

    private JobScheduler jobs() {
        return (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    private NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Registers a big-text notification in which only the key, text and fire time (in epoch
     * seconds) vary; the big text is "Long " + text, which EXTRA_BIG_TEXT is later checked
     * against.
     */
    private static void regist(String key, String text, long epochSeconds) {
        UNNotificationHelper.registNotification(key, UNNotificationHelper.BIG_TEXT_STYLE, "Title", text, "", "",
                "Big title", "Summary", "", "Long " + text, "", epochSeconds, 0);
    }

    /** Runs the scheduled job as JobScheduler would, and waits for its worker thread to post. */
    private Notification runJob(String key) throws Exception {
        // If the key was never scheduled or has been cancelled, getPendingJob gives null and
        // job.getId() throws.
        JobInfo job = jobs().getPendingJob((PREFIX + key).hashCode());
        UNNotificationJobService service = Robolectric.buildService(UNNotificationJobService.class).create().get();
        // onStartJob must return true, meaning the work goes on off the calling thread, which is
        // why the loop below polls.
        assertTrue(service.onStartJob(jobParameters(job.getId(), job.getExtras())));
        // The notification is posted with the key as its tag and R.string.app_name as its id, so
        // that pair finds it.
        int id = R.string.app_name;
        // Polls at most 500 times with 10 ms sleeps, about 5 s, and then gives up whether or not
        // the notification appeared; idle() then runs pending main-thread work before the final
        // read.
        for (int i = 0; i < 500 && shadowOf(notifications()).getNotification(key, id) == null; i++) Thread.sleep(10);
        idle();
        return shadowOf(notifications()).getNotification(key, id);
    }

    /**
     * Builds JobParameters through the public constructor with the most parameters, filling each
     * parameter by its type. The first int gets jobId and any later int gets 0. Booleans get
     * false, the PersistableBundle gets the extras, a Bundle is new and empty, and a String is
     * empty. Any other parameter type stays null.
     */
    static JobParameters jobParameters(int jobId, PersistableBundle extras) throws Exception {
        Constructor<?> c = null;
        for (Constructor<?> k : JobParameters.class.getConstructors()) {
            // On a tie the earlier constructor is kept, since only a strictly larger count
            // replaces it.
            if (c == null || k.getParameterCount() > c.getParameterCount()) c = k;
        }
        Object[] args = new Object[c.getParameterCount()];
        Class<?>[] types = c.getParameterTypes();
        boolean idSet = false;
        for (int i = 0; i < args.length; i++) {
            if (types[i] == int.class) { args[i] = idSet ? 0 : jobId; idSet = true; }
            else if (types[i] == boolean.class) args[i] = false;
            else if (types[i] == PersistableBundle.class) args[i] = extras;
            else if (types[i] == Bundle.class) args[i] = new Bundle();
            else if (types[i] == String.class) args[i] = "";
        }
        return (JobParameters) c.newInstance(args);
    }

    @Test
    public void scheduledNotificationIsPostedAndItsTapReachesUnity() throws Exception {
        // The "xd_default" channel must already exist, with its name taken from resources, before
        // anything is registered.
        assertEquals("default channel from resources", "Notifications",
                notifications().getNotificationChannel("xd_default").getName().toString());
        // The fire time is 120 s ahead in whole seconds. Dividing by 1000 drops up to 999 ms, so
        // the minimum latency is at most 120000 ms, and the lower bound of 100000 allows up to 20
        // s of elapsed time.
        long at = System.currentTimeMillis() / 1000 + 120;
        regist("daily", "Text daily", at);
        regist("weekly", "Text weekly", at);
        JobInfo job = jobs().getPendingJob((PREFIX + "daily").hashCode());
        assertTrue(job.getMinLatencyMillis() > 100000 && job.getMinLatencyMillis() <= 120000);
        // The job may run as late as 30 s after its earliest time.
        assertEquals(job.getMinLatencyMillis() + 30000, job.getMaxExecutionDelayMillis());
        // The job carries the launcher's class name, so a tap opens SplashActivity first.
        assertEquals(SplashActivity.class.getName(), job.getExtras().getString(UNNotificationHelper.EXTRA_ACTIVITY_NAME));

        Notification daily = runJob("daily");
        Notification weekly = runJob("weekly");
        assertEquals("xd_default", daily.getChannelId());
        assertEquals(R.mipmap.notification_icon, daily.getSmallIcon().getResId());
        assertEquals("Long Text daily", daily.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // Distinct request codes keep the two PendingIntents from being matched as one, which
        // would give both notifications the same tap extras.
        assertNotEquals("each notification keeps its own tap intent",
                shadowOf(daily.contentIntent).getRequestCode(), shadowOf(weekly.contentIntent).getRequestCode());
        Intent tap = shadowOf(daily.contentIntent).getSavedIntent();
        assertEquals("daily", tap.getStringExtra(UNNotificationHelper.EXTRA_KEY));

        // The tap opens the launcher, whose splash hands on to the game, which asks the helper what launched it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        // The splash's next started activity is the intent it passes on; XDActivity started with
        // it is the launch that handleNotification inspects.
        Robolectric.buildActivity(XDActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        assertTrue(UNNotificationHelper.handleNotification());
        // Each Unity message is {object, method, payload}, and the payload is the key joined
        // directly to the content text: "daily" + "Text daily".
        String[] sent = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertEquals("NotificationReceiver", sent[0]);
        assertEquals("OnNotification", sent[1]);
        assertEquals("dailyText daily", sent[2]);
        // Handling a tap removes only the tapped notification, so weekly stays posted.
        assertNull("the tapped notification is removed", shadowOf(notifications()).getNotification("daily", R.string.app_name));
        assertNotNull(shadowOf(notifications()).getNotification("weekly", R.string.app_name));

        // After a plain XDActivity start, handleNotification must return false even though a tap
        // was handled before.
        ActivityController<XDActivity> game = Robolectric.buildActivity(XDActivity.class).setup();
        assertFalse("an ordinary launch is no tap", UNNotificationHelper.handleNotification());

        // A tap while the game runs: the splash hands on to the running game as a new intent.
        splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(weekly.contentIntent).getSavedIntent()).setup().get();
        // newIntent hands the forwarded tap to the already running game instead of creating a new
        // activity.
        game.newIntent(shadowOf(splash).getNextStartedActivity());
        assertTrue(UNNotificationHelper.handleNotification());
        assertEquals("weeklyText weekly", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2]);
    }

    @Test
    public void cancelledBeforeItFiresOrIncompleteNothingIsPosted() throws Exception {
        long at = System.currentTimeMillis() / 1000 + 60;
        regist("a", "x", at);
        regist("b", "y", at);
        regist("c", "z", at);
        // Cancelling "a" must remove its job and leave the jobs for "b" and "c".
        UNNotificationHelper.cancelNotification("a");
        assertNull(jobs().getPendingJob((PREFIX + "a").hashCode()));
        assertEquals(2, jobs().getAllPendingJobs().size());

        // Takes b's extras and removes the channel id, so the job service gets incomplete data and
        // must post nothing.
        PersistableBundle incomplete = jobs().getPendingJob((PREFIX + "b").hashCode()).getExtras();
        incomplete.remove(UNNotificationHelper.EXTRA_CHANNEL_ID);
        UNNotificationJobService service = Robolectric.buildService(UNNotificationJobService.class).create().get();
        service.onStartJob(jobParameters(1, incomplete));
        // Waits a fixed 200 ms for the worker thread, since there is no posted notification to
        // poll for.
        Thread.sleep(200);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        // cancelAllNotification must clear every remaining job, here those for "b" and "c".
        UNNotificationHelper.cancelAllNotification();
        assertTrue(jobs().getAllPendingJobs().isEmpty());
    }

    @Test
    public void belowOreoAnExactAlarmStartsTheNotificationService() throws Exception {
        // Schedules through UNNotificationService with an absolute time in milliseconds, unlike
        // regist, which passes epoch seconds.
        UNNotificationHelper helper = UNNotificationHelper.getInstance();
        long at = System.currentTimeMillis() + 60000;
        // RegistParams is an inner class, so it is created from a helper instance.
        UNNotificationService.schedule(activity, helper.new RegistParams(PREFIX + "old", "old", "NotApply", R.mipmap.notification_icon,
                R.string.app_name, "T", "Hello", "", "", "", "", "", XDActivity.class.getName(), "xd_default"), at);
        UNNotificationService.schedule(activity, helper.new RegistParams(PREFIX + "gone", "gone", "NotApply", R.mipmap.notification_icon,
                R.string.app_name, "T", "Bye", "", "", "", "", "", XDActivity.class.getName(), "xd_default"), at);
        // Cancelling by the prefixed key removes that alarm and leaves only "old".
        UNNotificationService.cancel(activity, PREFIX + "gone");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm is set for exactly the given time, with no rounding.
        assertEquals(at, alarm.getTriggerAtMs());

        // The saved intent of the alarm's PendingIntent is used to start the service as the alarm
        // would when it fires.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        Robolectric.buildService(UNNotificationService.class, fired).create().startCommand(0, 1);
        Notification posted = shadowOf(notifications()).getNotification("old", R.string.app_name);
        assertEquals("Hello", shadowOf(posted).getContentText().toString());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("old", tap.getStringExtra(UNNotificationHelper.EXTRA_KEY));
        // The tap intent carries the key and the content text on to the activity.
        assertEquals("Hello", tap.getStringExtra(UNNotificationHelper.EXTRA_CONTENT_TEXT));
    }

    @Test
    public void pushTokenAndDataMessagesReachUnity() {
        // The first argument is the key for the local notification job; the next two name the
        // Unity object and the token method.
        UNFcmHelper.obtainRegistrationToken("push", "Push", "OnToken", "OnTokenError", "OnMessage", "OnMessageError");
        // A token is already available, so it is sent at once as the first message.
        String[] token = UnityPlayer.messages.get(0);
        assertEquals("Push", token[0]);
        assertEquals("OnToken", token[1]);
        assertEquals(FirebaseInstanceId.STAND_IN_TOKEN, token[2]);

        UNFcmListenerService service = Robolectric.buildService(UNFcmListenerService.class).create().get();
        // A data-only message with a "message" entry is sent to Unity and also scheduled as an
        // immediate local notification.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("message", "Gift!").build());
        assertEquals("Gift!", UnityPlayer.messages.get(1)[2]);
        assertEquals("OnMessage", UnityPlayer.messages.get(1)[1]);
        JobInfo local = jobs().getPendingJob((PREFIX + "push").hashCode());
        assertEquals("shown at once as a local notification", 0, local.getMinLatencyMillis());
        assertEquals("xd_default", local.getExtras().getString(UNNotificationHelper.EXTRA_CHANNEL_ID));
        // Clears that job so the later check that no job was scheduled means something.
        jobs().cancelAll();

        Bundle withNotification = new Bundle();
        // With a gcm.n.title entry the message carries a notification part; Unity still gets the
        // text, but no local job may be scheduled.
        withNotification.putString("gcm.n.title", "Shown by the system");
        withNotification.putString("message", "Again");
        service.onMessageReceived(new RemoteMessage(withNotification));
        assertEquals("Again", UnityPlayer.messages.get(2)[2]);
        assertTrue("no second, local notification", jobs().getAllPendingJobs().isEmpty());
        // Without a "message" entry nothing reaches Unity, so the count stays at 3.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("other", "x").build());
        assertEquals("no message key: ignored", 3, UnityPlayer.messages.size());
    }

    @Test
    public void pendingTokenArrivesThroughTheRefreshService() {
        // With no token yet, obtainRegistrationToken sends nothing; the token must arrive later
        // through onTokenRefresh.
        FirebaseInstanceId.setToken(null);
        UNFcmHelper.obtainRegistrationToken("push", "Push", "OnToken", "OnTokenError", "OnMessage", "OnMessageError");
        assertTrue(UnityPlayer.messages.isEmpty());
        FirebaseInstanceId.setToken("fresh");
        Robolectric.buildService(UNInstanceIDListenerService.class).create().get().onTokenRefresh();
        assertEquals("fresh", UnityPlayer.messages.get(0)[2]);
        // Auto-init is switched off and read back, then turned on again afterwards.
        UNFcmHelper.setAutoInitEnabled(false);
        assertFalse(UNFcmHelper.isAutoInitEnabled());
        UNFcmHelper.setAutoInitEnabled(true);
    }

    @Test
    public void anIntentOpenedFromAPushIsForwardedToFirebase() {
        Intent opened = new Intent(Intent.ACTION_MAIN).setData(Uri.parse("xdapp://push")).putExtra("google.message_id", "m1");
        controller.newIntent(opened);
        Intent forwarded = shadowOf(activity).getNextStartedService();
        // Other services may be started first, so started services are drained until the
        // forwarding one appears; if none does, getNextStartedService eventually gives null and
        // getComponent throws.
        while (!forwarded.getComponent().getClassName().equals(MessageForwardingService.class.getName())) {
            forwarded = shadowOf(activity).getNextStartedService();
        }
        assertEquals(MessageForwardingService.class.getName(), forwarded.getComponent().getClassName());
        // The forwarded intent gets the RECEIVE action and keeps the message id and the data URI.
        assertEquals("com.google.android.c2dm.intent.RECEIVE", forwarded.getAction());
        assertEquals("m1", forwarded.getStringExtra("google.message_id"));
        assertEquals("xdapp://push", forwarded.getDataString());
    }
}
