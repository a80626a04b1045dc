/*
 * Requests an SMS verification code for an account while showing a loading dialog, with an
 * optional protect string carrying captcha proof. The reply is decoded into a 16-bit status, a
 * message, an interval and a have-password byte, which is stored in LoginInfo.mHavePass. Status 0
 * hands the interval to the listener. Status 3109 or 3110 opens a captcha and, once it is solved,
 * repeats the request with the captcha result as JSON in protect. Other statuses and transport
 * failures go to the listener as codes.
 */
package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.login.CaptchaManager;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONObject;

/**
 * 获取验证码协议
 */
public class VerifyCodeProtocol {
	/**
	 * Created on the first call to instance().
	 */
	private static VerifyCodeProtocol instance;

	public static VerifyCodeProtocol instance() {
		if (instance == null) instance = new VerifyCodeProtocol();
		return instance;
	}

	public void getVerifyCode(final Activity activity, final int type, final String account, final NPInfoListener infoListener) {
		// An empty protect string means no captcha proof is attached.
		getVerifyCode(activity,type,account,"",infoListener);
	}
	public void getVerifyCode(final Activity activity, final int type, final String account, String protect,final NPInfoListener infoListener) {
		LogHelper.log("account="+account);
		LogHelper.log("protect="+protect);
		final LoadingDialog loadingDialog = new LoadingDialog(activity);
		loadingDialog.show();

		IPW buffer = new IPW();
		buffer.writeU8(type);
		buffer.writeUTF8WithULEB128Length(account);
		buffer.writeUTF8WithULEB128Length(protect);

		ComReq req = new ComReq();
		req.request(activity, 1, false, buffer, NPSdkProtocol.GET_SMS_CODE_REQ, NPSdkProtocol.GET_SMS_CODE_RESP, new IHttpListener() {
			@Override
			public void response(boolean result, IPR reader, String error) {
				// Dismissed before any branch, so the dialog closes on every path, failures
				// included.
				loadingDialog.dismiss();
				LogHelper.log("getVerifyCode: result=" + result);
				ResourceUtils.getString(activity, "toastmsg_getcaptcha_error");
				if (result) {
					int checkResult = reader.readU16();
					String msg = reader.readUTF8AsStringWithULEB128Length();
					int intervalTime = reader.readU8();
					LoginInfo.mHavePass = reader.readU8();
					LogHelper.log("getVerifyCode response: #checkResult=" + checkResult + " #msg=" + msg + " #intervalTime=" + intervalTime + " #mHavePass=" + LoginInfo.mHavePass);
					if (checkResult == 0) {
						// Success passes the interval as a decimal string, for example 60 becomes
						// "60".
						infoListener.onCallBack(0, "" + intervalTime);
					} else if (checkResult == 3109 || checkResult == 3110) {
						// 需要图形验证时，弹出图形验证框
						CaptchaManager.getInstance().showRegisterCaptcha(activity, new CaptchaManager.Callback() {
							@Override
							public void onSuccess(String captchaId, String validate) {
								try {
									JSONObject json = new JSONObject();
									json.put("provider", 1);
									json.put("captchaId", captchaId);
									json.put("validate", validate);
									// The retry goes through this same method, so it shows a new
									// dialog and can open the captcha again if the status asks for
									// one again.
									getVerifyCode(activity, type, account, json.toString(), infoListener);
								} catch (Exception e) {
								}
							}

							@Override
							public void onFailure(String message) {
							}

							@Override
							public void onClose() {
								// Closing the captcha without solving it reports code 21 with an
								// empty message.
								infoListener.onCallBack(21, "");
							}
						});
					} else {
						infoListener.onCallBack(checkResult, msg);
					}
				} else {
					// A failed transport reports code 10 with the localized network-error text,
					// and the reader is not read.
					infoListener.onCallBack(10, ResourceUtils.getString(activity,"toastmsg_network_error"));
				}
			}
		});
	}

}
