/*
 * Process-wide, mutable WeChat Pay settings held as statics, all empty until assigned;
 * initWxConfig only supplies a fallback app id.
 */
package com.netease.npsdk.pay.channel;

import android.content.Context;
import android.text.TextUtils;

import com.netease.npsdk.utils.ResourceUtils;

/** WeChat Pay configuration; the server fills it (APP_CONFIG, GET_PAY_INFO). */
public class WXfg {

	public static String APPID = "";
	public static String MCHID = "";
	public static String APP_SECRET = "";
	public static String APIKEY = "";
	public static String NOTIFY_URL = "";

	/** Takes the app id from the string resource "wx_app_id" until the server sends one. */
	public static void initWxConfig(Context context) {
		// A non-empty APPID, such as one the server has already set, is never overwritten by the
		// resource value.
		if (TextUtils.isEmpty(APPID)) {
			APPID = ResourceUtils.getString(context, "wx_app_id");
		}
	}
}
