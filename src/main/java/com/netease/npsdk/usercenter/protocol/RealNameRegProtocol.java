/*
 * Submits a user's name, mobile number and ID number for real-name verification and records the
 * outcome in UserInfo. The constructor checks the login flag, writes the three strings in that
 * order and sends the request. The response callback posts REG_SUCCESS, REG_ERROR or NETWORK_ERROR
 * to mHandler. The handler sets the verified flag to 1 or 0, shows failure toasts and calls the
 * listener with "SUCCESS" or "FAIL".
 */
package com.netease.npsdk.usercenter.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.usercenter.NPRealNameRegListener;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class RealNameRegProtocol {

	public static final int REG_ERROR = 1;
	public static final int REG_SUCCESS = 0;
	public static final int NETWORK_ERROR = 2;
	private NPRealNameRegListener rnrListener = null;
	private Context mContext;
	/**
	 * Created during field initialisation, so the handling below runs on the Looper of the thread
	 * that built the object.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			String errMsg;
			switch (msg.what) {
			case REG_ERROR:
				UserInfo.setVerified(0);
				// Server error text reaches only the toast; the listener always receives the fixed
				// string "FAIL".
				errMsg = String.valueOf(msg.obj);
				if (errMsg == null || errMsg.isEmpty()) {
					errMsg = ResourceUtils.getString(mContext,
							"toastmsg_realname_fail");
				}
				Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
				if (rnrListener != null) {
					rnrListener.realNameRegFail("FAIL");
				}
				break;
			case REG_SUCCESS:
				UserInfo.setVerified(1);
				if (rnrListener != null) {
					rnrListener.realNameRegSuccess("SUCCESS");
				}
				break;
			case NETWORK_ERROR:
				UserInfo.setVerified(0);
				// The object posted with NETWORK_ERROR is not used here; the text is looked up
				// again from resources.
				errMsg = ResourceUtils.getString(mContext,
						"toastmsg_network_error");
				Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
				if (rnrListener != null) {
					rnrListener.realNameRegFail("FAIL");
				}
				break;
			}
		}
	};

	public RealNameRegProtocol(final Context ctx, String name,
			String mobileNum, String IDNum, final NPRealNameRegListener listener) {
		mContext = ctx;
		rnrListener = listener;

		boolean isLogin = IUtils.getLoginFlag();
		// When not logged in, only a short toast is shown. No request is sent, the listener is
		// never called and the verified flag keeps its old value.
		if (!isLogin) {
			Toast.makeText(mContext, ResourceUtils.getString(mContext, "toastmsg_user_notlogin"), Toast.LENGTH_SHORT).show();
			return;
		}
		
		IPW w = new IPW();
		String realName = name;
		String realMobileNum = mobileNum;
		String realIDNum = IDNum;
		
		w.writeUTF8WithULEB128Length(realName);
		w.writeUTF8WithULEB128Length(realMobileNum);
		w.writeUTF8WithULEB128Length(realIDNum);

		ComReq comReq = new ComReq();
		comReq.request(ctx, 2, false, w,
				NPSdkProtocol.CERTIFICATION_REQ,
				NPSdkProtocol.CERTIFICATION_RESP, new IHttpListener() {

					@Override
					public void response(boolean result, IPR r,
							String notes) {

						LogHelper.log("RealNameReg result = " + result);

						String errMsg = "";
						if (result) {
							// This reply's result is a 16-bit field, unlike the single byte read
							// by the other protocols, and the message string follows it.
							int regResult = r.readU16();
							errMsg = r.readUTF8AsStringWithULEB128Length();
							LogHelper.log("RealNameReg #regResult = "
									+ regResult + " #errMsg=" + errMsg);
							if (regResult == 0) {
								sendMessage(REG_SUCCESS, regResult);
								return;
							}
						}
						// A non-zero result whose notes is "networkerror" is also treated as a
						// network failure.
						if (notes != null && notes.equals("networkerror")) {
							sendMessage(NETWORK_ERROR, ResourceUtils.getString(
									mContext, "toastmsg_network_error"));
						} else {
							sendMessage(REG_ERROR, errMsg);
						}
					}
				});

	}

	private void sendMessage(int what, Object msg) {
		Message m = new Message();
		m.what = what;
		m.obj = msg;
		mHandler.sendMessage(m);
	}
}
