/*
 * Maps a pay type flag to a Webpay started with a matching mode number: 2 gives 1, 4 gives 2, 256
 * gives 3, 512 gives 4 and 2048 gives 5.
 */
package com.netease.npsdk.pay.channel;

import android.app.Activity;
import android.content.Context;

import com.netease.npsdk.pay.NPPayListener;

public class NPWebPay {

	private static NPWebPay instance;

	public static synchronized NPWebPay instance() {

		if (instance == null) {
			instance = new NPWebPay();
		}

		return instance;
	}

	public void init(Activity activity) {

	}

	public boolean pay(Context context, int payType, NPPayListener eventHandler) {

		if (payType == 4) {
			new Webpay(context, eventHandler, 2);
		} else if (payType == 2) {
			new Webpay(context, eventHandler, 1);
		} else if (payType == 256) {
			new Webpay(context, eventHandler, 3);
		} else if (payType == 512) {
			new Webpay(context, eventHandler, 4);
		} else if (payType == 2048) {
			new Webpay(context, eventHandler, 5);
		}

		// True is returned whether or not a branch matched, so any other payType starts nothing
		// yet still reports true.
		return true;
	}

}
