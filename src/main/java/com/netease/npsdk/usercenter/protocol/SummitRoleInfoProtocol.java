/*
 * Serializes a role's type, id, name, level, server id and server name into a request buffer,
 * sends it once from the constructor, and reports the outcome to an NPSubmitRoleListener. The
 * response listener decodes a status byte and a message, then posts a message code to mHandler.
 * This way the listener's submitSuccess or submitFail runs on the looper of the thread that built
 * the object, not inside the network callback.
 */
package com.netease.npsdk.usercenter.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.usercenter.NPRoleInfo;
import com.netease.npsdk.usercenter.NPSubmitRoleListener;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.LogHelper;

/**
 * 提交角色信息
 */
public class SummitRoleInfoProtocol {
	
	public static final int SUMMIT_SUCCESS = 1;
	
	public static final int SUMMIT_FAIL = 2;
	
	public static final int NETWORK_ERROR = 3;

	private NPSubmitRoleListener callback = null;

	/**
	 * Created without a Looper argument, so it binds to the constructing thread's Looper, and that
	 * thread must have one.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SUMMIT_SUCCESS:
					if (callback != null) callback.submitSuccess();
					break;
					
				case SUMMIT_FAIL:
					String error = String.valueOf(msg.obj);
                    if (error == null || error.isEmpty()) error = "提交角色信息失败";
					if (callback != null) callback.submitFail(error);
					break;
					
				case NETWORK_ERROR:
					if (callback != null) callback.submitFail("连接失败，请检查你的网络设置");
					break;
			}
		}
	};

	public SummitRoleInfoProtocol(final Context context, NPRoleInfo roleInfo, NPSubmitRoleListener callback) {
		this.callback = callback;

		IPW buffer = new IPW();
		// No field tags are written, so this order alone fixes where each value sits: one unsigned
		// byte, then five length-prefixed UTF-8 strings.
		buffer.writeU8(roleInfo.getRoleType());
		buffer.writeUTF8WithULEB128Length(roleInfo.getRoleId());
		buffer.writeUTF8WithULEB128Length(roleInfo.getRoleName());
		buffer.writeUTF8WithULEB128Length(roleInfo.getRoleLevel());
		buffer.writeUTF8WithULEB128Length(roleInfo.getServerId());
		buffer.writeUTF8WithULEB128Length(roleInfo.getServerName());

		ComReq req = new ComReq();
		req.request(context, 2, false, buffer, NPSdkProtocol.SUMMIT_ROLE_INFO_REQ,
				NPSdkProtocol.SUMMIT_ROLE_INFO_RESP, new IHttpListener() {
					@Override
					public void response(boolean result, IPR reader, String error) {
                        LogHelper.log("SummitRoleInfo result = "+result);
						String errorMessage = "";
						if (result) {
							// Status 0 is success. Any other status falls through to the failure
							// branch below with the message read here, and so does a false result,
							// which leaves the message empty.
							int queryResult = reader.readU8();
                            errorMessage = reader.readUTF8AsStringWithULEB128Length();
                            LogHelper.log("SummitRoleInfo queryResult = "+queryResult);
							if (queryResult == 0) {
								sendMessage(SUMMIT_SUCCESS, errorMessage);
								return;
							}
						}
                        
                        // The literal networkerror from the request layer selects the fixed
                        // network text. Every other failure passes the server's message, which the
                        // handler swaps for a default when it is empty.
                        if (error != null && error.equals("networkerror")) {
                            sendMessage(NETWORK_ERROR, "");
                        } else {
                            sendMessage(SUMMIT_FAIL, errorMessage);
                        }
					}
				});

	}

	private void sendMessage(int what, String message) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = message;
		mHandler.sendMessage(msg);
	}

}
