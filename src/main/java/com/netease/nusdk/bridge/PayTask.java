/*
 * Logs each PayInfo field under the pay-unit tag, printing the product id only when logProductId
 * is set. It then hands the same PayInfo and context to the charger from the adapter factory. The
 * three-argument constructor leaves logProductId false, and PayTaskWithProductId sets it. Any
 * exception thrown while charging is logged under the same tag and not rethrown; this includes the
 * NullPointerException raised when no factory could be loaded.
 */
package com.netease.nusdk.bridge;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.utils.LogStrings;

/**
 * UI-thread task for payByUnit and pay: charges through the adapter factory's charger. Its
 * subclass PayTaskWithProductId also logs the product id.
 */
class PayTask implements Runnable {

	private SdkController sdk;
	private final PayInfo payInfo;
	private final Context context;
	private final boolean logProductId;

	PayTask(SdkController sdk, PayInfo payData, Context context) {
		this(sdk, payData, context, false);
	}

	PayTask(SdkController sdk, PayInfo payData, Context context, boolean logProductId) {
		this.sdk = sdk;
		this.payInfo = payData;
		this.context = context;
		this.logProductId = logProductId;
	}

	@Override
	public final void run() {
		Log.w(sdk.logTag, Utils.bytesToString(LogStrings.PAY_UNIT_TAG));
		try {
			Log.w(sdk.logTag, Utils.bytesToString(LogStrings.PAY_UNIT_TAG) + ": call charger(ctx).pay(ctx, payUnitData).");
			Log.w(sdk.logTag, Utils.bytesToString(LogStrings.PAY_UNIT_TAG) + ": payUnitData ->");
			Log.w(sdk.logTag, Utils.bytesToString(LogStrings.PAY_UNIT_TAG) + ": itemName = " + payInfo.itemName);
			Log.w(sdk.logTag, Utils.bytesToString(LogStrings.PAY_UNIT_TAG) + ": unitPrice = " + payInfo.unitPrice);
			Log.w(sdk.logTag, Utils.bytesToString(LogStrings.PAY_UNIT_TAG) + ": defaultCount = " + payInfo.defaultCount);
			Log.w(sdk.logTag, Utils.bytesToString(LogStrings.PAY_UNIT_TAG) + ": callbackUrl = " + payInfo.callbackUrl);
			// Only the productId-carrying PayInfo built by SdkController.payWithUnit has a
			// meaningful product id, so the line is printed only for that path.
			if (logProductId) {
				Log.w(sdk.logTag, Utils.bytesToString(LogStrings.PAY_UNIT_TAG) + ": productId = " + payInfo.mProductId);
			}
			Log.w(sdk.logTag, Utils.bytesToString(LogStrings.PAY_UNIT_TAG) + ": callbackInfo = " + payInfo.callbackInfo);

			// Runs on the UI thread, because SdkController posts this task with runOnUiThread.
			sdk.getAdapterFactory(context).charger().pay(context, payInfo);
		} catch (Exception e) {
			Log.w(sdk.logTag, Utils.bytesToString(LogStrings.PAY_UNIT_TAG) + " e = " + e.toString());
		}
	}
}
