/*
 * Logs, then hands a PayExtendInfo and its context to SdkController.dispatchPayExtend. Logging
 * first means the entry appears even if dispatch throws; an Exception is caught and logged with
 * its text, while an Error is not caught.
 */
package com.netease.nusdk.bridge;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.base.PayExtendInfo;
import com.netease.nusdk.utils.LogStrings;

final class PayExtendRunnable implements Runnable {
	private SdkController owner;
	private final Context context;
	private final PayExtendInfo extendInfo;

	PayExtendRunnable(SdkController owner, Context context, PayExtendInfo extendInfo) {
		this.owner = owner;
		this.context = context;
		this.extendInfo = extendInfo;
	}

	@Override
	public final void run() {

		try {
			Log.w(owner.logTag, Utils.bytesToString(LogStrings.PAY_EXTEND));
			owner.dispatchPayExtend(context, extendInfo);
		} catch (Exception e) {

			Log.w(owner.logTag, Utils.bytesToString(LogStrings.PAY_EXTEND) + " e = " + e.toString());
		}
	}
}
