/*
 * Drives a WeChat in-app payment: wxPay saves the listener, gets a prepay order from the server
 * and sends it to WeChat, and onResp later maps WeChat's answer to that listener. The singleton
 * matters because the answer arrives through whatever object WXPayEntryActivity passes, namely
 * instance(), not through a reference kept by the caller. finish is the only exit, so each pay
 * reports once.
 */
package com.netease.npsdk.pay.channel;

import android.app.Activity;

import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.helper.NPResultData;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付
 *
 */
@Deprecated
public class WXPay implements IWXAPIEventHandler {
	
	private static WXPay instance;
	
	public static final int WX_PAY_SUCCESS = 1;
	
	public static final int WX_PAY_ERROR = 2;
	
	public static final int NETWORK_ERROR = 3;
	
	/**
	 * Set by wxPay and cleared by finish; an answer arriving while it is null is dropped silently.
	 */
	private NPPayListener mResultListener = null;

	
	public static synchronized WXPay instance() {
		
		if(instance == null) {
			instance = new WXPay();
		}
		
		return instance;
	}

	
	/**
	 * Asks the server for a prepay order (WEIXIN_GET_PREPAYID_REQ with the device, base and order
	 * chunks, body UTF8 WeChat app id; reply U8 status, then on 0 UTF8 prepayId, nonceStr,
	 * timeStamp, sign, else UTF8 message) and hands it to WeChat. WeChat's answer comes back to
	 * the app's wxapi.WXPayEntryActivity, which passes it here: api.handleIntent(intent, WXPay.instance()).
	 */
	public void wxPay(Activity activity,  final NPPayListener eventHandler) {
		mResultListener = eventHandler;
		final Activity act = activity;
		IPW writer = new IPW();
		writer.writeUTF8WithULEB128Length(WXfg.APPID);
		new ComReq().request(activity, 7, false, writer, NPSdkProtocol.WEIXIN_GET_PREPAYID_REQ,
				NPSdkProtocol.WEIXIN_GET_PREPAYID_RESP, new IHttpListener() {
					@Override
					public void response(boolean ok, IPR reader, String notes) {
						if (!ok) {
							finish(false, NPResultData.PAY_FAIL, notes);
							return;
						}
						if (reader.readU8() != 0) {
							finish(false, NPResultData.PAY_FAIL, reader.readUTF8AsStringWithULEB128Length());
							return;
						}
						PayReq req = new PayReq();
						req.appId = WXfg.APPID;
						req.partnerId = WXfg.MCHID;
						req.prepayId = reader.readUTF8AsStringWithULEB128Length();
						req.nonceStr = reader.readUTF8AsStringWithULEB128Length();
						req.timeStamp = reader.readUTF8AsStringWithULEB128Length();
						// A fixed value for this request type, not read from the server reply.
						req.packageValue = "Sign=WXPay";
						req.sign = reader.readUTF8AsStringWithULEB128Length();
						// registerApp runs before sendReq so WeChat takes the request for this app
						// id.
						IWXAPI api = WXAPIFactory.createWXAPI(act, WXfg.APPID, false);
						api.registerApp(WXfg.APPID);
						// A false return means the request never reached WeChat, so failure is
						// reported at once rather than waiting for onResp.
						if (!api.sendReq(req)) {
							finish(false, NPResultData.PAY_FAIL, "wechat request not sent");
						}
					}
				});
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/** WeChat's pay answer: errCode 0 paid, -2 cancelled by the user, anything else failed. */
	@Override
	public void onResp(BaseResp resp) {
		// Answers of other types also come through this handler; they are ignored and leave the
		// listener in place.
		if (resp == null || resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
			return;
		}
		LogHelper.log("WXPay onResp errCode:" + resp.errCode);
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			// The success message is the order id held in NomOrderInfo, not anything from WeChat.
			finish(true, NPResultData.REQUST_SUCCESS, NomOrderInfo.getOrderId());
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			finish(false, NPResultData.PAY_CANCEL, "cancel");
		} else {
			finish(false, NPResultData.PAY_FAIL, resp.errStr);
		}
	}

	// one answer per pay (code: NPResultData); the listener is dropped after it is told
	private void finish(boolean success, int code, String msg) {
		// The listener is cleared before it is called, so a repeated or re-entrant finish finds
		// null and does nothing.
		NPPayListener l = mResultListener;
		mResultListener = null;
		if (l == null) {
			return;
		}
		if (success) {
			l.paySuccess(msg);
		} else {
			l.payFail(code, msg);
		}
	}
}
