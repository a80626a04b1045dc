/*
 * A dialog that covers the whole activity window, with no title and optional cancelling.
 */
package com.netease.npsdk.pay.channel.webpay;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

/** The full-screen dialog that holds the web pay page. */
public class PaymentUIWindow extends Dialog {

	public PaymentUIWindow(Activity activity, boolean cancelable) {
		// The translucent, title-less theme lets the activity show through wherever the page
		// content leaves gaps.
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(cancelable);
		Window window = getWindow();
		if (window != null) {
			// The window is sized to MATCH_PARENT in both directions, so the dialog fills the
			// screen rather than wrapping its content.
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		}
	}
}
