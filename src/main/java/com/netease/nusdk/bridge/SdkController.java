/*
 * A singleton bridge between the game and a channel adapter that is loaded at run time. Its public
 * entry points log their arguments, then either post a task to the activity's UI thread or call an
 * adapter interface directly. Each adapter component (the main factory, pay-extend, init listener,
 * expand and pay-result expand) is located the same way: a static no-argument method on one
 * factory class returns an implementation class name, and that class is instantiated through the
 * context's class loader. A successful load is cached in a field, while a failed load returns null
 * and is retried on the next call. The controller also acts as the login listener, forwarding each
 * event to the game's listener and, after a login success or account switch, passing a LoginInfo
 * to a LoginDispatcher.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.netease.nusdk.base.IActivityStub;
import com.netease.nusdk.base.IAdapterFactory;
import com.netease.nusdk.base.ICharger;
import com.netease.nusdk.base.IExiter;
import com.netease.nusdk.base.IExpand;
import com.netease.nusdk.base.IInitListener;
import com.netease.nusdk.base.IPayExtend;
import com.netease.nusdk.base.IPayResultExpand;
import com.netease.nusdk.base.IUserManager;
import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.base.LoginInfo;
import com.netease.nusdk.base.PayExtendInfo;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.helper.NECommonApiListener;
import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.helper.NEPayResultExtendListener;
import com.netease.nusdk.utils.LogStrings;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Implements the login listener so it can stand between adapter and game. Each callback checks
 * loginListener for null, so events arriving before setLoginListener are only logged.
 */
public class SdkController implements NEOnlineLoginListener {

	/**
	 * Created lazily by getInstance; because that method is synchronized, concurrent first calls
	 * still build only one instance.
	 */
	private static SdkController instance = null;
	/**
	 * Shared with DelayedHandlerTask, which creates it on the first login and reuses it for later
	 * delayed posts; nothing in this class assigns it.
	 */
	Handler handler = null;
	/**
	 * The tag for most warnings from this class and from the task classes that read it;
	 * setLoginListener also logs under a separate tag.
	 */
	String logTag = "newarning";
	/**
	 * The cached main adapter factory, null until getAdapterFactory succeeds. The pay tasks and
	 * the role, data and common-api methods reach the adapter through it.
	 */
	private IAdapterFactory adapterFactory;
	/**
	 * The game-side listener set by setLoginListener. It may be null, in which case login
	 * callbacks are logged and dropped.
	 */
	private NEOnlineLoginListener loginListener;

	public static synchronized SdkController getInstance() {
		if (null == instance) {
			instance = new SdkController();
		}
		return instance;
	}

	/**
	 * getLifecycleManager and queryStubFlag both reach the adapter's activity stub through this
	 * method.
	 */
	private IActivityStub getActivityStub(Context context) {
		IAdapterFactory factory = getAdapterFactory(context);
		return factory.activityStub();
	}

	/**
	 * Package-level accessors used by the task classes. Each asks the cached, or newly loaded,
	 * factory for its component; the component itself is not cached here.
	 */
	IActivityStub getLifecycleManager(Activity activity) {
		return getActivityStub(activity);
	}

	IUserManager getUserManager(Activity activity) {
		return getAdapterFactory(activity).userManager();
	}

	ICharger getPayManager(Context context) {
		return getAdapterFactory(context).charger();
	}

	IExiter getExitManager(Activity activity) {
		return getAdapterFactory(activity).exiter();
	}

	/**
	 * The lifecycle callbacks all forward the same way: the work runs in a task passed to
	 * runOnUiThread, which runs it at once if already on the UI thread and otherwise queues it.
	 */
	public final void onAppCreate(Activity activity) {
		activity.runOnUiThread(new AppCreateTask(this, activity));
	}

	public final void onAppStart(Activity activity) {
		activity.runOnUiThread(new StartRunnable(this, activity));
	}

	public final void onAppResume(Activity activity) {
		activity.runOnUiThread(new ResumeRunnable(this, activity));
	}

	public final void onAppPause(Activity activity) {
		activity.runOnUiThread(new PauseRunnable(this, activity));
	}

	public final void onAppStop(Activity activity) {
		activity.runOnUiThread(new StopRunnable(this, activity));
	}

	public final void onAppDestroy(Activity activity) {
		activity.runOnUiThread(new DestroyRunnable(this, activity));
	}

	public final void onAppRestart(Activity activity) {
		activity.runOnUiThread(new RestartRunnable(this, activity));
	}

	public final void exit(Activity activity, NEOnlineExitListener lis) {
		activity.runOnUiThread(new ExitRunnable(this, activity, lis));
	}

	/**
	 * Logs the request with nulls spelled out, wraps the arguments in a PayInfo without a product
	 * or order id, and posts a ChargeRunnable. The context must be an Activity, or the cast throws
	 * ClassCastException.
	 */
	public final void pay(Context context, String itemName, int unitPrice, int defaultCount, String callbackInfo,
			String callbackUrl, NEOnlinePayResultListener lis) {
		Log.w(logTag, Utils.bytesToString(LogStrings.PAY_ITEM_TAG) + " itemName = " + (itemName != null ? itemName : "null")
				+ " price = " + unitPrice + " count = " + defaultCount);
		Log.w(logTag, Utils.bytesToString(LogStrings.PAY_ITEM_TAG)
				+ " callBackInfo = " + (callbackInfo != null ? callbackInfo : "null") + " callBackUrl = "
				+ (callbackUrl != null ? callbackUrl : "null"));
		PayInfo payInfo = new PayInfo(itemName, unitPrice, defaultCount, callbackUrl, callbackInfo, lis);
		((Activity)context).runOnUiThread(new ChargeRunnable(this, context, payInfo));
	}

	/**
	 * Like pay, but the PayInfo carries productId and mOrderId, and the posted
	 * PayTaskWithProductId also logs the product id before charging. payExtend2 falls back to this
	 * method.
	 */
	public final void payWithUnit(Context context, int unitPrice, String productId, String mOrderId,
			String itemName, int defaultCount, String callbackInfo, String callbackUrl, NEOnlinePayResultListener lis) {
		Log.w(logTag, Utils.bytesToString(LogStrings.PAY_UNIT_TAG) + " price =" + unitPrice
				+ " unitName = " + (itemName != null ? itemName : "null") + " count = " + defaultCount);
		Log.w(logTag, Utils.bytesToString(LogStrings.PAY_UNIT_TAG)
				+ " callBackInfo = " + (callbackInfo != null ? callbackInfo : "null") + " callBackUrl = "
				+ (callbackUrl != null ? callbackUrl : "null"));
		PayInfo payData = new PayInfo(itemName, productId, mOrderId, unitPrice, defaultCount, callbackUrl, callbackInfo, lis);
		
		((Activity)context).runOnUiThread(new PayTaskWithProductId(this, payData, context));
	}
	
	/**
	 * Builds the same PayInfo shape as pay but posts a plain PayTask instead of a ChargeRunnable;
	 * payExtendByUnit falls back to this method.
	 */
	public final void payByUnit(Context context, int unitPrice, String itemName, int defaultCount, String callbackInfo,
			String callbackUrl, NEOnlinePayResultListener lis) {
		Log.w(logTag, Utils.bytesToString(LogStrings.PAY_UNIT_TAG) + " price =" + unitPrice
				+ " unitName = " + (itemName != null ? itemName : "null") + " count = " + defaultCount);
		Log.w(logTag, Utils.bytesToString(LogStrings.PAY_UNIT_TAG)
				+ " callBackInfo = " + (callbackInfo != null ? callbackInfo : "null") + " callBackUrl = "
				+ (callbackUrl != null ? callbackUrl : "null"));
		PayInfo payData = new PayInfo(itemName, unitPrice, defaultCount, callbackUrl, callbackInfo, lis);
		
		((Activity)context).runOnUiThread(new PayTask(this, payData, context));
	}

	/**
	 * Loads the adapter factory once. The factory class names the adapter through a static method,
	 * and that class is created through its no-argument constructor. Any failure (a missing class
	 * or method, the wrong type, or a constructor error) is printed and null is returned without
	 * caching, so a later call tries again.
	 */
	IAdapterFactory getAdapterFactory(Context context) {
		if (adapterFactory != null) {
			return adapterFactory;
		}
		try {
			// Both the factory class and the adapter class come from the caller's class loader.
			// The first context that loads successfully therefore decides which loader the cached
			// factory came from.
			Class<?> factoryClass = context.getClassLoader().loadClass(Utils.bytesToString(LogStrings.ADAPTER_FACTORY_CLASS));
			// invoke(null) is valid only for a static method; a result that is not a String fails
			// the cast and ends in the catch.
			String adapterClassName = (String) factoryClass.getMethod(Utils.bytesToString(LogStrings.GET_ADAPTER_FACTORY_METHOD)).invoke(null);

			Log.w(logTag, Utils.bytesToString(LogStrings.PAY_UNIT_TAG) + ": classname = " + adapterClassName);

			// result is not used; the comparison has no effect on which adapter is loaded
			adapterClassName.equalsIgnoreCase(Utils.bytesToString(LogStrings.ADAPTER_CHECK));
			// The cast requires the named class to implement IAdapterFactory, and newInstance
			// needs an accessible no-argument constructor.
			adapterFactory = (IAdapterFactory) context.getClassLoader()
					.loadClass(adapterClassName)
					.newInstance();
			return adapterFactory;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Login goes through DelayedHandlerTask, which reposts a LoginRunnable 200 ms later on the
	 * shared handler; logout posts its task directly.
	 */
	public final void login(Activity activity, Object cpInfo) {
		activity.runOnUiThread(new DelayedHandlerTask(this, activity, cpInfo));
	}

	public final void logout(Activity activity, Object cpInfo) {
		activity.runOnUiThread(new LogoutRunnable(this, activity, cpInfo));
	}

	/**
	 * A new listener takes effect for the next callback. Passing null stops forwarding, but it
	 * does not stop the LoginDispatcher calls in the login callbacks.
	 */
	public final void setLoginListener(NEOnlineLoginListener lis) {
		loginListener = lis;
		Log.i("nusdk", SdkController.class.getName() + ".setLoginListener");
		Log.w(logTag, Utils.bytesToString(LogStrings.SET_LOGIN_LISTENER_TAG) + " lis = " + (lis == null ? "null" : lis));
	}

	@Override
	public void onLogout(Object cpInfo) {
		if (loginListener != null) {
			Log.w(logTag, Utils.bytesToString(LogStrings.LOGOUT_TAG));
			loginListener.onLogout(cpInfo);
		} else {
			Log.w(logTag, Utils.bytesToString(LogStrings.LOGOUT_TAG) + Utils.bytesToString(LogStrings.NO_LISTENER_TAG));
		}
	}

	/**
	 * Forwards to the game listener if one is set, then always builds a LoginInfo from the user's
	 * product code, channel id and channel user id and hands it to a new LoginDispatcher, so user
	 * must not be null.
	 */
	@Override
	public void onLoginSuccess(NEOnlineUser user, Object cpInfo) {
		if (loginListener != null) {
			Log.w(logTag, Utils.bytesToString(LogStrings.LOGIN_SUCCESS_TAG));
			Log.i("nusdk", SdkController.class.getName() + ".onLoginSuccess. game will recieve it");
			loginListener.onLoginSuccess(user, cpInfo);
		} else {
			Log.w(logTag,Utils.bytesToString( LogStrings.LOGIN_SUCCESS_TAG) + Utils.bytesToString(LogStrings.NO_LISTENER_TAG));
		}
		LoginDispatcher loginer = new LoginDispatcher();
		LoginInfo loginInfo = new LoginInfo(user.getProductCode(), user.getChannelId(), user.getChannelUserId());
		loginer.login(loginInfo);
	}

	/**
	 * Failures are only forwarded or logged; no LoginDispatcher call is made.
	 */
	@Override
	public void onLoginFailed(String reason, Object cpInfo) {
		if (loginListener != null) {
			Log.w(logTag, Utils.bytesToString(LogStrings.LOGIN_FAILED_TAG));
			loginListener.onLoginFailed(reason, cpInfo);
		} else {
			Log.w(logTag, Utils.bytesToString(LogStrings.LOGIN_FAILED_TAG) + Utils.bytesToString(LogStrings.NO_LISTENER_TAG));
		}
	}

	/**
	 * Handled like a fresh login: after forwarding, the new user reaches a LoginDispatcher the
	 * same way as in onLoginSuccess.
	 */
	@Override
	public void onSwitchAccount(NEOnlineUser user, Object cpInfo) {
		if (loginListener != null) {
			Log.w(logTag, Utils.bytesToString(LogStrings.SWITCH_ACCOUNT_TAG));
			loginListener.onSwitchAccount(user, cpInfo);
		} else {
			Log.w(logTag,Utils.bytesToString(LogStrings.SWITCH_ACCOUNT_TAG) + Utils.bytesToString(LogStrings.NO_LISTENER_TAG));
		}
		LoginDispatcher loginer = new LoginDispatcher();
		LoginInfo loginInfo = new LoginInfo(user.getProductCode(), user.getChannelId(), user.getChannelUserId());
		loginer.login(loginInfo);
	}

	/**
	 * The role and data methods call the factory's extend component synchronously on the calling
	 * thread, unlike the pay and lifecycle entry points, which post to the UI thread.
	 */
	public final void setRoleData2(Context context, String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
		Log.w(logTag, Utils.bytesToString(LogStrings.SET_ROLE_DATA_TAG) + " roleId = " + (roleId != null ? roleId : "null") + " roleName = "
				+ (roleName != null ? roleName : "null") + " roleLevel = " + (roleLevel != null ? roleLevel : "null") + " zoneId = "
				+ (zoneId != null ? zoneId : "null") + " zoneName = " + (zoneName != null ? zoneName : "null"));
		getAdapterFactory(context).extend().setRoleData(context, roleId, roleName, roleLevel, zoneId, zoneName);
	}

	public final void setData2(Context context, String key, Object value) {
		Log.w(logTag, Utils.bytesToString(LogStrings.SET_DATA_TAG) + " key = " + (key != null ? key : "null") + " value = "
				+ (value != null ? value : "null"));
		getAdapterFactory(context).extend().setData(context, key, value);
	}

	/**
	 * Returns whatever the adapter's getData returns; cpInfo appears in the log under the label
	 * value.
	 */
	public final String getData2(Context context, String key, Object cpInfo) {
		Log.w(logTag, String.valueOf(LogStrings.GET_DATA_TAG) + " key = " + (key != null ? key : "null") + " value = "
				+ (cpInfo != null ? cpInfo : "null"));
		return getAdapterFactory(context).extend().getData(context, key, cpInfo);
	}

	public final void callCommonApi2(Context context, String command, String jsonValue, NECommonApiListener lis) {
		Log.w(logTag, "callCommonApi: apiName = " + (command != null ? command : "null") + " apiArgs = "
				+ (jsonValue != null ? jsonValue : "null"));

		getAdapterFactory(context).extend().callCommonApi(context, command, jsonValue, lis);
	}

	// Invokes a boolean method of the activity stub by reflection; true when it cannot be called
	public final boolean queryStubFlag(Activity activity) {
		// The stub method's name comes from LogStrings and it takes no arguments; its Boolean
		// result is returned unboxed.
		IActivityStub stub = getActivityStub(activity);
		Class<? extends IActivityStub> clazz = stub.getClass();
		try {
			Boolean r = (Boolean) clazz.getMethod(Utils.bytesToString(LogStrings.STUB_QUERY_METHOD)).invoke(stub);
			Log.w(logTag, Utils.bytesToString(LogStrings.STUB_QUERY_METHOD) + " r = " + r);
			return r;
		} catch (IllegalAccessException e) {
			Log.w(logTag, Utils.bytesToString(LogStrings.STUB_QUERY_METHOD) + " e = " + e.toString());
		} catch (IllegalArgumentException e) {
			Log.w(logTag, Utils.bytesToString(LogStrings.STUB_QUERY_METHOD) + " e = " + e.toString());
		} catch (InvocationTargetException e) {
			Log.w(logTag, Utils.bytesToString(LogStrings.STUB_QUERY_METHOD) + " e = " + e.toString());
		} catch (NoSuchMethodException e) {
			Log.w(logTag, Utils.bytesToString(LogStrings.STUB_QUERY_METHOD) + " e = " + e.toString());
		}
		// Reached only after one of the four caught reflection exceptions, so a stub without the
		// method counts as true.
		return true;
	}

	/**
	 * The cached pay-extend adapter, loaded by getPayExtend and null until a load succeeds.
	 */
	private IPayExtend payExtend;

	public final void payExtend2(Context context, int price, String productId, String orderId, String unitName, String itemCode,
			String remain, int defaultCount, String callbackInfo, String callbackUrl, NEOnlinePayResultListener lis) {
		Log.w(logTag, Utils.bytesToString(LogStrings.PAY_EXTEND_TAG) + " price =" + price
				+ " unitName = " + (unitName != null ? unitName : "null") + " itemCode = " + (itemCode != null ? itemCode : "null")
				+ " remain = " + (remain != null ? remain : "null") + " count = " + defaultCount);
		Log.w(logTag,
				Utils.bytesToString(LogStrings.PAY_EXTEND_TAG) + " callBackInfo = " + (callbackInfo != null ? callbackInfo : "null")
						+ " callBackUrl = " + (callbackUrl != null ? callbackUrl : "null"));
		// When no pay-extend adapter can be loaded, this falls back to plain payWithUnit. itemCode
		// and remain are dropped on that path.
		IPayExtend ext = getPayExtend(context);
		if (ext == null) {
			payWithUnit(context, price, productId, orderId, unitName, defaultCount, callbackInfo, callbackUrl, lis);
			return;
		}

		// This PayExtendInfo carries the product and order ids, unlike the one built in
		// payExtendByUnit.
		PayExtendInfo info = new PayExtendInfo(price, productId, orderId, unitName, itemCode, remain, defaultCount,
				callbackUrl, callbackInfo, lis);

		((Activity) context).runOnUiThread(new PayExtendRunnable(this, context, info));
	}

	public final void payExtendByUnit(Context context, int price, String unitName, String itemCode, String remain,
			int defaultCount, String callbackInfo, String callbackUrl, NEOnlinePayResultListener lis) {
		Log.w(logTag, Utils.bytesToString(LogStrings.PAY_EXTEND_TAG) + " price =" + price
				+ " unitName = " + (unitName != null ? unitName : "null") + " itemCode = " + (itemCode != null ? itemCode : "null")
				+ " remain = " + (remain != null ? remain : "null") + " count = " + defaultCount);
		Log.w(logTag,
				Utils.bytesToString(LogStrings.PAY_EXTEND_TAG) + " callBackInfo = " + (callbackInfo != null ? callbackInfo : "null")
						+ " callBackUrl = " + (callbackUrl != null ? callbackUrl : "null"));
		IPayExtend ext = getPayExtend(context);
		// Falls back to payByUnit, so itemCode and remain are dropped when no pay-extend adapter
		// loads.
		if (ext == null) {
			payByUnit(context, price, unitName, defaultCount, callbackInfo, callbackUrl, lis);
			return;
		}

		// The shorter PayExtendInfo constructor leaves out the product and order id, and the task
		// posted is PayExtendAltRunnable rather than PayExtendRunnable.
		PayExtendInfo info = new PayExtendInfo(price, unitName, itemCode, remain, defaultCount, callbackUrl, callbackInfo,
				lis);

		((Activity) context).runOnUiThread(new PayExtendAltRunnable(this, context, info));
	}

	/**
	 * Follows the same load-and-cache pattern as getAdapterFactory, but with its own factory
	 * method. A failure is logged rather than printed and returns null, which both pay-extend
	 * entry points treat as no pay-extend support.
	 */
	private IPayExtend getPayExtend(Context context) {
		if (payExtend != null) {
			return payExtend;
		}
		try {
			Class<?> factoryClass = context.getClassLoader().loadClass(Utils.bytesToString(LogStrings.ADAPTER_FACTORY_CLASS));
			String adapterClassName = (String) factoryClass.getMethod(Utils.bytesToString(LogStrings.GET_PAY_EXTEND_METHOD)).invoke(null);

			payExtend = (IPayExtend) context.getClassLoader()
					.loadClass(adapterClassName).newInstance();
			return payExtend;
		} catch (Exception e) {
			Log.w(logTag, Utils.bytesToString(LogStrings.PAY_EXTEND_FAILED));
		}
		return null;
	}

	/**
	 * payExtend2 and payExtendByUnit post their tasks only after getPayExtend returned non-null,
	 * so by then the adapter is cached. Any exception from the payment is logged and swallowed.
	 */
	protected final void dispatchPayExtend(Context context, PayExtendInfo info) {
		try {
			getPayExtend(context).payExtend(context, info);
		} catch (Exception e) {
			Log.w(logTag, Utils.bytesToString(LogStrings.PAY_EXTEND_ERROR));
		}
	}

	public final void init(Activity activity, NEOnlineInitListener lis) {
		activity.runOnUiThread(new InitRunnable(this, activity, lis));
	}

	/**
	 * The cached init-listener adapter, with the same load-and-cache rules as payExtend.
	 */
	private IInitListener initListener;

	private IInitListener getInitListener(Context context) {
		if (initListener != null) {
			return initListener;
		}
		try {
			Class<?> factoryClass = context.getClassLoader().loadClass(Utils.bytesToString(LogStrings.ADAPTER_FACTORY_CLASS));
			String adapterClassName = (String) factoryClass.getMethod(Utils.bytesToString(LogStrings.INIT_LISTENER)).invoke(null);

			initListener = (IInitListener) context.getClassLoader()
				.loadClass(adapterClassName).newInstance();
			return initListener;
		} catch (Exception e) {
			Log.w(logTag, Utils.bytesToString(LogStrings.INIT_LISTENER) + " not found");
		}
		return null;
	}

	/**
	 * Returns true only when an init-listener adapter loads and accepts the listener. False means
	 * the adapter lacks this component or setInitListener threw. The second getInitListener call
	 * hits the cache set by the first.
	 */
	protected final boolean setInitListener2(Context context, NEOnlineInitListener lis) {
		try {
			if (getInitListener(context) != null) {
				getInitListener(context).setInitListener(context, lis);
				return true;
			}
		} catch (Exception e) {
			Log.w(logTag, Utils.bytesToString(LogStrings.INIT_LISTENER) + " not support");
		}
		return false;
	}

	private IExpand expand;

	/**
	 * Loads and caches the expand adapter on first use, then delegates to it. Returns null when it
	 * cannot be loaded or when the adapter returns null. An exception from the adapter is caught
	 * only on the first, loading call; later calls run outside the try.
	 */
	public final String expand(Context context, String key, Map map) {
		if (expand != null) {
			return expand.expand(context, key, map);
		}
		try {
			Class<?> factoryClass = context.getClassLoader().loadClass(Utils.bytesToString(LogStrings.ADAPTER_FACTORY_CLASS));
			String adapterClassName = (String) factoryClass.getMethod(Utils.bytesToString(LogStrings.EXPAND)).invoke(null);

			expand = (IExpand) context.getClassLoader().loadClass(adapterClassName).newInstance();
			if (expand != null) {
				return expand.expand(context, key, map);
			}
		} catch (Exception e) {
			Log.w(logTag, Utils.bytesToString(LogStrings.EXPAND) + " not found");
		}
		return null;
	}

	/**
	 * The cached pay-result expand adapter, loaded on the first setPayResultExtendListener call.
	 */
	private IPayResultExpand payResultExpand;

	/**
	 * Passes the listener to the pay-result expand adapter, loading it on first use. When it
	 * cannot be loaded, the listener is dropped with only a log line.
	 */
	public final void setPayResultExtendListener(Context context, NEPayResultExtendListener listener) {
		if (payResultExpand != null) {
			payResultExpand.setPayResultExtendListener(context, listener);
			return;
		}
		try {
			Class<?> factoryClass = context.getClassLoader().loadClass(Utils.bytesToString(LogStrings.ADAPTER_FACTORY_CLASS));
			String adapterClassName = (String) factoryClass.getMethod(Utils.bytesToString(LogStrings.PAY_RESULT_EXPAND)).invoke(null);

			payResultExpand = (IPayResultExpand) context.getClassLoader().loadClass(adapterClassName).newInstance();
			if (payResultExpand != null) {
				payResultExpand.setPayResultExtendListener(context, listener);
			}
		} catch (Exception e) {
			Log.w(logTag, Utils.bytesToString(LogStrings.PAY_RESULT_EXPAND) + " not found");
		}
	}

	/**
	 * Forwards the activity result unchanged to a task that runs on the UI thread.
	 */
	public final void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		activity.runOnUiThread(new ActivityResultRunnable(this, activity, requestCode, resultCode, data));
	}
}
