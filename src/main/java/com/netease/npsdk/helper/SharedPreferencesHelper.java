/*
 * Provides key names for the most recent web-pay type, sub-type and country, and returns the app's
 * default SharedPreferences. A null context is logged and yields null, so callers must check the
 * result.
 */
package com.netease.npsdk.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.netease.npsdk.utils.LogHelper;

public class SharedPreferencesHelper{
	public static final String KEY_NP_WEBPAY_RECENT_PAY_TYPE = "np_webpay_recent_pay_type";
	public static final String KEY_NP_WEBPAY_RECENT_SUB_PAY_TYPE = "np_webpay_recent_sub_pay_type";
	public static final String KEY_NP_WEBPAY_RECENT_PAY_COUNTRY = "np_webpay_recent_pay_country";
	
	public static SharedPreferences getSharedPreferences(Context context){
		if(context == null){
			LogHelper.e("SharedPreferencesHelper", "context is null");
			return null;
		}
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
	
}
