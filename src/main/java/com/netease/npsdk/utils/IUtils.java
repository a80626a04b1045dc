/*
 * Holds process-wide SDK state in static fields and wraps a few system lookups around it.
 * getContext is the hub: init stores the application context, and when init has not run,
 * getContext falls back to the running application. That way the meta-data readers, network checks
 * and transName work on either path. The flags and pay type are plain unsynchronized statics, set
 * elsewhere and read back as stored.
 */
package com.netease.npsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * SDK 全局: 应用上下文, 主线程 Handler, appId/channelId (meta-data com.snowfish.appid / com.snowfish.channelid),
 * 登录与初始化标志, 支付类型掩码。
 */
public class IUtils {

	private static Context sContext;
	private static Handler sMainHandler;
	private static boolean sLoginFlag = false;
	private static boolean sInitFlag = false;
	private static long sPayType = 0;

	public static void init(Context context) {
		if (context != null) {
			Context app = context.getApplicationContext();
			// The application context outlives any activity passed in. The given context is kept
			// only when it reports no application context.
			sContext = app != null ? app : context;
		}
	}

	public static Context getContext() {
		// Once cached, the context is returned without another lookup. A failed lookup is logged
		// and leaves null, and the next call tries again.
		if (sContext == null) {
			try {
				// the running application, when init has not been called yet
				Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
				if (app instanceof Context) {
					sContext = (Context) app;
				}
			} catch (Throwable e) {
				LogHelper.log("IUtils getContext: " + e);
			}
		}
		return sContext;
	}

	public static synchronized Handler getMainHandler() {
		if (sMainHandler == null) {
			// Bound to the main looper, so anything posted to it runs on the UI thread whichever
			// thread created it.
			sMainHandler = new Handler(Looper.getMainLooper());
		}
		return sMainHandler;
	}

	public static String bytesToString(byte[] bytes) {
		// Decodes with the platform default charset, which is UTF-8 on Android.
		return new String(bytes);
	}

	public static String getMetaDataString(Context context, String key) {
		try {
			// Any failure, including an app with no metaData bundle, gives null. Numeric meta-data
			// values come back as text through String.valueOf.
			Object v = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
			return v == null ? null : String.valueOf(v);
		} catch (Throwable e) {
			return null;
		}
	}

	// 去除 {} 和 -
	private static String removeSign(String id) {
		// Drops every brace and dash wherever it occurs, so "{ab-cd}" becomes "abcd".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < id.length(); i++) {
			char c = id.charAt(i);
			if (c != '{' && c != '}' && c != '-') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String getMeta(String key) {
		Context context = getContext();
		return context == null ? null : getMetaDataString(context, key);
	}

	/** appId as sent in the APPID header: the meta-data value without braces and dashes, "" if absent. */
	public static String getAppId() {
		String id = getMeta("com.snowfish.appid");
		return id == null ? "" : removeSign(id);
	}

	public static String getChannelId() {
		String id = getMeta("com.snowfish.channelid");
		// Same treatment as getAppId, applied to the channel meta-data; "" when absent.
		return id == null ? "" : removeSign(id);
	}

	/**
	 * Blank, absent and unparsable ids all map to 0, so callers cannot tell these cases apart.
	 */
	private static long parseId(String id) {
		if (id == null || id.length() == 0) {
			return 0;
		}
		try {
			return StringHelper.parseHexToLong(id);
		} catch (Throwable e) {
			return 0;
		}
	}

	/** The {XXXXXXXX-XXXXXXXX} appId as a long, 0 when absent. */
	public static long getMiddleAppid() {
		return parseId(getMeta("com.snowfish.appid"));
	}

	public static long getMiddleChannelId() {
		return parseId(getMeta("com.snowfish.channelid"));
	}

	public static boolean getLoginFlag() {
		return sLoginFlag;
	}

	public static void setLoginFlag(boolean flag) {
		sLoginFlag = flag;
	}

	public static boolean getInitFlag() {
		return sInitFlag;
	}

	public static void setInitFlag(boolean flag) {
		sInitFlag = flag;
	}

	public static void setPayType(long payType) {
		sPayType = payType;
	}

	public static int getPayType() {
		// Narrowed to int, so any bits above the low 32 of the stored value are dropped.
		return (int) sPayType;
	}

	/** An application-scoped broadcast action: the package name, then the bare name. */
	public static String transName(String name) {
		Context context = getContext();
		String pkg = context == null ? "" : context.getPackageName();
		// Package "com.a" and name "pay" give "com.a.pay". Without a context the result is ".pay".
		return pkg + "." + name;
	}

	public static String getCurrentAPN() {
		try {
			Context context = getContext();
			if (context == null)
				return null;
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo active = manager.getActiveNetworkInfo();
			// Returns the active network's extra info, such as the APN name on mobile. It is null
			// when offline, without a context, or on any failure.
			return active == null ? null : active.getExtraInfo();
		} catch (Throwable t) {
			return null;
		}
	}

	/** False only when the system reports no connected or connecting network. */
	public static boolean checkNetwork() {
		try {
			Context context = getContext();
			// Unknown state counts as connected: no context, no manager or an exception all return
			// true, so callers still attempt the request.
			if (context == null)
				return true;
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager == null)
				return true;
			NetworkInfo active = manager.getActiveNetworkInfo();
			return active != null && active.isConnectedOrConnecting();
		} catch (Throwable e) {
			return true;
		}
	}
}
