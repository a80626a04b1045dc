/*
 * Relays calls between native game code and the NEOnlineHelper SDK. Outgoing calls are packed into
 * a Bundle under fixed keys, tagged with an MSG_ code and posted by sendMsg to a Handler on the
 * main looper, whose handleMessage unpacks them into the matching helper call on mActivity.
 * Results come back through the listener fields, each of which wraps a native method in a Runnable
 * handed to mActionCallback. init or init_listener must run first, because they set both of those
 * shared fields.
 */
package com.netease.nusdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.netease.nusdk.helper.NECommonApiListener;
import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.helper.NEPayResultExtendListener;

import java.util.HashMap;
import java.util.Map;

/**
 * nusdk接口native的转发类
 *
 */
public class NENativeAdapter{

	/**
	 * Shared listener given to every charge, pay and payExtend call in handleMessage. Each
	 * callback hops through mActionCallback and then calls the native method of the same meaning;
	 * onResponse goes to onPayResponse.
	 */
	static final NEOnlinePayResultListener mSFOnlinePayResultListener = new NEOnlinePayResultListener(){

		@Override
		public void onSuccess(final String arg0) {
			mActionCallback.callback(new Runnable() {

				@Override
				public void run() {
					NENativeAdapter.onSuccess(arg0);
				}
			});
		}

		@Override
		public void onFailed(final String arg0) {
			mActionCallback.callback(new Runnable() {

				@Override
				public void run() {
					NENativeAdapter.onFailed(arg0);
				}
			});
		}

		@Override
		public void onOderNo(final String arg0) {
			mActionCallback.callback(new Runnable() {

				@Override
				public void run() {
					NENativeAdapter.onOderNo(arg0);
				}
			});
		}
		/**
		 * 支付结果的通用回调，转发给native
		 */
		@Override
		public void onResponse(final String callbackTag, final String result) {
			mActionCallback.callback(new Runnable() {

				@Override
				public void run() {
					NENativeAdapter.onPayResponse(callbackTag, result);
				}
			});
		}
	};

	private static final NEOnlineLoginListener mSFOnlineLoginListener = new NENativeLoginListener();

	/**
	 * Passed to NEOnlineHelper.exit when MSG_EXIT is handled. It reports either whether the SDK
	 * asked the game to quit, or that the SDK has no exit dialog of its own.
	 */
	static final NEOnlineExitListener mSFOnlineExitListener = new NEOnlineExitListener(){
		@Override
		public void onSDKExit(final boolean gameNeedExit)  {
			mActionCallback.callback(new Runnable() {

				@Override
				public void run() {
					NENativeAdapter.onSDKExit(gameNeedExit);
				}
			});
		}

		@Override
		public void onNoExiterProvide() {
			mActionCallback.callback(new Runnable() {

				@Override
				public void run() {
					NENativeAdapter.onNoExiterProvide();
				}
			});
		}
	};

	/**
	 * Registered only when setPayResultExtendListener posts MSG_SETPAYLISTENER. Its first three
	 * callbacks reuse the same native methods as mSFOnlinePayResultListener.
	 */
	static final NEPayResultExtendListener mSFOnlinePayResultExtendListener = new NEPayResultExtendListener() {
		@Override
		public void onSuccess(final String msg) {
			mActionCallback.callback(new Runnable() {
				@Override
				public void run() {
					NENativeAdapter.onSuccess(msg);
				}
			});
		}

		@Override
		public void onFailed(final String msg) {
			mActionCallback.callback(new Runnable() {
				@Override
				public void run() {
					NENativeAdapter.onFailed(msg);
				}
			});
		}

		@Override
		public void   onOderNo(final String orderNo)  {
			mActionCallback.callback(new Runnable() {
				@Override
				public void run() {
					NENativeAdapter.onOderNo(orderNo);
				}
			});
		}

		// The SDK's action number passes through unchanged, while the int result code becomes
		// text, so ret 0 arrives in native code as "0".
		@Override
		public void onResponse(final int action, final int ret,final String msg) {
			mActionCallback.callback(new Runnable() {
				@Override
				public void run() {
					NENativeAdapter.onExtendResponse(action, String.valueOf(ret), msg);
				}
			});
		}
	};

	/**
	 * Shared by every MSG_COMMON_API call, so native code tells results apart by the action string
	 * it receives.
	 */
	static final NECommonApiListener mNECommonApiListener = new NENativeCommonApiListener();

    /**
     * Created lazily by createHandler and not replaced once set. It runs on the main looper, so
     * SDK calls posted through sendMsg run on the UI thread whichever thread native code called
     * from.
     */
    private static Handler mianHandle;

    /**
     * Set by init or init_listener. It is the Activity handed to every helper call, and its
     * Application supplies the main looper.
     */
    static Activity mActivity;

	/**
	 * Every listener in these files dereferences this field, so a callback arriving before init or
	 * init_listener would fail on null.
	 */
	static NEActionCallback mActionCallback;

	private static final String TAG = "NE_SDK";

	/**
	 * Message codes shared only between the public senders and handleMessage. A new operation
	 * needs a code here, a sender and a case; otherwise handleMessage's default case drops it.
	 */
	private static final int MSG_ONCREATE = 1, MSG_STOP = 2, MSG_ONRESUME = 3, MSG_ONPAUSE = 4,
            MSG_ONRESTART = 5, MSG_ONDESTROY = 6, MSG_EXIT = 7, MSG_LOGIN = 8,
			MSG_LOGOUT = 9, MSG_CHARGE = 10, MSG_PAY = 11, MSG_SETROLEDATA = 12,
            MSG_SETDATA = 13, MSG_PAY_EXTEND = 14, MSG_SETPAYLISTENER = 15, MSG_PAY_V2 = 16,
            MSG_PAY_EXTEND_V2 = 17, MSG_COMMON_API = 18;
	/**
	 * Bundle keys written by the senders and read back in handleMessage. A key spelled differently
	 * on one side reads back as null for strings and 0 for ints.
	 */
	private static final String CUSTOMPARAMS = "customParams";

	private static final String PAY_ITEMNAME = "pay_item_name";
	private static final String PAY_ITEMCODE = "pay_item_code";
	private static final String PAY_UNITPRICE = "pay_unit_price";
	private static final String PAY_REMAIN = "pay_remain";
	private static final String PAY_COUNT = "pay_count";
	private static final String PAY_CALLBACKINFO = "pay_callbackinfo";
	private static final String PAY_CALLBACKURL = "pay_callbackurl";
	private static final String ROLEID = "roleId";
	private static final String ROLENAME = "roleName";
	private static final String ROLELEVEL = "roleLevel";
	private static final String ZONEID = "zoneId";
	private static final String ZONENAME = "zoneName";
	private static final String DATA_KEY = "data_key";
	private static final String DATA_VALUE = "data_value";
	private static final String PAY_PRODUCT_ID = "pay_product_id";
	private static final String PAY_CURRENT_CY_TYPE = "pay_current_cy_type";


	/**
	 * 初始化native
	 * @param activity	当前activity
	 * @param ccCallback	native转发回调给cocos的类
	 */
	public static void init(Activity activity,NEActionCallback ccCallback) {
		// Both fields must be set before createHandler, which bails out while mActivity is null,
		// and before any listener can fire.
		mActivity = activity;
		mActionCallback = ccCallback;
		// initNative runs through the callback rather than directly, the same route every native
		// call in this class takes.
		mActionCallback.callback(new Runnable(){
			@Override
			public void run() {
				initNative();
			}
		});
		NEOnlineHelper.setLoginListener(mActivity, mSFOnlineLoginListener);
		createHandler();
	}
	/**
	 * Registers an init listener whose ret and msg reach native onInitResponse. Unlike the
	 * no-argument onCreate, this calls the helper at once on the caller's thread.
	 */
	public static void onCreate(Activity activity){
		NEOnlineHelper.onCreate(activity, new NEOnlineInitListener() {
			@Override
			public void onResponse(final String ret, final String msg) {
				mActionCallback.callback(new Runnable() {
					@Override
					public void run() {
						onInitResponse(ret, msg);
					}
				});
			}
		});
	}

	/**
	 * Same as init, but it also starts the SDK through onCreate(activity) so the init result
	 * reaches native code. mActionCallback is assigned before that call because the init listener
	 * uses it.
	 */
	public static void init_listener(Activity activity,NEActionCallback ccCallback){
		mActivity = activity;
		mActionCallback = ccCallback;
		onCreate(activity);
		mActionCallback.callback(new Runnable(){
			@Override
			public void run() {
				initNative();
			}
		});
		NEOnlineHelper.setLoginListener(mActivity, mSFOnlineLoginListener);
		createHandler();
	}

	/**
	 * The lifecycle forwards carry no data and only post a code; handleMessage calls the matching
	 * helper method with mActivity. This onCreate passes no init listener.
	 */
	public static void onCreate(){
		sendMsg(MSG_ONCREATE,null);
	}

	public static void onStop(){
		sendMsg(MSG_STOP,null);
	}

	public static void onResume(){
		sendMsg(MSG_ONRESUME,null);
	}

	public static void onPause(){
		sendMsg(MSG_ONPAUSE,null);
	}

	public static void onRestart(){
		sendMsg(MSG_ONRESTART,null);
	}

	public static void onDestroy(){
		sendMsg(MSG_ONDESTROY,null);
	}

	public static void exit() {
		sendMsg(MSG_EXIT, null);
	}

	/**
	 * customParams travels in the bundle and is handed to the helper login unchanged.
	 */
	public static void login(String customParams){
		Bundle bundle = new Bundle();
		bundle.putString(CUSTOMPARAMS, customParams);
		sendMsg(MSG_LOGIN, bundle);
	}

	public static void logout(String customParams){
		Bundle bundle = new Bundle();
		bundle.putString(CUSTOMPARAMS, customParams);
		sendMsg(MSG_LOGOUT, bundle);
	}

	/**
	 * charge and pay fill the same five keys and differ only in message code and parameter order.
	 * handleMessage then calls the helper's charge or pay with mSFOnlinePayResultListener.
	 */
	public static void charge(String itemName,int unitPrice,int count,String callbackInfo,String callbackUrl){
		Bundle bundle = new Bundle();
		bundle.putString(PAY_ITEMNAME, itemName);
		bundle.putInt(PAY_UNITPRICE, unitPrice);
		bundle.putInt(PAY_COUNT, count);
		bundle.putString(PAY_CALLBACKINFO, callbackInfo);
		bundle.putString(PAY_CALLBACKURL, callbackUrl);
		sendMsg(MSG_CHARGE, bundle);
	}

	public static void pay(int unitPrice,String itemName,int count,String callbackInfo,String callbackUrl){
		Bundle bundle = new Bundle();
		bundle.putString(PAY_ITEMNAME, itemName);
		bundle.putInt(PAY_UNITPRICE, unitPrice);
		bundle.putInt(PAY_COUNT, count);
		bundle.putString(PAY_CALLBACKINFO, callbackInfo);
		bundle.putString(PAY_CALLBACKURL, callbackUrl);
		sendMsg(MSG_PAY, bundle);
	}

	/**
	 * Adds product id and currency type to the pay keys and posts MSG_PAY_V2, which is handled by
	 * the helper pay overload that takes both.
	 */
	public static void purchase(int unitPrice,String productId, String currencyType, String itemName,int count,String callbackInfo,String callbackUrl){
		Bundle bundle = new Bundle();
		bundle.putString(PAY_ITEMNAME, itemName);
		bundle.putInt(PAY_UNITPRICE, unitPrice);
		bundle.putInt(PAY_COUNT, count);
		bundle.putString(NENativeAdapter.PAY_CALLBACKINFO, callbackInfo);
		bundle.putString(NENativeAdapter.PAY_CALLBACKURL, callbackUrl);
		bundle.putString(PAY_PRODUCT_ID, productId);
		bundle.putString(PAY_CURRENT_CY_TYPE, currencyType);
		sendMsg(MSG_PAY_V2, bundle);
	}

	public static void setRoleData(String roleId,String roleName,String roleLevel,String zoneId,String zoneName){
		Bundle bundle = new Bundle();
		bundle.putString(ROLEID, roleId);
		bundle.putString(ROLENAME, roleName);
		bundle.putString(ROLELEVEL, roleLevel);
		bundle.putString(ZONEID, zoneId);
		bundle.putString(ZONENAME, zoneName);
		sendMsg(MSG_SETROLEDATA, bundle);
	}

	/**
	 * Adds item code and remain to the pay keys. The overload below also carries product id and
	 * currency type and posts MSG_PAY_EXTEND_V2 instead.
	 */
	public static void payExtend(int unitPrice,String itemName,String itemCode,
								 String remain,int count,String callbackInfo,String callbackUrl){
        Bundle bundle = new Bundle();
		bundle.putString(PAY_ITEMNAME, itemName);
		bundle.putInt(PAY_UNITPRICE, unitPrice);
		bundle.putString(PAY_ITEMCODE, itemCode);
		bundle.putString(PAY_REMAIN, remain);
        bundle.putInt(PAY_COUNT, count);
		bundle.putString(PAY_CALLBACKINFO, callbackInfo);
		bundle.putString(PAY_CALLBACKURL, callbackUrl);
		sendMsg(MSG_PAY_EXTEND, bundle);
	}

	public static void payExtend(int unitPrice,String itemName,String itemCode,
						 String productId, String currencyType, String remain,
						 int count,String callbackInfo,String callbackUrl){
		Bundle bundle = new Bundle();
		bundle.putString(PAY_ITEMNAME, itemName);
		bundle.putInt(PAY_UNITPRICE, unitPrice);
		bundle.putString(PAY_ITEMCODE, itemCode);
		bundle.putString(PAY_REMAIN, remain);
		bundle.putInt(PAY_COUNT, count);
		bundle.putString(PAY_CALLBACKINFO, callbackInfo);
		bundle.putString(PAY_CALLBACKURL, callbackUrl);
		bundle.putString(PAY_PRODUCT_ID, productId);
		bundle.putString(PAY_CURRENT_CY_TYPE, currencyType);
		sendMsg(MSG_PAY_EXTEND_V2, bundle);
	}

	/**
	 * setData is posted to the main thread, while getData below reads synchronously. A getData
	 * made right after setData can therefore run before the posted write is handled.
	 */
	public static void setData(String key,String value){
		Bundle bundle = new Bundle();
		bundle.putString(DATA_KEY, key);
		bundle.putString(DATA_VALUE, value);
		sendMsg(MSG_SETDATA, bundle);
	}

	public static String getData(String key, String defaultValue){
		return NEOnlineHelper.getData(mActivity, key, defaultValue);
	}

	public static String getSdkVersion(){
		return NEOnlineHelper.getSdkVersion();
	}

	/**
	 * Uses the same bundle keys as setData but a different code. The result arrives later through
	 * mNECommonApiListener, not as a return value.
	 */
	public static void callCommonApi(String key, String value){
		Bundle bundle = new Bundle();
		bundle.putString(DATA_KEY, key);
		bundle.putString(DATA_VALUE, value);
		sendMsg(MSG_COMMON_API, bundle);
	}

	/**
	 * Builds callbackNum listeners keyed "callback1", "callback2" and so on, then passes the map
	 * with ext to the helper on the caller's thread. Each listener calls onExtendResponse with its
	 * own 1-based action and a code for the callback that fired: "0" success, "1" failed, "2"
	 * order number, "3" generic response. For callbackNum 2 the map holds callback1 with action 1
	 * and callback2 with action 2. Zero or a negative count gives an empty map.
	 */
	public static String extend(String ext, int callbackNum){
		Map<String,NEPayResultExtendListener> param = new HashMap<String, NEPayResultExtendListener>();

		// 回调键从 "callback1" 开始编号
		for (int i = 0; i < callbackNum; i++){
			// Copied into a final local so each anonymous listener captures its own number.
			final int action = i + 1;
			NEPayResultExtendListener listener = new NEPayResultExtendListener() {
				@Override
				public void onSuccess(final String msg) {
					mActionCallback.callback(new Runnable() {
						@Override
						public void run() {
							onExtendResponse(action, "0", msg);
						}
					});
				}

				@Override
				public void onFailed(final String msg) {
					mActionCallback.callback(new Runnable() {
						@Override
						public void run() {
							onExtendResponse(action, "1", msg);
						}
					});
				}

				@Override
				public void onOderNo(final String no) {
					mActionCallback.callback(new Runnable() {
						@Override
						public void run() {
							onExtendResponse(action, "2", no);
						}
					});
				}

				@Override
				public void onResponse(final int sdkAction, final int ret, final String msg) {
					mActionCallback.callback(new Runnable() {
						@Override
						public void run() {
							onExtendResponse(action, "3", msg);
						}
					});
				}
			};
			param.put("callback" + String.valueOf(action), listener);
		}
		return NEOnlineHelper.extend(mActivity, ext, param);
	}

	public static boolean isMusicEnabled(){
		return NEOnlineHelper.isMusicEnabled(mActivity);
	}

	/**
	 * Posts rather than calls, so the extend listener is registered on the main thread after any
	 * messages already queued.
	 */
	public static void setPayResultExtendListener(){
		sendMsg(MSG_SETPAYLISTENER, null);
	}

	/**
	 * Logs at error level whatever the tag, so native messages still show when lower levels are
	 * filtered.
	 */
	public static void androidLog(String tag,String msg){
		Log.e(tag, msg);
	}

	/**
	 * 向主线程handler发送消息
	 */
	public static void sendMsg(int what,Bundle data){
		// If no handler exists yet, this tries to create one. While mActivity is still null that
		// fails and the message is silently dropped, so calls made before init are lost.
		if(mianHandle == null){
            createHandler();
            if(mianHandle == null){
                return;
            }
        }

		Message message = new Message();
		message.what = what;
		message.setData(data);
		mianHandle.sendMessage(message);
	}

	public static void createHandler(){
        // Without an Activity there is no Application to take the main looper from, so creation is
        // skipped and only logged.
        if(mActivity == null){
            Log.e(TAG,"NENativeAdapter is not init");
            return;
        }
		if (null == mianHandle){
			// Taking the looper from the Application ties the handler to the main thread rather
			// than to whichever thread called createHandler.
			mianHandle = new Handler(mActivity.getApplication().getMainLooper()){
				@Override
				public void handleMessage(Message msg) {

					// Each case reads back exactly the keys its sender wrote. A missing int key
					// reads as 0 and a missing string as null, and the helper then receives those
					// values.
					switch (msg.what){
						case      MSG_ONCREATE:

							NEOnlineHelper.onCreate(mActivity);
							break;
						case      MSG_STOP:

							NEOnlineHelper.onStop(mActivity);
							break;
						case      MSG_ONRESUME:

							NEOnlineHelper.onResume(mActivity);
							break;
						case      MSG_ONPAUSE:

							NEOnlineHelper.onPause(mActivity);
							break;
						case      MSG_ONRESTART:

							NEOnlineHelper.onRestart(mActivity);
							break;
						case      MSG_ONDESTROY:

							NEOnlineHelper.onDestroy(mActivity);
							break;
						case      MSG_EXIT:

							NEOnlineHelper.exit(mActivity, mSFOnlineExitListener);
							break;
						case      MSG_CHARGE:

							String itemName    = msg.getData().getString(PAY_ITEMNAME);
							int    unitPrice   = msg.getData().getInt(PAY_UNITPRICE);
							int    count       = msg.getData().getInt(PAY_COUNT);
							String callInfo    = msg.getData().getString(PAY_CALLBACKINFO);
							String callbackUrl = msg.getData().getString(PAY_CALLBACKURL);
							NEOnlineHelper.charge(mActivity, itemName, unitPrice, count, callInfo, callbackUrl, mSFOnlinePayResultListener);
							break;
						case      MSG_PAY:

							String itemName1    = msg.getData().getString(PAY_ITEMNAME);
							int    unitPrice2   = msg.getData().getInt(PAY_UNITPRICE);
							int    count3       = msg.getData().getInt(PAY_COUNT);
							String callInfo4    = msg.getData().getString(PAY_CALLBACKINFO);
							String callbackUrl5 = msg.getData().getString(PAY_CALLBACKURL);
							NEOnlineHelper.pay(mActivity, unitPrice2, itemName1, count3, callInfo4, callbackUrl5, mSFOnlinePayResultListener);
							break;
						case      MSG_LOGIN:

							NEOnlineHelper.login(mActivity, msg.getData().getString(CUSTOMPARAMS));
							break;
						case      MSG_LOGOUT:

							NEOnlineHelper.logout(mActivity, msg.getData().getString(CUSTOMPARAMS));
							break;
						case      MSG_SETROLEDATA:

							String roleId      = msg.getData().getString(ROLEID);
							String roleName    = msg.getData().getString(ROLENAME);
							String roleLevel   = msg.getData().getString(ROLELEVEL);
							String zoneId      = msg.getData().getString(ZONEID);
							String zoneName    = msg.getData().getString(ZONENAME);
							NEOnlineHelper.setRoleData(mActivity, roleId, roleName, roleLevel, zoneId, zoneName);
							break;
						case      MSG_SETDATA:

							String key   = msg.getData().getString(DATA_KEY);
							String value = msg.getData().getString(DATA_VALUE);
							NEOnlineHelper.setData(mActivity, key, value);
							break;
						case      MSG_PAY_EXTEND:

							String itemName6    = msg.getData().getString(PAY_ITEMNAME);
							int    unitPrice7   = msg.getData().getInt(PAY_UNITPRICE);
							String itemCode6    = msg.getData().getString(PAY_ITEMCODE);
							String remainInfo   = msg.getData().getString(PAY_REMAIN);
							int    count8       = msg.getData().getInt(PAY_COUNT);
							String callInfo9    = msg.getData().getString(PAY_CALLBACKINFO);
							String callbackUrl10 = msg.getData().getString(PAY_CALLBACKURL);
							NEOnlineHelper.payExtend(mActivity, unitPrice7, itemName6, itemCode6, remainInfo, count8, callInfo9, callbackUrl10, mSFOnlinePayResultListener);
							break;
						case      MSG_SETPAYLISTENER:

							NEOnlineHelper.setPayResultExtendListener(mActivity, mSFOnlinePayResultExtendListener);
							break;
						case      MSG_PAY_V2:

							String itemName11    = msg.getData().getString(PAY_ITEMNAME);
							int    unitPrice12  = msg.getData().getInt(PAY_UNITPRICE);
							int count16 = msg.getData().getInt(PAY_COUNT);
							String callInfo13    = msg.getData().getString(PAY_CALLBACKINFO);
							String callbackUrl14 = msg.getData().getString(PAY_CALLBACKURL);
							String productId     = msg.getData().getString(PAY_PRODUCT_ID);
							String currencyType  = msg.getData().getString(PAY_CURRENT_CY_TYPE);
							NEOnlineHelper.pay(mActivity, unitPrice12, itemName11, productId, currencyType, count16, callInfo13, callbackUrl14, mSFOnlinePayResultListener);
							break;
						case      MSG_PAY_EXTEND_V2:

							String itemName17    = msg.getData().getString(PAY_ITEMNAME);
							int    unitPrice18   = msg.getData().getInt(PAY_UNITPRICE);
							String itemCode19    = msg.getData().getString(PAY_ITEMCODE);
							String remainInfo20  = msg.getData().getString(PAY_REMAIN);
							int    count21       = msg.getData().getInt(PAY_COUNT);
							String callInfo22    = msg.getData().getString(PAY_CALLBACKINFO);
							String callbackUrl23 = msg.getData().getString(PAY_CALLBACKURL);
							String productId24   = msg.getData().getString(PAY_PRODUCT_ID);
							String currencyType25 = msg.getData().getString(PAY_CURRENT_CY_TYPE);
							// This helper overload takes product id and currency type straight
							// after the unit price, before item name, unlike the public payExtend
							// parameter order. Swapping them would hand the SDK the wrong strings.
							NEOnlineHelper.payExtend(mActivity, unitPrice18, productId24, currencyType25, itemName17, itemCode19, remainInfo20, count21, callInfo22, callbackUrl23, mSFOnlinePayResultListener);
							break;
						case      MSG_COMMON_API:
							String commonApiKey   = msg.getData().getString(DATA_KEY);
							String commonApiValue = msg.getData().getString(DATA_VALUE);
							// The helper's answer goes to mNECommonApiListener, which forwards
							// ret, action and message to onCommonApiResponse.
							NEOnlineHelper.callCommonApi(mActivity, commonApiKey, commonApiValue, mNECommonApiListener);
							break;
						default:

							break;
					}
				}
			};
		}
	}

	/**
	 * Their bodies live in native code. Every Java call to them in these files goes through a
	 * Runnable passed to mActionCallback.callback.
	 */
	public static native void initNative();
	public static native void onInitResponse(String retCode, String msg);
	public static native void onSDKExit(boolean gameNeedExit);
	public static native void onNoExiterProvide();
	public static native void onLogout(String customParams);
	public static native void onSuccess(String msg);
	public static native void onFailed(String msg);
	public static native void onOderNo(String orderNo);
	public static native void onSwitchAccount(NEOnlineUser user, String customParams);
	public static native void onLoginFailed(String msg, String customParams);
	public static native void onLoginSuccess(NEOnlineUser user, String customParams);
	public static native void onPayResponse(String callbackTag,String result);
	public static native void onExtendResponse(int action,String ret,String result);
	public static native void onCommonApiResponse(int ret, String action, String result);
}
