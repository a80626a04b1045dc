/*
 * Schedules notifications with JobScheduler and posts them when the job runs. schedule copies a
 * RegistParams into the job's extras and uses the type's hashCode as the job id. cancel and
 * cancelAll remove jobs from the scheduler. When the system starts the job, onStartJob moves the
 * work to a thread, where post builds and shows the notification and jobFinished ends the job. The
 * tap intent carries type, key, text and id, which UNNotificationHelper.handleNotification reads
 * back and uses to cancel the notification.
 */
package jp.co.zenledex.lib.Notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BaseBundle;
import android.os.PersistableBundle;
import android.support.v4.app.NotificationCompat;

import com.unity3d.player.UnityPlayer;

public class UNNotificationJobService extends JobService {
	private static final String TAG = "UNNotificationJobService";
	/**
	 * Default window in milliseconds between the earliest run time and the deadline when the
	 * caller gives no positive maximumDelay.
	 */
	private static final long OVERRIDE_DEADLINE = 30000;

	public static void schedule(Context context, UNNotificationHelper.RegistParams params, long triggerAtMillis, long maximumDelay) {
		PersistableBundle bundle = new PersistableBundle();
		bundle.putString(UNNotificationHelper.EXTRA_TYPE, params.extraType);
		bundle.putString(UNNotificationHelper.EXTRA_KEY, params.key);
		bundle.putString(UNNotificationHelper.EXTRA_STYLE, params.style);
		bundle.putInt(UNNotificationHelper.EXTRA_SMALL_ICON_ID, params.smallIconId);
		bundle.putInt(UNNotificationHelper.EXTRA_ID, params.notificationId);
		bundle.putString(UNNotificationHelper.EXTRA_CONTENT_TITLE, params.contentTitle);
		bundle.putString(UNNotificationHelper.EXTRA_CONTENT_TEXT, params.contentText);
		bundle.putString(UNNotificationHelper.EXTRA_LARGE_ICON_PATH_NAME, params.largeIconPathName);
		bundle.putString(UNNotificationHelper.EXTRA_BIG_CONTENT_TITLE, params.bigContentTitle);
		bundle.putString(UNNotificationHelper.EXTRA_SUMMARY_TEXT, params.summaryText);
		bundle.putString(UNNotificationHelper.EXTRA_BIG_PICTURE_PATH_NAME, params.bigPicturePathName);
		bundle.putString(UNNotificationHelper.EXTRA_BIG_TEXT, params.bigText);
		bundle.putString(UNNotificationHelper.EXTRA_ACTIVITY_NAME, params.activityName);
		bundle.putString(UNNotificationHelper.EXTRA_CHANNEL_ID, params.channelId);

		// A past trigger time gives a negative delay, which is clamped to run as soon as allowed.
		// For example, a delay of 60000 with maximumDelay 0 gives a latency of 60000 and a
		// deadline of 90000.
		triggerAtMillis = triggerAtMillis > 0 ? triggerAtMillis : 0;
		maximumDelay = maximumDelay > 0 ? maximumDelay : OVERRIDE_DEADLINE;
		ComponentName componentName = new ComponentName(context, UNNotificationJobService.class);

		// Jobs with the same id replace each other, so registering the same key again replaces the
		// pending notification.
		JobInfo info = new JobInfo.Builder(params.extraType.hashCode(), componentName)
				.setExtras(bundle)
				.setMinimumLatency(triggerAtMillis)
				.setOverrideDeadline(triggerAtMillis+maximumDelay)
				.build();
		JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		scheduler.schedule(info);
	}

	/**
	 * Expects the full type string (prefix plus key), not the bare key, because schedule hashed
	 * that string.
	 */
	public static void cancel(Context context, String key) {
		JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		scheduler.cancel(key.hashCode());
	}

	/**
	 * Cancels every job this app has scheduled, not only notification jobs.
	 */
	public static void cancelAll(Context context) {
		JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		scheduler.cancelAll();
	}

	@Override
	public boolean onStartJob(JobParameters params) {
		new Thread(new AlarmRunnable(params)).start();
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		jobFinished(params, false);
		// Returning false asks the system not to reschedule the stopped job.
		return false;
	}

	private void registRemoteNotification(JobParameters params) {
		post(this, params.getExtras());
	}

	/**
	 * Posts the notification that the extras describe; UNNotificationService posts the same below
	 * Android O.
	 */
	static void post(Context context, BaseBundle bundle) {
		String type = bundle.getString(UNNotificationHelper.EXTRA_TYPE);
		int smallIconId = bundle.getInt(UNNotificationHelper.EXTRA_SMALL_ICON_ID, -1);
		String key = bundle.getString(UNNotificationHelper.EXTRA_KEY);
		String style = bundle.getString(UNNotificationHelper.EXTRA_STYLE);
		String contentTitle = bundle.getString(UNNotificationHelper.EXTRA_CONTENT_TITLE);
		String contentText = bundle.getString(UNNotificationHelper.EXTRA_CONTENT_TEXT);
		String largeIconPathName = bundle.getString(UNNotificationHelper.EXTRA_LARGE_ICON_PATH_NAME);
		String expandedContentTitle = bundle.getString(UNNotificationHelper.EXTRA_BIG_CONTENT_TITLE);
		String expandedSummaryContentText = bundle.getString(UNNotificationHelper.EXTRA_SUMMARY_TEXT);
		String expandedBigPicturePathName = bundle.getString(UNNotificationHelper.EXTRA_BIG_PICTURE_PATH_NAME);
		String expandedBigTextContentText = bundle.getString(UNNotificationHelper.EXTRA_BIG_TEXT);
		int id = bundle.getInt(UNNotificationHelper.EXTRA_ID, -1);
		String activityName = bundle.getString(UNNotificationHelper.EXTRA_ACTIVITY_NAME);
		String channelId = bundle.getString(UNNotificationHelper.EXTRA_CHANNEL_ID);

		// A missing required value ends the method silently, with no notification shown.
		if (type == null || smallIconId == -1 || contentTitle == null || contentText == null
				|| id == -1 || channelId == null) {
			return;
		}

		// A tap reopens the running Unity activity's class, or otherwise the stored launcher
		// activity name.
		Activity runningActivity = UnityPlayer.currentActivity;
		Class<?> nextActivityClass = null;
		if (runningActivity != null) {
			nextActivityClass = runningActivity.getClass();
		} else {
			try {
				nextActivityClass = Class.forName(activityName);
			} catch (ClassNotFoundException e) {}
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
				.setSmallIcon(smallIconId)
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setAutoCancel(true);

		// The large icon is added only when the file decodes to a bitmap.
		if (largeIconPathName.length()>0) {
			Bitmap largeIcon = BitmapFactory.decodeFile(largeIconPathName);
			if (largeIcon != null) {
				builder.setLargeIcon(largeIcon);
			}
		}

		// BigPictureStyle is applied only if its image decodes, and BigTextStyle only with
		// non-empty text. Any other style string leaves the plain notification.
		if (style.equals(UNNotificationHelper.BIG_PICTURE_STYLE) && expandedBigPicturePathName.length()>0) {
			Bitmap bigPicture = BitmapFactory.decodeFile(expandedBigPicturePathName);
			if (bigPicture != null) {
				NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
				bigStyle.bigPicture(bigPicture);
				if (expandedContentTitle.length()>0) {
					bigStyle.setBigContentTitle(expandedContentTitle);
				}
				if (expandedSummaryContentText.length()>0) {
					bigStyle.setSummaryText(expandedSummaryContentText);
				}
				builder.setStyle(bigStyle);
			}
		} else if (style.equals(UNNotificationHelper.BIG_TEXT_STYLE) && expandedBigTextContentText.length()>0) {
			NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
			bigStyle.bigText(expandedBigTextContentText);
			if (expandedContentTitle.length()>0) {
				bigStyle.setBigContentTitle(expandedContentTitle);
			}
			if (expandedSummaryContentText.length()>0) {
				bigStyle.setSummaryText(expandedSummaryContentText);
			}
			builder.setStyle(bigStyle);
		}

		// Prefixed types get their own request code, and FLAG_UPDATE_CURRENT refreshes that key's
		// extras instead of reusing stale ones.
		PendingIntent contentIntent = PendingIntent.getActivity(
				context,
				type.startsWith(UNNotificationHelper.EXTRA_TYPE_PREFIX)?type.hashCode():0,
				new Intent(context, nextActivityClass)
				.putExtra(UNNotificationHelper.EXTRA_TYPE, type)
				.putExtra(UNNotificationHelper.EXTRA_KEY, key)
				.putExtra(UNNotificationHelper.EXTRA_CONTENT_TEXT, contentText)
				.putExtra(UNNotificationHelper.EXTRA_ID, id),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setContentIntent(contentIntent);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The key is used as the notification tag, so notifications sharing one id stay separate
		// per key.
		if (key == null) {
			manager.notify(id, builder.build());
		} else {
			manager.notify(key, id, builder.build());
		}
	}

	/**
	 * Runs post off the main thread, where onStartJob is called, then ends the job without
	 * rescheduling.
	 */
	private class AlarmRunnable implements Runnable {
		private static final String TAG = "UNNotificationJobService.AlarmRunnable";
		private JobParameters mParams;

		public AlarmRunnable(JobParameters params) {
			mParams = params;
		}

		@Override
		public void run() {
			registRemoteNotification(mParams);
			jobFinished(mParams, false);
		}
	}
}
