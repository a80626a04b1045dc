/*
 * Logs, then passes an activity's stop event to the lifecycle manager from SdkController. The log
 * appears even if onStop throws; an Exception is caught and logged again with its text.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.utils.LogStrings;

final class StopRunnable implements Runnable {
	private SdkController owner;
	private final Activity activity;

	StopRunnable(SdkController owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void run() {

		try {
			Log.w(owner.logTag, Utils.bytesToString(LogStrings.STOP));
			owner.getLifecycleManager(activity).onStop(activity);
		} catch (Exception e) {

			Log.w(owner.logTag, Utils.bytesToString(LogStrings.STOP) + " e = "
					+ e.toString());
		}
	}
}
