/*
 * Asks the exit manager that SdkController returns for the activity to run its exit flow, passing
 * the listener through unchanged so results go straight to it. The log follows the call and is
 * written only on normal return; an Exception is caught and logged with its text.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.utils.LogStrings;

final class ExitRunnable implements Runnable {
	private SdkController owner;
	private final Activity activity;
	private final NEOnlineExitListener listener;

	ExitRunnable(SdkController owner, Activity activity,
			NEOnlineExitListener listener) {
		this.owner = owner;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public final void run() {

		try {
			owner.getExitManager(activity).exit(activity, listener);
			Log.w(owner.logTag, Utils.bytesToString(LogStrings.EXIT));
		} catch (Exception e) {

			Log.w(owner.logTag, Utils.bytesToString(LogStrings.EXIT) + " e="
					+ e.toString());
		}
	}
}
