/*
 * Logs, then forwards a login request with its parameter object untouched to the user manager of
 * the SdkController held by the DelayedHandlerTask owner. There is no try block, so an exception
 * propagates to whoever runs this task.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.utils.LogStrings;

final class LoginRunnable implements Runnable {
	private DelayedHandlerTask owner;
	private final Activity activity;
	private final Object loginParam;

	LoginRunnable(DelayedHandlerTask owner, Activity activity, Object loginParam) {
		this.owner = owner;
		this.activity = activity;
		this.loginParam = loginParam;
	}

	@Override
	public final void run() {
		Log.w(owner.sdk.logTag, Utils.bytesToString(LogStrings.LOGIN));
		owner.sdk.getUserManager(activity).login(activity, loginParam);
	}
}
