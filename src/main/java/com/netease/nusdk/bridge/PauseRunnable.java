/*
 * Passes an activity's pause event to the lifecycle manager from SdkController. The log follows
 * the call, so it appears only on normal return; an Exception is caught and logged with its text
 * instead.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.utils.LogStrings;

final class PauseRunnable implements Runnable {
	private SdkController owner;
	private final Activity activity;

	PauseRunnable(SdkController owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void run() {

		try {
			owner.getLifecycleManager(activity).onPause(activity);
			Log.w(owner.logTag, Utils.bytesToString(LogStrings.PAUSE));
		} catch (Exception e) {

			Log.w(owner.logTag, Utils.bytesToString(LogStrings.PAUSE) + " e="
					+ e.toString());
		}
	}
}
