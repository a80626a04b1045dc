/*
 * Forwards one activity result to the lifecycle manager that SdkController returns for the
 * activity. It logs first, so the entry appears even when the call throws; any Exception is caught
 * and logged with its text instead of reaching the caller.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.utils.LogStrings;

final class ActivityResultRunnable implements Runnable {
	private SdkController owner;
	private final Activity activity;
	private final int requestCode;
	private final int resultCode;
	private final Intent data;

	/**
	 * Values are captured at construction, so the later call in run() gets the same request code,
	 * result code and Intent.
	 */
	ActivityResultRunnable(SdkController owner, Activity activity,
			int requestCode, int resultCode, Intent data) {
		this.owner = owner;
		this.activity = activity;
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}

	@Override
	public final void run() {

		try {
			Log.w(owner.logTag, Utils.bytesToString(LogStrings.ACTIVITY_RESULT));
			owner.getLifecycleManager(activity).onActivityResult(activity, requestCode,
					resultCode, data);
		} catch (Exception e) {

			Log.w(owner.logTag, Utils.bytesToString(LogStrings.ACTIVITY_RESULT) + " e = "
					+ e.toString());
		}
	}
}
