/*
 * Runs SDK start-up for one activity: it records the application context, lets SdkController
 * register the init listener, forwards onCreate to the lifecycle manager and makes SdkController
 * the user listener. Nothing here catches exceptions, so a failure propagates to whoever runs this
 * task.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.utils.LogStrings;
import com.netease.nusdk.utils.Utils;

final class InitRunnable implements Runnable {
	private SdkController owner;
	private final Activity activity;
	private final NEOnlineInitListener listener;

	InitRunnable(SdkController owner, Activity activity, NEOnlineInitListener listener) {
		this.owner = owner;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public final void run() {

		// Set before any manager is fetched, so it is in place for every step below.
		Utils.setApplicationContext(activity.getApplicationContext());

		// true when the controller reports the init result itself
		boolean respondsLater;

		final NEOnlineInitListener initListener = this.listener;

		// A false result means success is reported at the end of run(); a true result leaves the
		// listener for the controller to answer.
		respondsLater = owner.setInitListener2(activity, initListener);

		owner.getLifecycleManager(activity).onCreate(activity);

		Log.i("nusdk", new StringBuilder().append(NEOnlineHelper.class.getName()).append("onlineAdapterFactory.userManager.setUserListener").toString());
		owner.getUserManager(activity).setUserListener(activity, owner);

		if (!respondsLater) {
			listener.onResponse("success", "");
		}

		Log.w(owner.logTag, Utils.bytesToString(LogStrings.INIT));
	}
}
