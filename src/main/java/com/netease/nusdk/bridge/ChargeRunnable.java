/*
 * Hands one PayInfo to the pay manager that SdkController returns for the context. The log call
 * sits outside the try, so it always runs; an Exception from getPayManager or charge is caught and
 * logged rather than rethrown.
 */
package com.netease.nusdk.bridge;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.utils.LogStrings;

final class ChargeRunnable implements Runnable {
	private SdkController owner;
	private final Context context;
	private final PayInfo payInfo;

	ChargeRunnable(SdkController owner, Context context, PayInfo payInfo) {
		this.owner = owner;
		this.context = context;
		this.payInfo = payInfo;
	}

	@Override
	public final void run() {

		Log.w(owner.logTag, Utils.bytesToString(LogStrings.CHARGE));

		try {
			owner.getPayManager(context).charge(context, payInfo);
		} catch (Exception e) {

			Log.w(owner.logTag, Utils.bytesToString(LogStrings.CHARGE) + " e = "
					+ e.toString());
		}
	}
}
