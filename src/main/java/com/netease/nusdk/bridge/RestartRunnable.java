/*
 * Forwards a restart event to the activity's lifecycle manager without logging or a try block, so
 * failures reach the runner.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;

final class RestartRunnable implements Runnable {
	private SdkController owner;
	private final Activity activity;

	RestartRunnable(SdkController owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void run() {
		owner.getLifecycleManager(activity).onRestart(activity);
	}
}
