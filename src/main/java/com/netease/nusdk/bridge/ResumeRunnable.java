/*
 * Logs, then passes an activity's resume event to the lifecycle manager from SdkController. The
 * log appears even if onResume throws; an Exception is caught and logged again with its text.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.utils.LogStrings;

final class ResumeRunnable implements Runnable {
	private SdkController owner;
	private final Activity activity;

	ResumeRunnable(SdkController owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void run() {

		try {
			Log.w(owner.logTag, Utils.bytesToString(LogStrings.RESUME));
			owner.getLifecycleManager(activity).onResume(activity);
		} catch (Exception e) {

			Log.w(owner.logTag, Utils.bytesToString(LogStrings.RESUME) + " e = "
					+ e.toString());
		}
	}
}
