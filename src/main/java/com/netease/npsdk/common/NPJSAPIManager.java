/*
 * Answers configuration lookups from web pages. A JSON request names a "key", and one shared
 * instance returns a string built from language, login, user or device state. The privacy and
 * agreement keys also open a web view as a side effect. Unknown keys and failures leave the answer
 * empty.
 */
package com.netease.npsdk.common;

import android.app.Activity;
import android.content.Intent;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NPJSAPIManager {

	public final static NPJSAPIManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private NPJSAPIManager() {

	}

	/**
	 * Returns an empty string when the request is not valid JSON, lacks "key", names an unknown
	 * key, or the data is unavailable. For example, {"key":"lang"} returns the stored language,
	 * while {"key":"auth"} returns an empty string when no user is logged in.
	 */
	public String getConifg(Activity activity, String configs) {
		String result = "";
		String code = "";
		LogHelper.log("configs++++" + configs);
		
		try {
			JSONObject obj = new JSONObject(configs);
			code = obj.optString("key");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		switch (code) {
		case "lang":
			result = NPConst.LANG;
			LogHelper.log("LANG++++++" + result);
			break;
		case "auth":
			// Auth data is only built while logged in, so the reply holds the user id and session
			// ticket only for a current session.
			if (IUtils.getLoginFlag()) {
				try {
					JSONObject authObject = new JSONObject();
					authObject.put("userId", UserInfo.getUserId());
					authObject.put("ticket", UserInfo.getSessionId());
					authObject.put("hasPassword", UserInfo.getHasPswd());
					authObject.put("loginType", UserInfo.getLoginType());
					
					result = authObject.toString();
					LogHelper.log("auth++++++ " + UserInfo.getUserId());
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			break;
		case "account":
			LogHelper.log("getLoginFlag++++++" + IUtils.getLoginFlag());
			LogHelper.log("getAccount++++++" + UserInfo.getAccount());
			// login types 5 and 7 do not expose the account
			if (UserInfo.getLoginType() == 5 
					|| UserInfo.getLoginType() == 7
					|| !IUtils.getLoginFlag())
				break;
			result = UserInfo.getAccount();
			break;
		case "areaCode":
			result = LoginInfo.mAreaCode;
			break;
		// Besides returning the privacy URL, this opens it in a web view. It sets the user-center
		// flag and clears the email-login flag before the activity starts, so the web view reads
		// the new flags.
		case "privacyUrl":
			result = LoginInfo.mPrivacyUrl;
			Intent intent_private = new Intent(activity, NeWebViewActivity.class);
			NPConst.IS_USER_CENTER = true;
			NPConst.IS_EMAIL_LOGIN = false;
			intent_private.putExtra("url", LoginInfo.mPrivacyUrl);
			activity.startActivity(intent_private);
			break;
		// Same flow as privacyUrl, but for the agreement URL.
		case "agreementUrl":
			result = LoginInfo.mAgreeMentUrl;
			Intent intent_agr = new Intent(activity, NeWebViewActivity.class);
			NPConst.IS_USER_CENTER = true;
			NPConst.IS_EMAIL_LOGIN = false;
			intent_agr.putExtra("url", LoginInfo.mAgreeMentUrl);
			activity.startActivity(intent_agr);
			break;
		case "deviceInfo":
			JSONObject deviceObject = new JSONObject();
			try {
				deviceObject.put("channelId", IUtils.getMiddleChannelId());
				deviceObject.put("imei", DeviceInfo.getIMEI());
				deviceObject.put("mac", DeviceInfo.getMacAddress());
				// Platform is sent as the fixed number 2, and the Android version is sent as a
				// string rather than a number.
				deviceObject.put("platform", 2);
				deviceObject.put("platformVersion",String.valueOf(DeviceInfo.getAndroidVersion()));
				deviceObject.put("model", DeviceInfo.getModel());
				deviceObject.put("memory", DeviceInfo.getMemory());
				deviceObject.put("screenHeight", DeviceInfo.getScreenHeight());
				deviceObject.put("screenWidth", DeviceInfo.getScreenWidth());
				deviceObject.put("manuFacturer", DeviceInfo.getManufacturer());
				
				result = deviceObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		default:
			break;
		}

		return result;
	}

	/**
	 * The holder class creates the singleton the first time getInstance touches it. JVM class
	 * initialization makes that happen exactly once, even across threads.
	 */
	private static class SingletonHolder {
		private static final NPJSAPIManager INSTANCE = new NPJSAPIManager();
	}
}
