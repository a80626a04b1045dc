/*
 * Contract for the pay centre: init takes a Context, and the three flows each start on an Activity
 * and report their outcome through an NPPayListener.
 */
package com.netease.npsdk.pay;

import android.app.Activity;
import android.content.Context;

import com.netease.npsdk.helper.NPPayInfo;

/** The pay centre as the SDK facade sees it. */
public interface PayManager {
	void init(Context context);

	void pay(Activity activity, NPPayInfo payInfo, NPPayListener listener);

	void rechargeCurrency(Activity activity, String orderId, NPPayListener listener);

	void rechargeWallet(Activity activity, String orderId, NPPayListener listener);
}
