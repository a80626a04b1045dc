/*
 * Bridges JavaScript running in a web view to the SDK. A page reports a payment status, which
 * becomes a success or failure call on the static pay listener, and pages can read configuration
 * values through the shared manager. A pay or recharge call must have set that listener before the
 * page reports.
 */
package com.netease.npsdk.common;

import android.webkit.JavascriptInterface;

import com.netease.npsdk.base.BaseWebViewActivity;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.helper.NPResultData;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.utils.LogHelper;

/**
 * js callBack interface
 */
public class CommonJSAPI {

    private final static String TAG = CommonJSAPI.class.getSimpleName();
	BaseWebViewActivity webViewActivity;

	public CommonJSAPI(BaseWebViewActivity webViewActivity) {
		this.webViewActivity = webViewActivity;
	}

	@JavascriptInterface
	public void finishGashView(final int status) {
		
		LogHelper.log(TAG, "finishGashView,status :" + status);
		// Status 0 reports success with the stored order id, 2 reports cancel, and 4 reports
		// in-process; any other number is a plain failure.
		if (status == 0) { //成功
			NPSDKHelper.payListener.paySuccess(NomOrderInfo.getOrderId());
		} else if (status == 2) {
			NPSDKHelper.payListener.payFail(NPResultData.PAY_CANCEL, "支付取消");
		} else if (status == 4) {
			NPSDKHelper.payListener.payFail(NPResultData.PAY_ON_PROCESS, "支付处理中");
		} else {
			NPSDKHelper.payListener.payFail(NPResultData.PAY_FAIL, "支付失败");
		}
		
		// The listener is told first; only then does a separate thread set the web-pay-complete
		// flag and finish the web view activity.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				NPConst.IS_WEB_PAY_COMPLETE = true;
				webViewActivity.finish();
			}
		}).start();
	}

	@JavascriptInterface
	public String getConfig(String configs) {
		
		return NPJSAPIManager.getInstance().getConifg(webViewActivity, configs);
	}
}
