/*
 * Sends a broadcast with a fixed action, limited by setPackage to the calling app's own package,
 * carrying the push host URL, app id, channel id, user id and session id as extras.
 */
package com.netease.npsdk.push;

import android.content.Context;
import android.content.Intent;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;

/**
 *  Push  Util 
 */
public class PushUtils {

	public static void pushFCMToken(Context mContext) {
		Intent nePushIntent = new Intent();
		nePushIntent.setAction("NePushNotificationFIRMessagingToken");
		nePushIntent.setPackage(mContext.getPackageName());
		nePushIntent.putExtra("mPushUrl", NPConst.PUSH_HOST_URL);
		// Numeric ids are converted with String.valueOf, so a receiver can read these extras as
		// Strings.
		nePushIntent.putExtra("mAppId", String.valueOf(IUtils.getMiddleAppid()));
		nePushIntent.putExtra("mChannelId", IUtils.getChannelId());
		nePushIntent.putExtra("mOpenId", String.valueOf(UserInfo.getUserId()));
		nePushIntent.putExtra("mSessionId", UserInfo.getSessionId());
		mContext.sendBroadcast(nePushIntent);
	}

}
