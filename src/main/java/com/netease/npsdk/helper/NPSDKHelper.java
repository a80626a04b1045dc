/*
 * Static entry point the game calls for SDK features, with most methods forwarding to the
 * NPSdkImpl singleton. The latest login and pay listeners are kept in static fields so that later
 * callbacks, such as the web pay bridge, can reach them. initConfig and login first check the
 * global init flag and, when it is false, load the login configuration before going on. init
 * stores the language later served to web pages, and initApplication sets up activity lifecycle
 * tracking in the main process only.
 */
package com.netease.npsdk.helper;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.netease.npsdk.base.NPActivityLifecycle;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPLoginMode;
import com.netease.npsdk.common.NPProductsListener;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.pay.google.MyBillingImpl;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPBindAccountListener;
import com.netease.npsdk.usercenter.NPBindStatusListener;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPRealNameRegListener;
import com.netease.npsdk.usercenter.NPRoleInfo;
import com.netease.npsdk.usercenter.NPSubmitRoleListener;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class NPSDKHelper {

	/**
	 * Overwritten by each login or saveCustomLoginInfo call, so the last caller's listener is the
	 * one that receives results.
	 */
	public static NPLoginListener loginListener;
	/**
	 * Set by pay and both recharge methods. It is read statically when a web page reports a
	 * payment status, so it must be set before such a page finishes.
	 */
	public static NPPayListener payListener;
	public static void init(Activity context) {
		// The language is stored globally before the impl is initialized, which makes it available
		// to the "lang" config lookup.
		NPConst.LANG = ToolUtils.getLanguage(context);
		LogHelper.log("lg++++++" + ToolUtils.getLanguage(context));
		NPSdkImpl.instance().init(context);
	}

	// 标识NPSDK是否初始化
	public static boolean isInitSuccess() {
		// Reflects the same shared flag that initConfig and login check before deciding to load
		// the config.
		return NPConst.INIT_SUCCESS;
	}

	/**
	 * 初始化NPSDK登录配置参数
	 * 
	 * @param callback
	 *            真正初始化结果
	 */
	public static void initConfig(Activity context, final NeInitCallBack callback) {
		// If the config is not loaded yet, the caller's callback is wrapped and gets the outcome
		// of the load. Otherwise success is reported at once, without loading again.
		if (!NPConst.INIT_SUCCESS) {
			LoginInfo.initLoginConfig(context, new NeInitCallBack() {

				@Override
				public void onInitSuccess() {
					callback.onInitSuccess();
					
				}

				@Override
				public void onInitFail(String failString) {
					callback.onInitFail(failString);
				}
			});
		} else {

			callback.onInitSuccess();
		}
	}

	public static void bindAccount(Activity activity, NPBindAccountListener listener) {
		NPSdkImpl.instance().bindAccount(activity, listener);
	}

	public static void setBindStatusListener(NPBindStatusListener listener) {
		NPSdkImpl.instance().setBindStatusListener(listener);
	}

	/**
	 * 用于登陆操作.
	 */
	public static void login(Activity activity, final NPLoginListener loginListener) {
		login(activity, NPLoginMode.WELSALIX_LOGIN, loginListener);
	}

	/**
	 * # 登录
	 *
	 * @param activity
	 * @param loginMode 登录模式，详见：{@link NPLoginMode}
	 * @param loginListener
	 *            登录回调
	 */
	public static void login(final Activity activity, final NPLoginMode loginMode, final NPLoginListener loginListener) {
		// Stored before any asynchronous config load so the deferred callbacks can read it; if
		// another login replaces it in the meantime, the newer listener gets the result.
		NPSDKHelper.loginListener = loginListener;
		if (!NPConst.INIT_SUCCESS) {
			LoginInfo.initLoginConfig(activity, new NeInitCallBack() {

				@Override
				public void onInitSuccess() {

					// Reads the static field rather than the captured parameter, so a listener
					// swapped in during init is the one notified.
					NPSdkImpl.instance().login(activity, loginMode, NPSDKHelper.loginListener);
				}

				@Override
				public void onInitFail(String failString) {

					// On config failure, login fails with the message "init_fail"; if no listener
					// is set, nothing is reported.
					if (NPSDKHelper.loginListener != null) {
						NPSDKHelper.loginListener.loginFail("init_fail");
					}
				}
			});
		} else {

			NPSdkImpl.instance().login(activity, loginMode, loginListener);
		}
	}

	/**
	 * 登出当前游戏角色
	 */
	public static void logout(Activity activity) {
		NPSdkImpl.instance().logout(activity);
	}

	/**
	 * 切换账号
	 */
	public static void switchAccount(Activity activity) {
		NPSdkImpl.instance().switchAccount(activity);
	}

	/**
	 * 设置日志开关
	 * 
	 * @param bEnable
	 *            ture 为开启
	 */
	public static void setDebugMode(boolean bEnable) {
		LogHelper.setDebug(bEnable);
	}

	/**
	 * NPSDK自带通用个人中心
	 */
	public static void enterUserCenter(Activity activity) {
		NPSdkImpl.instance().enterUserCenter(activity);
	}

	public static void onStop(Activity context) {
		NPSdkImpl.instance().onStop(context);
	}

	public static void onResume(Activity context) {
		NPSdkImpl.instance().onResume(context);
	}

	public static void onStart(Activity context) {
		NPSdkImpl.instance().onStart(context);
	}

	public static void onPause(Activity context) {
		NPSdkImpl.instance().onPause(context);
	}

	public static void onDestroy(Activity context) {
		NPSdkImpl.instance().onDestroy(context);
	}

	/**退出网易SDK*/
	public static void exit(Activity context) {
		NPSdkImpl.instance().exit(context);
	}

	/**
	 * 显示悬浮窗口
	 */
	public static void showFloatView(Activity context) {
		NPSdkImpl.instance().showFloatView(context);
	}

	/**
	 * 隐藏悬浮窗口
	 */
	public static void hideFloatView(Activity context) {
		NPSdkImpl.instance().hideFloatView(context);
	}


	/**
	 * Read straight from the billing singleton, bypassing NPSdkImpl.
	 */
	public static List<Purchase> getHistorySubsPurchases() {
		return MyBillingImpl.getInstance().getHistorySubsPurchases();
	}

	/**
	 * 充值游戏币
	 */
	public static void rechargeCurrency(Activity context, String nomOrderId,NPPayListener rechargeListener){
		// Stored statically before forwarding, so a web pay page can report back through the
		// JavaScript bridge.
		payListener = rechargeListener;
		NPSdkImpl.instance().rechargeCurrency(context,nomOrderId,rechargeListener);
	}

	/**
	 * 钱包充值
	 */
	public static void rechargeWallet(Activity context, String orderId, NPPayListener rechargeListener){
		payListener = rechargeListener;
		NPSdkImpl.instance().rechargeWallet(context,orderId,rechargeListener);
	}

	/**
	 * 发起支付
	 * @param context
	 * @param pay
	 * @param payListener
	 */
	public static void pay(Activity context, NPPayInfo pay , NPPayListener payListener) {
		// Payment only goes ahead when the loaded config lists at least one pay type. Otherwise a
		// toast is shown and payFail with PAY_FAIL goes to the given listener, and the static
		// listener is left unchanged.
		if(LoginInfo.mListPayTypes != null && LoginInfo.mListPayTypes.size() > 0) {
			NPSDKHelper.payListener = payListener;
			NPSdkImpl.instance().pay(context, pay, payListener);
		}else{
			Toast.makeText(context, ResourceUtils.getString(context, "errormsg_pay_no_support"),Toast.LENGTH_LONG).show();
			payListener.payFail(NPResultData.PAY_FAIL,"pay failed");
		}
	}



	/**
	 * 判断是否可以购物
	 */
	public static boolean canPurchase(){
		return NPSdkImpl.instance().canPurchase();
	}
	/**
	 * 上推游戏角色信息
	 * @param context 上下文
	 * @param info 包含游戏角色信息的父类对象{@link NPRoleInfo}
	 * @param callback 结果回调
	 */
	public static void submitRoleInfo(Activity context, NPRoleInfo info, NPSubmitRoleListener callback) {
		NPSdkImpl.instance().submitRoleInfo(context,info,callback);
	}

	public static void realNameRegister(Activity context, String name, String mobileNum,
			String idNum, NPRealNameRegListener listener) {

		NPSdkImpl.instance().realNameRegister(context, name, mobileNum, idNum, listener);
	}

	/**防沉迷查询*/
	public static void antiAddictionQuery(Activity context, NPInfoListener listener) {

		NPSdkImpl.instance().antiAddictionQuery(context, listener);
	}

	/**验证礼包码*/
	public static void checkGiftCode(Activity context, String giftCode, NPInfoListener listener) {

		NPSdkImpl.instance().checkGiftCode(context, giftCode, listener);
	}

	/**获取版本号*/
	public static String getSdkVersion() {
		return NPConst.NPSDK_VERSION;
	}

	/**显示网易NPSDK自带用户中心*/
	public static void showUserCenter(Activity context) {
		NPSdkImpl.instance().showUserCenter(context);
	}

	/**该用户是否实名制*/
	public static boolean isRealnameVerified(Activity context) {
		// When no user is logged in, this shows a toast and returns false. When a user is logged
		// in, it returns true only if the verified value is exactly 1.
		if(!IUtils.getLoginFlag()) {

			Toast.makeText(context, "用户还未登录", Toast.LENGTH_SHORT).show();
			return false;
		}
		return UserInfo.getVerified() == 1 ? true : false;
	}

	/**
	 * @param activity
	 * @return 是否有自定义登录token
	 */
	public static boolean hasCustomLoginToken(Activity activity) {
		return NPSdkImpl.instance().hasCustomLoginToken(activity);
	}

	public static void saveCustomLoginInfo(Activity activity, String token, NPLoginListener listener) {
		// The listener is stored statically before the token is forwarded, matching how login
		// keeps its listener.
		NPSDKHelper.loginListener = listener;
		NPSdkImpl.instance().saveCustomLoginInfo(token, listener);
	}

	/**
	 * Application中初始化网易SDK
	 * @param application 传主进程
	 */
	public static void initApplication(Application application) {

		// Tracking is set up only in the main process; in any other process this does nothing. A
		// fresh activity list is installed before the callbacks are registered, and each call
		// registers one more callback instance.
		boolean isMainProcess = ToolUtils.isMainProcess(application);
		if (isMainProcess) {
			NPActivityLifecycle.setActivityList(new ArrayList<Activity>());
			application.registerActivityLifecycleCallbacks(new NPActivityLifecycle());
		}
	}

	/**
     * 用于获取商品信息
     */
    public static void queryProducts(String[] productIds, final NPProductsListener productsListener) {
		// The results arrive later through the listener, not as a return value.
		NPSdkImpl.instance().queryProducts(productIds, productsListener);
    }

}
