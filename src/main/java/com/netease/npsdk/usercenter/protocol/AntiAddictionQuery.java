/*
 * Asks the server whether the logged-in user falls under anti-addiction rules and reports the
 * answer through an NPInfoListener. All work starts in the constructor: a user id of 0 posts
 * NOT_LOGIN, otherwise it sends the query, and the response callback parses the reply and posts
 * one of the status codes to mHandler. The handler shows toasts and calls the listener with 0 and
 * the status on success, or with 12 and a message on failure. queryStatus is shared state: the
 * response callback writes it, and the handler and getQueryStatus read it.
 */
package com.netease.npsdk.usercenter.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 请求查询是否需要防沉迷
 *
 */

public class AntiAddictionQuery {

	public static final int NOT_LOGIN = 0; // 未登录状态,需要先登录再查询
	public static final int QUERY_SUCCESS = 1; // 查询成功
	public static final int QUERY_ERROR = 2; // 查询失败
	public static final int NETWORK_ERROR = 3; // 网络不佳

	public final int NO_USER_STATUS = 0; // 未查询到该用户
	public final int MINOR_STATUS = 1; // 未成年人
	public final int ADULTS_STATUS = 2; // 成年用户
	/**
	 * Stays NOT_LOGIN (0) until a successful reply arrives, so a 0 from getQueryStatus cannot be
	 * told apart from NO_USER_STATUS.
	 */
	private int queryStatus = NOT_LOGIN;

	private Context mContext;
	private NPInfoListener infoListener = null;

	/**
	 * Created during field initialisation, so it delivers messages on the Looper of the thread
	 * running the constructor; msg.what carries the public status codes.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			String errMsg;
			switch (msg.what) {
			case QUERY_SUCCESS: // 查询成功
				if (infoListener != null) {
					// The status goes out as text, so a queryStatus of 1 becomes "1".
					infoListener.onCallBack(0,
							queryStatus + "");
				}
				break;
			case QUERY_ERROR: // 查询失败
				errMsg = String.valueOf(msg.obj);
				if (errMsg == null || errMsg.isEmpty()) {
					errMsg = "防沉迷查询失败";
				}
				Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
				if (infoListener != null) {
					infoListener.onCallBack(12,
							errMsg);
				}
				break;
			// Only a toast is shown here; the listener is not called when no user is logged in.
			case NOT_LOGIN: // 未登录
				Toast.makeText(mContext, "请先登陆", Toast.LENGTH_LONG).show();
				break;
			case NETWORK_ERROR:
				errMsg = ResourceUtils.getString(mContext,
						"toastmsg_network_error");
				Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
				if (infoListener != null) {
					infoListener.onCallBack(12,
							errMsg);
				}
				break;
			}
		}
	};

	public AntiAddictionQuery(Context ctx, NPInfoListener listener) {
		mContext = ctx;
		infoListener = listener;

		long uid = UserInfo.getUserId();
		// A user id of 0 counts as not logged in, and then no request is sent at all.
		if (uid == 0) {
			sendMessage(NOT_LOGIN, "");
		} else {
			String idNumber = "";
			IPW w = new IPW();
			w.writeUTF8WithULEB128Length(idNumber);
			ComReq comReq = new ComReq();
			comReq.request(ctx, 2, false, w,
					NPSdkProtocol.ANTI_ADDICTION_QUERY_REQ,
					NPSdkProtocol.ANTI_ADDICTION_QUERY_RESP, new IHttpListener() {
						@Override
						public void response(boolean result, IPR r,
								String notes) {
							LogHelper.log("AntiAddictionQuery result = "
									+ result);
							String errMsg = "";
							if (result) {
								// Fields must be read in reply order: the result byte, then the
								// message, then the status byte, which is read only when the
								// result is 0.
								int queryResult = r.readU8();
								errMsg = r.readUTF8AsStringWithULEB128Length();
								LogHelper.log("AntiAddictionQuery #queryResult = "
										+ queryResult + " #errMsg=" + errMsg);
								if (queryResult == 0) {
									queryStatus = r.readU8();
									LogHelper.log("AntiAddictionQuery queryStatus = "
											+ queryStatus);
									sendMessage(QUERY_SUCCESS, queryStatus);
									return;
								}
							}
							// A failed call whose notes is "networkerror" becomes NETWORK_ERROR.
							// Any other failure, including a non-zero result, passes the server
							// message on as QUERY_ERROR.
							if (notes != null && notes.equals("networkerror")) {
								sendMessage(NETWORK_ERROR, ResourceUtils
										.getString(mContext,
												"toastmsg_network_error"));
							} else {
								sendMessage(QUERY_ERROR, errMsg);
							}
						}
					});
		}
	}

	private void sendMessage(int what, Object errmsg) {
		Message m = new Message();
		m.what = what;
		m.obj = errmsg;
		mHandler.sendMessage(m);
	}

	public int getQueryStatus() {
		return queryStatus;
	}
}
