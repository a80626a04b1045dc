/*
 * Performs the logout step of an account switch without any request: the constructor posts a
 * success message straight to its own Handler, so the work runs on a later turn of the
 * constructing thread's looper. On that message the login flags in AccountUtil and IUtils are
 * cleared and the given listener is told. With no listener given, the user center's login listener
 * gets the switch-account notice instead.
 */
package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.usercenter.NPLogoutListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.bean.WelsalixResult;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 切换账号-登出的处理
 */
public class SwitchAccountProtocol {
	public static final int SWITCH_ACCOUNT_SUCCESS = 1;

	public static final int SWITCH_ACCOUNT_ERROR = 2;

	public static final int NETWORK_ERROR = 3;

	private Activity mActivity;

	private NPLogoutListener logoutListener = null;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SWITCH_ACCOUNT_SUCCESS:
					// Both flags are cleared before any listener runs, so a listener that checks
					// login state already sees the user as logged out.
					AccountUtil.setLoginFlag(mActivity, false);
					IUtils.setLoginFlag(false);
					if (logoutListener != null) {
						logoutListener.logoutSuccess();
					} else {
						NPUserCenter.instance().getLoginListener().logoutSuccess(90881, WelsalixResult.SWITCH_ACCOUNT_MSG);
					}
					break;

				case SWITCH_ACCOUNT_ERROR:
					String error = String.valueOf(msg.obj);
					if (error.isEmpty()) error = "退出失败";
					Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
					break;

				case NETWORK_ERROR:
					Toast.makeText(mActivity, ResourceUtils.getString(mActivity, "toastmsg_network_error"), Toast.LENGTH_LONG).show();
					break;
			}
		};
	};

	public SwitchAccountProtocol(final Activity activity, NPLogoutListener listener) {
		
		this.mActivity = activity;
		this.logoutListener = listener;

		sendMessage(SWITCH_ACCOUNT_SUCCESS, "");
	}

	private void sendMessage(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
}
