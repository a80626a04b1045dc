/*
 * Logs, then asks the user manager from SdkController to log out with the given parameter. The
 * catch takes Throwable, so Errors as well as Exceptions are logged with their text and never
 * propagate.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.utils.LogStrings;

final class LogoutRunnable implements Runnable {
	private SdkController owner;
	private final Activity activity;
	private final Object logoutParam;

	LogoutRunnable(SdkController owner, Activity activity, Object logoutParam) {
		this.owner = owner;
		this.activity = activity;
		this.logoutParam = logoutParam;
	}

	@Override
	public final void run() {

		try {
			Log.w(owner.logTag, Utils.bytesToString(LogStrings.LOGOUT));
			owner.getUserManager(activity).logout(activity, logoutParam);

		} catch (Throwable e) {

			Log.w(owner.logTag, Utils.bytesToString(LogStrings.LOGOUT) + " e = " + e.toString());
		}
	}
}
