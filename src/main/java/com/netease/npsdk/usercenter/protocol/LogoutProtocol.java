/*
 * Logs the current session out. The constructor first posts LOGOUT_SUCCESS, so the client clears
 * its login flag and notifies the listener at once, and then it sends the session id to the
 * server. The server reply only adds toasts: result 0 repeats the success path, a non-zero result
 * shows the server message, and notes of "networkerror" shows a network message. mHandler runs all
 * of these on the Looper of the thread that built the object.
 */
package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.usercenter.NPLogoutListener;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

public class LogoutProtocol {
	public static final int LOGOUT_SUCCESS = 1;
	public static final int LOGOUT_ERROR = 2;
	public static final int NETWORK_ERROR = 3;

	private Activity mActivity;
	private NPLogoutListener logoutListener;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String errMsg;
			switch (msg.what) {
			case LOGOUT_SUCCESS:
				// Runs for every LOGOUT_SUCCESS message, so a second success from the server reply
				// clears the flag and shows the toast again.
				IUtils.setLoginFlag(false);
				Toast.makeText(mActivity, "token已被注销", Toast.LENGTH_LONG).show();
				// told once, at the first success
				if (logoutListener != null) {
					logoutListener.logoutSuccess();
					logoutListener = null;
				}
				break;
			case LOGOUT_ERROR:
				errMsg = String.valueOf(msg.obj);
				if (errMsg.isEmpty()) {
					errMsg = "退出失败";
				}
				Toast.makeText(mActivity, errMsg, Toast.LENGTH_LONG).show();
				break;
			case NETWORK_ERROR:
				Toast.makeText(
						mActivity,
						ResourceUtils.getString(mActivity,
								"toastmsg_network_error"), Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		}
	};

	public LogoutProtocol(Activity activity, NPLogoutListener nplogoutListener) {

		mActivity = activity;
		logoutListener = nplogoutListener;
		// Posted before the request is sent, so what the listener sees does not depend on the
		// server.
		sendMessage(LOGOUT_SUCCESS, "");// 无论服务端是否退出成功,客户端都退出成功

		IPW w = new IPW();

		w.writeUTF8WithULEB128Length(UserInfo.getSessionId());

		ComReq comReq = new ComReq();
		comReq.request(activity, 2, false, w,
				NPSdkProtocol.LOGOUT_REQ, NPSdkProtocol.LOGOUT_RESP,
				new IHttpListener() {

					@Override
					public void response(boolean result, IPR r,
							String notes) {
						if (result) {
							// The reply holds a result byte and then a message; 0 means the server
							// also ended the session.
							int reResult = r.readU8();
							String errMsg = r.readUTF8AsStringWithULEB128Length();

							if (reResult == 0) {
								sendMessage(LOGOUT_SUCCESS, "");
								return;
							}
							sendMessage(LOGOUT_ERROR, errMsg);
						}

						if (notes != null && notes.equals("networkerror")) {
							// 提示正在注销操作的用户 当前注销失败,网络不佳
							sendMessage(NETWORK_ERROR, "");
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
