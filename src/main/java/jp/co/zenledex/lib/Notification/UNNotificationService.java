/*
 * Schedules and cancels notification alarms, and when one fires hands its extras to
 * UNNotificationJobService.post, which builds the notification. schedule packs every RegistParams
 * field into the service intent, so the fired start carries everything it needs and nothing is
 * held in memory between scheduling and firing.
 */
package jp.co.zenledex.lib.Notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Scheduler below Android O: an exact alarm starts this service at the trigger time, and it posts
 * the notification that UNNotificationJobService posts from O on (same extras, tag, id and tap
 * intent). The alarm's request code is the type's hashCode, so registering a key again replaces
 * its alarm and cancel finds it by the same type string.
 */
public class UNNotificationService extends Service {
	public static void schedule(Context context, UNNotificationHelper.RegistParams params, long triggerAtMillis) {
		// Every field travels as an extra; a field added to RegistParams must be added here too,
		// or the posted notification will lack it.
		Intent intent = new Intent(context, UNNotificationService.class)
				.putExtra(UNNotificationHelper.EXTRA_TYPE, params.extraType)
				.putExtra(UNNotificationHelper.EXTRA_KEY, params.key)
				.putExtra(UNNotificationHelper.EXTRA_STYLE, params.style)
				.putExtra(UNNotificationHelper.EXTRA_SMALL_ICON_ID, params.smallIconId)
				.putExtra(UNNotificationHelper.EXTRA_ID, params.notificationId)
				.putExtra(UNNotificationHelper.EXTRA_CONTENT_TITLE, params.contentTitle)
				.putExtra(UNNotificationHelper.EXTRA_CONTENT_TEXT, params.contentText)
				.putExtra(UNNotificationHelper.EXTRA_LARGE_ICON_PATH_NAME, params.largeIconPathName)
				.putExtra(UNNotificationHelper.EXTRA_BIG_CONTENT_TITLE, params.bigContentTitle)
				.putExtra(UNNotificationHelper.EXTRA_SUMMARY_TEXT, params.summaryText)
				.putExtra(UNNotificationHelper.EXTRA_BIG_PICTURE_PATH_NAME, params.bigPicturePathName)
				.putExtra(UNNotificationHelper.EXTRA_BIG_TEXT, params.bigText)
				.putExtra(UNNotificationHelper.EXTRA_ACTIVITY_NAME, params.activityName)
				.putExtra(UNNotificationHelper.EXTRA_CHANNEL_ID, params.channelId);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// A trigger time already past makes the alarm fire at once.
		alarm.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent(context, params.extraType, intent));
	}

	/**
	 * type must not be null, since its hashCode is taken. The bare intent still matches the
	 * scheduled one, because PendingIntent matching ignores extras and compares the component and
	 * the request code.
	 */
	public static void cancel(Context context, String type) {
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pendingIntent(context, type, new Intent(context, UNNotificationService.class)));
	}

	private static PendingIntent pendingIntent(Context context, String type, Intent intent) {
		// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the new ones;
		// FLAG_IMMUTABLE is needed from Android 12, which rejects pending intents that lack a
		// mutability flag.
		return PendingIntent.getService(context, type.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start with no intent or no extras posts nothing but still stops the service.
		if (intent != null && intent.getExtras() != null) UNNotificationJobService.post(this, intent.getExtras());
		// stopSelf(startId) stops only when no later start has arrived, so a second alarm that
		// fires in the meantime is still handled; START_NOT_STICKY keeps the system from
		// restarting the service after it is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	/**
	 * Binding is not supported; returning null refuses every bind.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
