/*
 * Runs the activity stub's onCreate for one activity, found through the owner, as a Runnable.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;
import android.util.Log;

/**
 * Lifecycle hook of the one-argument onCreate: reaches the activity stub's onCreate.
 */
final class AppCreateTask implements Runnable {
	private final SdkController owner;
	private final Activity activity;

	AppCreateTask(SdkController owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Any exception from the lookup or from onCreate is logged under the owner's tag and
		// swallowed, so run never throws to its executor.
		try {
			owner.getLifecycleManager(activity).onCreate(activity);
		} catch (Exception e) {
			Log.w(owner.logTag, "onCreate e = " + e.toString());
		}
	}
}
