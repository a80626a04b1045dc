package com.netease.nusdk.bridge;

import android.content.Context;

import com.netease.nusdk.base.PayInfo;

/**
 * UI-thread task that charges through the adapter factory's charger, using a PayInfo that carries
 * a product id: PayTask, logging the product id too.
 */
final class PayTaskWithProductId extends PayTask {

	PayTaskWithProductId(SdkController sdk, PayInfo payData, Context context) {
		super(sdk, payData, context, true);
	}
}
