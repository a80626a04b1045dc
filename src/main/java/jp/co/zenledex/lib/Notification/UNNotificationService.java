package jp.co.zenledex.lib.Notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.unity3d.player.UnityPlayer;

/**
 * Scheduler below Android O: an exact alarm starts this service at the trigger time, and it posts
 * the notification that UNNotificationJobService posts from O on (same extras, tag, id and tap
 * intent). The alarm's request code is the type's hashCode, so registering a key again replaces
 * its alarm and cancel finds it by the same type string.
 */
public class UNNotificationService extends Service {
	public static void schedule(Context context, UNNotificationHelper.RegistParams params, long triggerAtMillis) {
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

	public static void cancel(Context context, String type) {
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pendingIntent(context, type, new Intent(context, UNNotificationService.class)));
	}

	private static PendingIntent pendingIntent(Context context, String type, Intent intent) {
		return PendingIntent.getService(context, type.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) notify(intent);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void notify(Intent intent) {
		String type = intent.getStringExtra(UNNotificationHelper.EXTRA_TYPE);
		String key = intent.getStringExtra(UNNotificationHelper.EXTRA_KEY);
		String style = intent.getStringExtra(UNNotificationHelper.EXTRA_STYLE);
		int smallIconId = intent.getIntExtra(UNNotificationHelper.EXTRA_SMALL_ICON_ID, -1);
		int id = intent.getIntExtra(UNNotificationHelper.EXTRA_ID, -1);
		String contentTitle = intent.getStringExtra(UNNotificationHelper.EXTRA_CONTENT_TITLE);
		String contentText = intent.getStringExtra(UNNotificationHelper.EXTRA_CONTENT_TEXT);
		String largeIconPathName = intent.getStringExtra(UNNotificationHelper.EXTRA_LARGE_ICON_PATH_NAME);
		String bigContentTitle = intent.getStringExtra(UNNotificationHelper.EXTRA_BIG_CONTENT_TITLE);
		String summaryText = intent.getStringExtra(UNNotificationHelper.EXTRA_SUMMARY_TEXT);
		String bigPicturePathName = intent.getStringExtra(UNNotificationHelper.EXTRA_BIG_PICTURE_PATH_NAME);
		String bigText = intent.getStringExtra(UNNotificationHelper.EXTRA_BIG_TEXT);
		String activityName = intent.getStringExtra(UNNotificationHelper.EXTRA_ACTIVITY_NAME);
		String channelId = intent.getStringExtra(UNNotificationHelper.EXTRA_CHANNEL_ID);
		// The same required fields as the job service; anything missing drops the notification.
		if (type == null || smallIconId == -1 || contentTitle == null || contentText == null
				|| id == -1 || channelId == null) {
			return;
		}

		Class<?> nextActivityClass = null;
		if (UnityPlayer.currentActivity != null) {
			nextActivityClass = UnityPlayer.currentActivity.getClass();
		} else {
			try {
				nextActivityClass = Class.forName(activityName);
			} catch (Exception e) {}
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
				.setSmallIcon(smallIconId)
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setAutoCancel(true);
		if (largeIconPathName != null && largeIconPathName.length() > 0) {
			Bitmap largeIcon = BitmapFactory.decodeFile(largeIconPathName);
			if (largeIcon != null) builder.setLargeIcon(largeIcon);
		}
		Bitmap bigPicture = UNNotificationHelper.BIG_PICTURE_STYLE.equals(style) && bigPicturePathName != null
				&& bigPicturePathName.length() > 0 ? BitmapFactory.decodeFile(bigPicturePathName) : null;
		if (bigPicture != null) {
			NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle().bigPicture(bigPicture);
			if (bigContentTitle != null && bigContentTitle.length() > 0) bigStyle.setBigContentTitle(bigContentTitle);
			if (summaryText != null && summaryText.length() > 0) bigStyle.setSummaryText(summaryText);
			builder.setStyle(bigStyle);
		} else if (UNNotificationHelper.BIG_TEXT_STYLE.equals(style) && bigText != null && bigText.length() > 0) {
			NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle().bigText(bigText);
			if (bigContentTitle != null && bigContentTitle.length() > 0) bigStyle.setBigContentTitle(bigContentTitle);
			if (summaryText != null && summaryText.length() > 0) bigStyle.setSummaryText(summaryText);
			builder.setStyle(bigStyle);
		}

		if (nextActivityClass != null) {
			builder.setContentIntent(PendingIntent.getActivity(this, type.hashCode(),
					new Intent(this, nextActivityClass)
							.putExtra(UNNotificationHelper.EXTRA_TYPE, type)
							.putExtra(UNNotificationHelper.EXTRA_KEY, key)
							.putExtra(UNNotificationHelper.EXTRA_CONTENT_TEXT, contentText)
							.putExtra(UNNotificationHelper.EXTRA_ID, id),
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}

		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (key == null) {
			manager.notify(id, builder.build());
		} else {
			manager.notify(key, id, builder.build());
		}
	}
}
