/*
 * Posted to the UI thread by SdkController.login. There it makes sure the controller's shared
 * Handler exists, then schedules a LoginRunnable 200 ms later, passing itself along with the
 * activity and the caller's argument.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.utils.LogStrings;

final class DelayedHandlerTask implements Runnable {

	final SdkController sdk;
	private final Activity activity;
	private final Object argument;

	DelayedHandlerTask(SdkController sdk, Activity activity, Object argument) {
		this.sdk = sdk;
		this.activity = activity;
		this.argument = argument;
	}

	@Override
	public final void run() {
		try {
			if (sdk.handler == null) {
				// new Handler() binds to the looper of the current thread, which is the UI thread
				// here; later logins reuse this handler.
				sdk.handler = new Handler();
			}
			sdk.handler.postDelayed(new LoginRunnable(this, activity, argument), 200L);
			return;
		} catch (Throwable e) {
			Log.w(sdk.logTag, Utils.bytesToString(LogStrings.HANDLER_ERROR) + " e = " + e.toString());
			return;
		}
	}
}
