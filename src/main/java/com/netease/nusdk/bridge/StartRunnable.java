/*
 * Logs, then passes an activity's start event to the lifecycle manager from SdkController. The log
 * appears even if onStart throws; an Exception is caught and logged again with its text.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.utils.LogStrings;

final class StartRunnable implements Runnable {
	private SdkController owner;
	private final Activity activity;

	StartRunnable(SdkController owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void run() {

		try {
			Log.w(owner.logTag, Utils.bytesToString(LogStrings.START));
			owner.getLifecycleManager(activity).onStart(activity);
		} catch (Exception e) {

			Log.w(owner.logTag, Utils.bytesToString(LogStrings.START) + " e = "
					+ e.toString());
		}
	}
}
