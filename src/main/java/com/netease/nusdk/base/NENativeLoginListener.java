/*
 * Receives login, logout, account switch and login failure events from the SDK. Each is forwarded
 * to the matching native method on NENativeAdapter, wrapped in a Runnable handed to its action
 * callback. customParams arrives as an Object and is turned into a string, with null becoming an
 * empty string, so native code never gets null for it.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlineUser;

/**
 * java与sdk交互的登陆回调监听实现类
 *
 */
class NENativeLoginListener implements NEOnlineLoginListener{

	@Override
	public void onLogout(final Object customParams) {
		
		NENativeAdapter.mActionCallback.callback(new Runnable() {
			
			@Override
			public void run() {
				// toString runs inside the Runnable, at the moment the callback executes it.
				NENativeAdapter.onLogout(customParams==null?"":customParams.toString());
				
			}
		});
		
	}

	@Override
	public void onLoginSuccess(final NEOnlineUser sfUser,final Object customParams) {
		NENativeAdapter.mActionCallback.callback(new Runnable() {
			
			@Override
			public void run() {
				NENativeAdapter.onLoginSuccess(sfUser, customParams==null?"":customParams.toString());
			}
		});
	}
	
	@Override
	public void onLoginFailed(final String ret, final Object customParams) {
		
		NENativeAdapter.mActionCallback.callback(new Runnable() {
			
			@Override
			public void run() {
				NENativeAdapter.onLoginFailed(ret,customParams==null?"":customParams.toString());
			}
		});
		
	}

	@Override
	public void onSwitchAccount(final NEOnlineUser sfUser, final Object customParams) {
		
		NENativeAdapter.mActionCallback.callback(new Runnable() {
			
			@Override
			public void run() {
				NENativeAdapter.onSwitchAccount(sfUser, customParams==null?"":customParams.toString());
			}
		});
	}

}
