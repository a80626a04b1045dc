package com.netease.nusdk.helper;

/**
 * 登录操作回调监听
 */
public interface NEOnlineLoginListener {

	/**
	 * 登录成功
	 * 
	 * @param user 用户对象
	 * @param tag 用于区分登录监听
	 */
	void onLoginSuccess(NEOnlineUser user, Object tag);

	/**
	 * 登录失败
	 * 
	 * @param logInfo 错误信息
	 * @param tag 用于区分登录监听
	 */
	void onLoginFailed(String logInfo, Object tag);
	
	/**
	 * 退出登录
	 * 
	 * @param tag 用于区分登录监听
	 */
	void onLogout(Object tag);
	
	/**
	 * 切换登录
	 * @param user 用户对象
	 * @param tag 用于区分登录监听
	 */
	void onSwitchAccount(NEOnlineUser user , Object tag);
}
