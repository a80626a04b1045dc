/*
 * Lets Unity script start exit and payment flows in NEOnlineHelper and receive the results back as
 * JSON through UnitySendMessage. Each entry method first stores the target game object and method
 * name, then calls the helper with this object as the result listener. As a result, onSuccess,
 * onFailed and onOderNo send to the most recently stored target, with result code 0 for success, 1
 * for failure and 2 for an order number.
 */
package com.netease.nusdk.bridge;

import android.app.Activity;
import android.content.Context;

import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public final class UnityPayBridge implements NEOnlinePayResultListener {
	private String gameObjectName;
	private String methodName;
	private static UnityPayBridge instance;

	/**
	 * Created on the first call and reused after that.
	 */
	public static UnityPayBridge getInstance() {

		if (instance == null)
			instance = new UnityPayBridge();

		return instance;
	}

	public final void exit(Activity ctx, String param, String callback) {

		gameObjectName = param;
		methodName = callback;

		// The exit listener keeps the names it is given, so exit results reach that target even if
		// a later call changes these fields.
		NEOnlineHelper.exit(ctx, new UnityExitListener(this, param, callback));
	}

	public final void charge(Context ctx, String param, String itemName, int unitPrice, int defaultCount, String callbackUrl, String callbackInfo, String callback) {

		gameObjectName = param;
		methodName = callback;

		NEOnlineHelper.charge(ctx, itemName, unitPrice, defaultCount, callbackUrl, callbackInfo, this);
	}

	public final void payExtend(Context ctx, String param, int unitPrice, String itemName, String productId, String productName, String roleId, String roleName, int roleLevel, String serverId, String vip, String callback) {

		gameObjectName = param;
		methodName = callback;

		NEOnlineHelper.payExtend(ctx, unitPrice, itemName, productId, productName, roleId, roleName, roleLevel, serverId, vip, this);
	}

	public final void pay(Context ctx, String param, int count1, String itemName, String callbackUrl, String requestNo, int unitPrice, String num, String callbackInfo, String callback) {

		gameObjectName = param;
		methodName = callback;

		// The helper takes these arguments in a different order from this method: count1,
		// requestNo, itemName, callbackUrl, unitPrice, num, callbackInfo.
		NEOnlineHelper.pay(ctx, count1, requestNo, itemName, callbackUrl, unitPrice, num, callbackInfo, this);
	}

	public final void pay(Context ctx, String param, int unitPrice, String itemName, int defaultCount, String callbackUrl, String callbackInfo, String callback) {

		gameObjectName = param;
		methodName = callback;

		// Same unitPrice, itemName, defaultCount order as the Unity call; this overload sends no
		// request number.
		NEOnlineHelper.pay(ctx, unitPrice, itemName, defaultCount, callbackUrl, callbackInfo, this);
	}

	public final void payExtend(Context ctx, String param, int unitPrice, String itemName, String itemId, String serverId, int roleLevel, String roleId, String roleName, String callback) {

		gameObjectName = param;
		methodName = callback;

		NEOnlineHelper.payExtend(ctx, unitPrice, itemName, itemId, serverId, roleLevel, roleId, roleName, this);
	}

	@Override
	public final void onFailed(String param) {

		String resultString = buildResultJson("1", param);

		UnityPlayer.UnitySendMessage(gameObjectName, methodName, resultString);
	}

	@Override
	public final void onSuccess(String param) {

		String resultString = buildResultJson("0", param);

		UnityPlayer.UnitySendMessage(gameObjectName, methodName, resultString);
	}

	@Override
	public final void onOderNo(String param) {

		String resultString = buildResultJson("2", param);

		UnityPlayer.UnitySendMessage(gameObjectName, methodName, resultString);
	}

	/**
	 * A null param makes org.json's put drop the data key, so the message holds only result. The
	 * catch prints the stack trace and still returns whatever was added.
	 */
	public static String buildResultJson(String errcode, String param) {

		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("result", errcode);
			jsonobj.put("data", param);
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		return jsonobj.toString();
	}
	
}
