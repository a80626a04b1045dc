/*
 * Passes an activity's destroy event to the lifecycle manager from SdkController. The log comes
 * after the call, so it appears only when onDestroy returns normally; an Exception instead
 * produces the log with its text appended.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.utils.LogStrings;

final class DestroyRunnable implements Runnable {
	private SdkController owner;
	private final Activity activity;

	DestroyRunnable(SdkController owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void run() {

		try {
			owner.getLifecycleManager(activity).onDestroy(activity);
			Log.w(owner.logTag, Utils.bytesToString(LogStrings.DESTROY));
		} catch (Exception e) {

			Log.w(owner.logTag, Utils.bytesToString(LogStrings.DESTROY) + " e="
					+ e.toString());
		}
	}
}
