/*
 * Numeric result codes passed to SDK listeners, plus string status values for adult verification.
 * The web pay bridge reports PAY_CANCEL when the page sends status 2 and PAY_ON_PROCESS when it
 * sends status 4, so those two codes equal the page's numbers.
 */
package com.netease.npsdk.helper;

public class NPResultData {

	/**
	 * Zero marks a successful request.
	 */
	public static final int REQUST_SUCCESS = 0;

	/**游戏服充值时支付超时. */
	public static final int PAY_TIMEOUT = 1;

	/**游戏服充值用户中途取消支付.*/
	public static final int PAY_CANCEL = 2;

	/**游戏服充值支付失败.*/
	public static final int PAY_FAIL = 3;

	/**游戏服充值支付处理中.*/
	public static final int PAY_ON_PROCESS = 4;

	/**获取支付接口信息失败.*/
	public static final int GET_PAY_INFO_FAIL = 4;

	/**获取支付记录信息失败.*/
	public static final int GET_PAY_RECORD_FAIL = 5;

	/**获取虚拟币信息失败.*/
	public static final int GET_CURRENCY_INFO_FAIL = 6;

	/**获取礼包信息失败.*/
	public static final int GET_GIFT_INFO_FAIL = 7;

	/**领用礼包验证失败.*/
	public static final int CHECK_GIFT_CODE_FAIL = 8;

	/**检测礼包领用状态失败.*/
	public static final int UPDATE_GIFT_STATE_FAIL = 9;
	
	
	/**当前网络不可用.*/
	public final static int NETWORK_ERROR = 10;
	/**支付跳转失败，稍后尝试.*/
	public final static int PAY_CURRENCY_FAIL = 11;
	/**实名制注册回调**/
	public final static int REALNAME_REG_FAIL =12;
	
	/**
	 * 注册或绑定时获取短信验证失败（原因可能为验证码次数已达上限，手机号异常，短信服务异常等）
	 */
	public final static int GET_VERIFY_CODE_FAIL =13;
	
	/**
	 * 注册或绑定时验证短信验证码失败
	 */
	public final static int CHECK_VERIFY_CODE_FAIL =14;
	
	/**
	 * 修改密码时提交操作失败
	 */
	public final static int CHANGE_PASSWD_FAIL =15;
	
	/**
	 * 通知框、公告获取失败
	 */
	public final static int GET_SERVER_INFO_FAIL =16;
	/**
	 * 第三方账号解绑失败
	 */
	public final static int UNBIND_FAIL =17;
	
	/**
	 * 获取网易游戏列表失败
	 */
	public final static int GET_GAME_LIST_FAIL = 18;
	
	/**
	 * 获取网易游戏图片失败
	 */
	public final static int GET_GAME_LABEL_FAIL = 19;
	
	/**
	 * 该用户未实名制
	 */
	public final static int REALNAME_NOT_VERIFIED = 20;
	
	/**
	 * CaptchaVerify close
	 */
	public static final int CLOSE_CAPTCHA_VERIFY = 21;
	
	/** 是未成年  */
	public final static String MINOR_STATUS = "1";
	/** 是成年  */
	public final static String ADULTS_STATUS = "2";
	/** 未完善账户信息  */
	public final static String NO_USER_STATUS = "0";
}
