package com.netease.nusdk.bridge;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.utils.LogStrings;

/**
 * UI-thread task that charges through the adapter factory's charger, using a PayInfo that carries
 * a product id.
 */
final class PayTaskWithProductId implements Runnable {

	private SdkController sdk;
	/**
	 * Built by payWithUnit and passed to the charger as is.
	 */
	private final PayInfo payInfo;
	private final Context context;

	PayTaskWithProductId(SdkController sdk, PayInfo payData, Context context) {
		this.sdk = sdk;
		this.payInfo = payData;
		this.context = context;
	}

	@Override
	public final void run() {
		// Each field is logged before the charge, so the log shows what was sent even when the
		// charge throws.
		Log.w(sdk.logTag, Utils.bytesToString(LogStrings.PAY_UNIT_TAG));
		try {
			Log.w(sdk.logTag, Utils.bytesToString(LogStrings.PAY_UNIT_TAG) + ": call charger(ctx).pay(ctx, payUnitData).");
			Log.w(sdk.logTag, Utils.bytesToString(LogStrings.PAY_UNIT_TAG) + ": payUnitData ->");
			Log.w(sdk.logTag, Utils.bytesToString(LogStrings.PAY_UNIT_TAG) + ": itemName = " + payInfo.itemName);
			Log.w(sdk.logTag, Utils.bytesToString(LogStrings.PAY_UNIT_TAG) + ": unitPrice = " + payInfo.unitPrice);
			Log.w(sdk.logTag, Utils.bytesToString(LogStrings.PAY_UNIT_TAG) + ": defaultCount = " + payInfo.defaultCount);
			Log.w(sdk.logTag, Utils.bytesToString(LogStrings.PAY_UNIT_TAG) + ": callbackUrl = " + payInfo.callbackUrl);
			Log.w(sdk.logTag, Utils.bytesToString(LogStrings.PAY_UNIT_TAG) + ": productId = " + payInfo.mProductId);
			Log.w(sdk.logTag, Utils.bytesToString(LogStrings.PAY_UNIT_TAG) + ": callbackInfo = " + payInfo.callbackInfo);

			// A null factory or charger throws NullPointerException, which the catch block logs.
			// The pay listener in payInfo is not called on that path.
			sdk.getAdapterFactory(context).charger().pay(context, payInfo);
		} catch (Exception e) {
			// Errors are only logged. The task runs once and is not retried.
			Log.w(sdk.logTag, Utils.bytesToString(LogStrings.PAY_UNIT_TAG) + " e = " + e.toString());
		}
	}
}
