/*
 * Bridges Unity to Android local notifications: it creates and deletes notification channels,
 * schedules a notification for a key, cancels it, and reports a tapped notification back to Unity.
 * registNotification packs its arguments and resource defaults into a RegistParams and hands it to
 * UNNotificationService below Android O or to UNNotificationJobService from O on. Both paths
 * identify a notification by EXTRA_TYPE_PREFIX plus its key. A single lazily created instance
 * holds the default-channel flag and the cached launcher activity name, while setCallback stores
 * the Unity receiver statically. handleNotification later reads the tapped notification's extras
 * and sends key plus text through UnitySendMessage.
 */
package jp.co.zenledex.lib.Notification;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.List;

public class UNNotificationHelper {
	public static final String NOT_APPLY = "NotApply";
	public static final String BIG_PICTURE_STYLE = "BigPictureStyle";
	public static final String BIG_TEXT_STYLE = "BigTextStyle";

	private static final String TAG = "UNNotificationHelper";

	/**
	 * Created on the first getInstance call and kept for the process; every static entry point
	 * goes through it.
	 */
	private static UNNotificationHelper mInstance;
	private String mActivityName = null;

	/**
	 * Set only by setCallback; until both this and mReceiveNotification are non-null, tapped
	 * notifications are consumed but not forwarded to Unity.
	 */
	private static String mCallbackClass;
	private static String mReceiveNotification;

	private boolean mInitialized = false;
	/**
	 * When true, setCallback and registNotification first try to create the channel described by
	 * the app's notification_channel_* resources.
	 */
	private boolean mImplicitlySetupDefaultNotificationChannel = true;

	private UNNotificationHelper() {
		initInternal();
	}

	public static UNNotificationHelper getInstance() {
		if (mInstance == null) {
			mInstance = new UNNotificationHelper();
		}
		return mInstance;
	}

	private boolean initInternal() {
		if (mInitialized) {
			return true;
		}

		mInitialized = true;

		return true;
	}

	private NotificationManager getNotificationManager(Context context) {
		return (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}


	/**
	 * Reads the channel id from the string resource notification_channel_id and returns true only
	 * if the system already has a channel with that id; below O it is always false.
	 */
	private boolean isDefaultNotificationChannel(Context context) {
		if (isLessThanAndroidO()) return false;

		Resources resources = context.getResources();
		String id = resources.getString(
				resources.getIdentifier(
						"notification_channel_id", "string", context.getPackageName()));
		return getNotificationManager(context).getNotificationChannel(id) != null;
	}


	/**
	 * Only affects calls made after it, so it must run before setCallback or registNotification to
	 * stop the implicit channel creation.
	 */
	public static void doNotImplicitlySetupDefaultNotificationChannel() {
		getInstance()._doNotImplicitlySetupDefaultNotificationChannel();
	}

	private void _doNotImplicitlySetupDefaultNotificationChannel() {
		mImplicitlySetupDefaultNotificationChannel = false;
	}


	public static boolean createNotificationChannel() {
		return createNotificationChannel(UnityPlayer.currentActivity);
	}

	private static boolean createNotificationChannel(Context context) {
		return getInstance()._createNotificationChannel(context);
	}

	public static boolean createNotificationChannel(String channelId, String channelName) {
		return getInstance()._createNotificationChannel(UnityPlayer.currentActivity,
				channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT, false);
	}

	public static boolean createNotificationChannel(String channelId, String channelName,
			int importance, boolean enableVibrate) {
		return getInstance()._createNotificationChannel(UnityPlayer.currentActivity,
				channelId, channelName, importance, enableVibrate);
	}

	/**
	 * Does nothing and returns false when the default channel already exists. Otherwise it builds
	 * the channel from the four notification_channel_* resources (string, string, integer, bool),
	 * which must all exist in the app package.
	 */
	private boolean _createNotificationChannel(Context context) {
		if (isDefaultNotificationChannel(context)) return false;

		Resources resources = context.getResources();
		String packageName = context.getPackageName();

		return _createNotificationChannel(context,
				resources.getString(resources.getIdentifier(
						"notification_channel_id", "string", packageName)),
				resources.getString(resources.getIdentifier(
						"notification_channel_name", "string", packageName)),
				resources.getInteger(resources.getIdentifier(
						"notification_channel_importance", "integer", packageName)),
				resources.getBoolean(resources.getIdentifier(
						"notification_channel_enable_vibration", "bool", packageName)));
	}

	private boolean _createNotificationChannel(Context context, String channelId, String channelName,
			int importance, boolean enableVibrate) {
		// Channels exist only from Android O, so older versions report false and create nothing.
		if (isLessThanAndroidO()) return false;

		NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
		channel.enableVibration(enableVibrate);

		getNotificationManager(context).createNotificationChannel(channel);

		return true;
	}

	public static boolean deleteNotificationChannel() {
		return deleteNotificationChannel(UnityPlayer.currentActivity);
	}

	/**
	 * Deletes the channel whose id is the notification_channel_id string resource.
	 */
	private static boolean deleteNotificationChannel(Context context) {
		Resources resources = context.getResources();
		String id = resources.getString(
				resources.getIdentifier(
						"notification_channel_id", "string", context.getPackageName()));
		return getInstance()._deleteNotificationChannel(context, id);
	}

	public static boolean deleteNotificationChannel(String channelId) {
		return getInstance()._deleteNotificationChannel(UnityPlayer.currentActivity, channelId);
	}

	private boolean _deleteNotificationChannel(Context context, String channelId) {
		if (isLessThanAndroidO()) return false;

		getNotificationManager(context).deleteNotificationChannel(channelId);

		return true;
	}

	/**
	 * Creates the default channel first, while the flag allows it. It then stores the Unity object
	 * and method that _receiveNotification targets.
	 */
	public static void setCallback(String className, String methodName){
		if (getInstance().mImplicitlySetupDefaultNotificationChannel) {
			getInstance()._createNotificationChannel(UnityPlayer.currentActivity);
		}

		getInstance();
		mCallbackClass = className;

		getInstance();
		mReceiveNotification = methodName;
	}


	/**
	 * Prepended to a caller's key to form the type string. That string's hashCode becomes the job
	 * id and the PendingIntent request code, so each key maps to one scheduled notification.
	 */
	public static final String EXTRA_TYPE_PREFIX			= "application/vnd.jp.co.zenledex.lib.Notification.key-";

	public static final String EXTRA_TYPE					= "jp.co.zenledex.lib.Notification.TYPE";
	public static final String EXTRA_KEY					= "jp.co.zenledex.lib.Notification.KEY";
	public static final String EXTRA_STYLE					= "jp.co.zenledex.lib.Notification.STYLE";
	public static final String EXTRA_SMALL_ICON_ID			= "jp.co.zenledex.lib.Notification.SMALL_ICON_ID";
	public static final String EXTRA_CONTENT_TITLE			= "jp.co.zenledex.lib.Notification.CONTENT_TITLE";
	public static final String EXTRA_CONTENT_TEXT			= "jp.co.zenledex.lib.Notification.CONTENT_TEXT";
	public static final String EXTRA_LARGE_ICON_PATH_NAME	= "jp.co.zenledex.lib.Notification.LARGE_ICON_PATH_NAME";
	public static final String EXTRA_BIG_CONTENT_TITLE		= "jp.co.zenledex.lib.Notification.BIG_CONTENT_TITLE";
	public static final String EXTRA_SUMMARY_TEXT			= "jp.co.zenledex.lib.Notification.SUMMARY_TEXT";
	public static final String EXTRA_BIG_PICTURE_PATH_NAME	= "jp.co.zenledex.lib.Notification.BIG_PICTURE_PATH_NAME";
	public static final String EXTRA_BIG_TEXT				= "jp.co.zenledex.lib.Notification.BIG_TEXT";

	public static final String EXTRA_ID						= "jp.co.zenledex.lib.Notification.ID";
	public static final String EXTRA_ACTIVITY_NAME			= "jp.co.zenledex.lib.Notification.ACTIVITY_NAME";
	public static final String EXTRA_CHANNEL_ID				= "jp.co.zenledex.lib.Notification.CHANNEL_ID";

	/**
	 * Unity entry point; triggerTime is in seconds, and maximumDelay is passed through unchanged
	 * to the job scheduler path.
	 */
	public static void registNotification(
			String key, String style, String contentTitle, String contentText, String iconName,
			String largeIconPathName, String expandedContentTitle, String expandedSummaryContentText,
			String expandedBigPicturePathName, String expandedBigTextContentText,
			String channelId,long triggerTime, long maximumDelay){
		Activity activity = UnityPlayer.currentActivity;
		getInstance().registNotification(
				activity, key, style, contentTitle, contentText, iconName,
				largeIconPathName, expandedContentTitle, expandedSummaryContentText,
				expandedBigPicturePathName, expandedBigTextContentText,
				channelId, triggerTime, maximumDelay);
	}

	public void registNotification(
			Context context, String key, String style,
			String contentTitle, String contentText,
			String iconName, String largeIconPathName,
			String expandedContentTitle, String expandedSummaryContentText,
			String expandedBigPicturePathName, String expandedBigTextContentText,
			String channelId,long triggerTime, long maximumDelay){
		// Without a context nothing is scheduled and no error is reported.
		if (context == null) return;

		if (mImplicitlySetupDefaultNotificationChannel) {
			_createNotificationChannel(context);
		}

		Resources resources = context.getResources();
		String packageName = context.getPackageName();

		String type = EXTRA_TYPE_PREFIX + key;
		// An empty iconName falls back to the mipmap resource named notification_icon.
		int smallIconId = resources.getIdentifier(iconName.length() > 0 ? iconName : "notification_icon", "mipmap", packageName);
		// The resource id of app_name serves as the notification id for every key, so posted
		// notifications differ only by their key tag. The same resource also supplies the title
		// when contentTitle is empty.
		int notificationId = resources.getIdentifier("app_name", "string", packageName);
		String title = contentTitle.length() > 0 ? contentTitle : context.getString(notificationId);

		// An empty channelId falls back to the default channel id resource.
		channelId = channelId.length() > 0 ? channelId : resources.getString(
				resources.getIdentifier("notification_channel_id", "string", packageName));

		// Converts seconds to milliseconds, e.g. a triggerTime of 120 becomes 120000.
		long triggerAtMillis = triggerTime * 1000l;

		String activityName = getActivityName(context);
		RegistParams params = new RegistParams(
				type, key, style, smallIconId, notificationId,
				title, contentText,
				largeIconPathName, expandedContentTitle, expandedSummaryContentText,
				expandedBigPicturePathName, expandedBigTextContentText,
				activityName, channelId);

		// Below O the absolute trigger time is passed on. From O on the job path needs a delay
		// from now, e.g. a trigger 60000 ms ahead becomes a latency of 60000.
		if (isLessThanAndroidO()) {
			UNNotificationService.schedule(context, params, triggerAtMillis);
		} else {
			UNNotificationJobService.schedule(context, params, triggerAtMillis - System.currentTimeMillis(), maximumDelay);
		}
	}

	/**
	 * Caches the first activity declared in the package that also answers a MAIN/LAUNCHER intent.
	 * post uses it to build the tap intent when no Unity activity is running.
	 */
	private String getActivityName(Context context) {
		if (mActivityName != null) {
			return mActivityName;
		}

		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);

			List<ResolveInfo> intentList = context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), PackageManager.GET_RESOLVED_FILTER);
			for (ActivityInfo aInfo : packageInfo.activities)
			{
				for (ResolveInfo rInfo : intentList)
				{
					if (aInfo.name.equals(rInfo.activityInfo.name))
					{
						mActivityName = aInfo.name;
						return mActivityName;
					}
				}
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e(TAG, "cat not get activity_info_list. NameNotFoundException: "+e);
		}
		// A failed lookup returns an empty string and is not cached, so the next call searches
		// again.
		return "";
	}

	public static void cancelNotification(String key) {
		getInstance()._cancelNotification(key);
	}

	private void _cancelNotification(String key) {
		Activity activity = UnityPlayer.currentActivity;
		// Must build the same type string as registNotification, since both cancel paths look the
		// notification up by it.
		String type = EXTRA_TYPE_PREFIX + key;

		if (isLessThanAndroidO()) {
			UNNotificationService.cancel(activity, type);
		} else {
			UNNotificationJobService.cancel(activity, type);
		}
	}

	public static void cancelAllNotification() {
		getInstance()._cancelAllNotification();
	}

	/**
	 * Only the job path can cancel everything; below O this call has no effect.
	 */
	private void _cancelAllNotification() {
		if (isLessThanAndroidO()) {
			// nop
		} else {
			Activity activity = UnityPlayer.currentActivity;
			UNNotificationJobService.cancelAll(activity);
		}
	}

	/**
	 * Call when the Unity activity starts or resumes; it returns true only if a tapped
	 * notification was delivered.
	 */
	public static boolean handleNotification() {
		Activity activity = UnityPlayer.currentActivity;
		return getInstance()._handleNotification(activity.getIntent());
	}

	private boolean _handleNotification(Intent intent) {
		UNNotificationData data = UNNotificationData.getInstance();
		// Extras stored in UNNotificationData take precedence over the launching intent's extras.
		Bundle extras = data.getNotifyExtras();
		if (extras == null) {
			extras = intent.getExtras();
		}

		if (extras != null) {
			String type = extras.getString(EXTRA_TYPE);
			String key = extras.getString(EXTRA_KEY);
			int id = extras.getInt(EXTRA_ID, -1);
			String contentText = extras.getString(EXTRA_CONTENT_TEXT);

			// Stored extras are cleared before validation, so even an incomplete set is dropped.
			data.disposeNotifyExtras();

			// All four values come from the content intent built in UNNotificationJobService.post;
			// a missing one means the intent did not come from a notification.
			if (type != null && key != null && id != -1 && contentText != null ) {
				NotificationManager manager = getNotificationManager(UnityPlayer.currentActivity);
				// Removes the tapped notification using the same tag and id it was posted with.
				manager.cancel(key, id);

				_receiveNotification(key, contentText);
				return true;
			}
		}

		return false;
	}

	private void _receiveNotification(String key, String contentText) {
		// Key and text are joined with no separator, e.g. key "daily" and text "Hi" send
		// "dailyHi".
		String message = key + contentText;

		if (mCallbackClass != null && mReceiveNotification != null) {
			UnityPlayer.UnitySendMessage(mCallbackClass, mReceiveNotification, message);
		}
	}

	/**
	 * Carries one notification's settings from registNotification to the scheduling services.
	 * UNNotificationJobService copies each field into a bundle under the matching EXTRA_ constant.
	 */
	public class RegistParams {
		public String extraType;
		public String key;
		public String style;
		public int smallIconId;
		public int notificationId;
		public String contentTitle;
		public String contentText;
		public String largeIconPathName;
		public String bigContentTitle;
		public String summaryText;
		public String bigPicturePathName;
		public String bigText;
		public String activityName;
		public String channelId;

		public RegistParams(String extraType, String key, String style,
				int smallIconId, int notificationId,
				String contentTitle, String contentText,
				String largeIconPathName,
				String bigContentTitle, String summaryText,
				String bigPicturePathName, String bigText,
				String activityName, String channelId) {
			super();
			this.extraType = extraType;
			this.key = key;
			this.style = style;
			this.smallIconId = smallIconId;
			this.notificationId = notificationId;
			this.contentTitle = contentTitle;
			this.contentText = contentText;
			this.largeIconPathName = largeIconPathName;
			this.bigContentTitle = bigContentTitle;
			this.summaryText = summaryText;
			this.bigPicturePathName = bigPicturePathName;
			this.bigText = bigText;
			this.activityName = activityName;
			this.channelId = channelId;
		}
	}

	private boolean isLessThanAndroidO() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
	}

	/** ****************************************************
	 * Unity連携用
	 * ***************************************************
	 */
	private int getResId(String key, String ns) {
		// getIdentifier returns 0 when no resource has that name and type.
		Context activity = UnityPlayer.currentActivity;
		return activity.getResources().getIdentifier(key, ns, activity.getPackageName());
	}

	/**
	 * These readers resolve resources through UnityPlayer.currentActivity, so they need a running
	 * Unity activity.
	 */
	private boolean getResBoolean(String key) {
		return getResources().getBoolean(getResId(key, "bool"));
	}

	private int getResInteger(String key) {
		return getResources().getInteger(getResId(key, "integer"));
	}

	private String getResString(String key) {
		return getResources().getString(getResId(key, "string"));
	}

	private Resources getResources() {
		return UnityPlayer.currentActivity.getResources();
	}
}
