package com.netease.npsdk.pay.channel;

import android.app.Activity;

import com.netease.npsdk.pay.NPPayListener;

/**
 * 微信支付
 *
 */
@Deprecated
public class WXPay {
	
	private static WXPay instance;
	
	public static final int WX_PAY_SUCCESS = 1;
	
	public static final int WX_PAY_ERROR = 2;
	
	public static final int NETWORK_ERROR = 3;
	
	private NPPayListener mResultListener = null;

	
	public static synchronized WXPay instance() {
		
		if(instance == null) {
			instance = new WXPay();
		}
		
		return instance;
	}

	
	public void wxPay(Activity activity,  final NPPayListener eventHandler) {
		
		
	}
}
