/*
 * Bridges Unity script calls into the NetEase online SDK helper. Each public entry point records
 * the caller's Context, packs its arguments into a Bundle under the string-key constants, and
 * posts a message with an integer code to one Handler on the application's main looper.
 * handleMessage unpacks that Bundle by code and calls NEOnlineHelper or UnityPayBridge on the main
 * thread. Listeners registered there build JSON strings with the to...String helpers and deliver
 * them to a named Unity GameObject method through UnitySendMessage. A few getters skip the queue
 * and call the helper directly on the caller's thread.
 */
package com.netease.nusdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.netease.nusdk.bridge.UnityPayBridge;
import com.netease.nusdk.helper.NECommonApiListener;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.helper.NEPayResultExtendListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so one shared handler and one current Context serve the whole process.
 */
public class NEUnityAdapter {
    /**
     * Created lazily by the first call to prepareWaitingHandler and never replaced; each message
     * is handled with the Context passed by the most recent call.
     */
    static Handler initHandle = null;

    /**
     * Volatile because posting methods may write it from the Unity thread while handleMessage
     * reads it on the main thread; the write must be visible before the queued message runs.
     */
    private static volatile Context currentContext = null;

    /**
     * Values stored in msg.what; handleMessage switches on them, so every code must stay distinct
     * and each sender must use the same constant as its case.
     */
    static final int MSG_ONCREATE = 1;
    static final int MSG_STOP = 2;
    static final int MSG_ONRESUME = 3;
    static final int MSG_ONPAUSE = 4;
    static final int MSG_ONRESTART = 5;
    static final int MSG_ONDESTROY = 6;
    static final int MSG_EXIT = 7;
    static final int MSG_LOGIN = 8;
    static final int MSG_LOGOUT = 9;
    static final int MSG_CHARGE = 10;
    static final int MSG_PAY = 11;
    static final int MSG_SETROLEDATA = 12;
    static final int MSG_SETDATA = 13;
    static final int MSG_SETLOGINLISTENER = 14;
    static final int MSG_ISMUSICENABLE = 15;

    static final int MSG_EXTEND_PAY = 16;
    static final int MSG_EXTEND = 17;
    static final int MSG_SETPAYLISTENER = 18;

    /**
     * The V2 codes carry product id and currency type on top of the fields that MSG_PAY and
     * MSG_EXTEND_PAY carry, and route to different UnityPayBridge overloads.
     */
    static final int MSG_PAY_V2 = 19;
    static final int MSG_EXTENDED_PAY_V2 = 20;

    private static final int MSG_COMMON_API = 21;
    /**
     * Bundle keys shared by the posting methods and handleMessage; renaming one on only one side
     * makes the handler read null for strings and 0 for ints.
     */
    static final String CUSTOMPARAMS = "customParams";
    static final String ONCREATE_TYPE = "oncreatetype";
    static final String GAME_OBJECT = "game_object";
    static final String GAME_CALLBACK_METHOD = "game_runtimeScriptMethod";
    static final String PAY_ITEMNAME = "pay_item_name";
    static final String PAY_UNITPRICE = "pay_unit_price";
    static final String PAY_COUNT = "pay_count";
    static final String PAY_CALLBACKINFO = "pay_callbackinfo";
    static final String PAY_CALLBACKURL = "pay_callbackurl";
    static final String ROLEID = "roleId";
    static final String ROLENAME = "roleName";
    static final String ROLELEVEL = "roleLevel";
    static final String ZONEID = "zoneId";
    static final String ZONENAME = "zoneName";
    /**
     * Besides setData, extend stores its SDK key under DATA_KEY, and callCommonApi stores its
     * action and params under DATA_KEY and DATA_VALUE.
     */
    static final String DATA_KEY = "data_key";
    static final String DATA_VALUE = "data_value";
    static final String PAY_REMAIN = "pay_remain";
    static final String PAY_ITEMID = "pay_item_id";

    static final String PAY_PRODUCTID = "pay_product_id";
    static final String PAY_CURRENT_CY_TYPE = "pay_current_cy_type";

    /**
     * ONCREATE_TYPE 0 makes the handler call the listener-less NEOnlineHelper.onCreate, so nothing
     * is reported back to Unity.
     */
    public static void onCreate (Context context)
    {
       	prepareWaitingHandler(context);
    	Bundle data = new Bundle();
        data.putInt(ONCREATE_TYPE, 0);
        sendMsg(NEUnityAdapter.MSG_ONCREATE, data);
    }

    /**
     * ONCREATE_TYPE 1 makes the handler register an NEOnCreateListener whose results reach
     * gameObject.gameCallbackMethod as {"tag","value","customParams"} JSON.
     */
    public static void onCreate (Context context, String gameObject, String gameCallbackMethod)
    {
       	prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putInt(ONCREATE_TYPE, 1);
        data.putString(GAME_OBJECT, gameObject);
        data.putString(GAME_CALLBACK_METHOD, gameCallbackMethod);
        sendMsg(NEUnityAdapter.MSG_ONCREATE, data);
    }

    /**
     * The handler registers a login listener that sends toLoginResultString JSON, with result "0"
     * on logout, "1" on login success, "2" on login failure and "3" on account switch.
     */
    public static void setLoginListener(Context context, String gameObject, String gameCallbackMethod)
    {
        prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString(GAME_OBJECT, gameObject);
        data.putString(GAME_CALLBACK_METHOD, gameCallbackMethod);
        sendMsg(NEUnityAdapter.MSG_SETLOGINLISTENER, data);
    }

    /**
     * Lifecycle forwarders send a null Bundle because their cases read nothing but the current
     * Context.
     */
    public static void onStop(Context context)
    {
       	prepareWaitingHandler(context);
    	sendMsg(NEUnityAdapter.MSG_STOP, null);
    }

    public static void onResume(Context context)
    {
       	prepareWaitingHandler(context);
    	sendMsg(NEUnityAdapter.MSG_ONRESUME, null);
    }

    public static void onPause(Context context)
    {
       	prepareWaitingHandler(context);
    	sendMsg(NEUnityAdapter.MSG_ONPAUSE, null);
    }

    public static void onRestart(Context context)
    {
       	prepareWaitingHandler(context);
    	sendMsg(NEUnityAdapter.MSG_ONRESTART, null);
    }

    public static void onDestroy(Context context)
    {
       	prepareWaitingHandler(context);
    	sendMsg(NEUnityAdapter.MSG_ONDESTROY, null);

    }

    /**
     * The handler passes the target object and method to UnityPayBridge.exit, which receives them
     * as plain strings.
     */
    public static void exit(Context context, String gameObject, String gameCallbackMethod)
    {
       	prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString(GAME_OBJECT, gameObject);
        data.putString(GAME_CALLBACK_METHOD, gameCallbackMethod);
        sendMsg(NEUnityAdapter.MSG_EXIT, data);
    }

    /**
     * customParams is passed through unparsed as a string to NEOnlineHelper.login.
     */
    public static void login(Context context, String customParams)
    {
       	prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString(CUSTOMPARAMS, customParams);
        sendMsg(NEUnityAdapter.MSG_LOGIN, data);
    }

    public static void logout(Context context, String customParams)
    {
       	prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString(CUSTOMPARAMS, customParams);
        sendMsg(NEUnityAdapter.MSG_LOGOUT, data);

    }

    /**
     * Prices and counts go in as ints with putInt; the handler reads them back with getInt and
     * passes the other fields through unchanged to UnityPayBridge.charge.
     */
    public static void charge(Context context, String gameObject, String payItemName, int payUnitPrice, int payCount, String payCallbackInfo, String payCallbackUrl, String gameCallbackMethod)
    {
       	prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString(GAME_OBJECT, gameObject);
        data.putString(GAME_CALLBACK_METHOD, gameCallbackMethod);
        data.putString(PAY_ITEMNAME, payItemName);
        data.putInt(PAY_UNITPRICE, payUnitPrice);
        data.putInt(PAY_COUNT, payCount);
        data.putString(PAY_CALLBACKINFO, payCallbackInfo);
        data.putString(PAY_CALLBACKURL, payCallbackUrl);
        sendMsg(NEUnityAdapter.MSG_CHARGE, data);
    }

    /**
     * Overload with product id and currency type; it posts MSG_PAY_V2 instead of MSG_PAY so the
     * handler calls the bridge overload that accepts those two fields.
     */
    public static void pay(Context context, String gameObject, int payUnitPrice, String payProductId, String payCurrentCyType, String payItemName,  int payCount, String payCallbackInfo, String payCallbackUrl, String gameCallbackMethod)
    {
       	prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString(GAME_OBJECT, gameObject);
        data.putString(GAME_CALLBACK_METHOD, gameCallbackMethod);
        data.putString(PAY_ITEMNAME, payItemName);
        data.putInt(PAY_UNITPRICE, payUnitPrice);
        data.putInt(PAY_COUNT, payCount);
        data.putString(PAY_CALLBACKINFO, payCallbackInfo);
        data.putString(PAY_CALLBACKURL, payCallbackUrl);
        data.putString(PAY_PRODUCTID,payProductId);
        data.putString(PAY_CURRENT_CY_TYPE,payCurrentCyType);
        sendMsg(NEUnityAdapter.MSG_PAY_V2, data);
    }

    /**
     * Same fields as the overload above minus product id and currency type, posted as MSG_PAY.
     */
    public static void pay(Context context, String gameObject, int payUnitPrice, String payItemName, int payCount, String payCallbackInfo, String payCallbackUrl, String gameCallbackMethod)
    {
        prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString(GAME_OBJECT, gameObject);
        data.putString(GAME_CALLBACK_METHOD, gameCallbackMethod);
        data.putString(PAY_ITEMNAME, payItemName);
        data.putInt(PAY_UNITPRICE, payUnitPrice);
        data.putInt(PAY_COUNT, payCount);
        data.putString(PAY_CALLBACKINFO, payCallbackInfo);
        data.putString(PAY_CALLBACKURL, payCallbackUrl);

        sendMsg(NEUnityAdapter.MSG_PAY, data);
    }

    /**
     * Posts MSG_EXTENDED_PAY_V2; the handler calls payExtend with product id and currency type
     * placed before the item name, unlike this method's parameter order, so both sides must be
     * kept in step when either changes.
     */
    public static void payExtend(Context context, String gameObject, int payUnitPrice, String payItemName, String payProductId, String payCurrentCyType, String payItemId,
                                 String payRemain, int payCount, String payCallbackInfo, String payCallbackUrl, String gameCallbackMethod) {
        prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString(GAME_OBJECT, gameObject);
        data.putString(GAME_CALLBACK_METHOD, gameCallbackMethod);
        data.putString(PAY_ITEMNAME, payItemName);
        data.putInt(PAY_UNITPRICE, payUnitPrice);
        data.putInt(PAY_COUNT, payCount);
        data.putString(PAY_CALLBACKINFO, payCallbackInfo);
        data.putString(PAY_CALLBACKURL, payCallbackUrl);
        data.putString(PAY_REMAIN, payRemain);
        data.putString(PAY_ITEMID, payItemId);
        data.putString(PAY_PRODUCTID,payProductId);
        data.putString(PAY_CURRENT_CY_TYPE,payCurrentCyType);
        sendMsg(NEUnityAdapter.MSG_EXTENDED_PAY_V2, data);
    }

    /**
     * Posts MSG_EXTEND_PAY, which adds item id and the pay_remain string to the fields of MSG_PAY.
     */
    public static void payExtend (Context context, String gameObject, int payUnitPrice, String payItemName, String payItemId, String payRemain, int payCount, String payCallbackInfo, String payCallbackUrl, String gameCallbackMethod)
    {
        prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString(GAME_OBJECT, gameObject);
        data.putString(GAME_CALLBACK_METHOD, gameCallbackMethod);
        data.putString(PAY_ITEMNAME, payItemName);
        data.putInt(PAY_UNITPRICE, payUnitPrice);
        data.putInt(PAY_COUNT, payCount);
        data.putString(PAY_CALLBACKINFO, payCallbackInfo);
        data.putString(PAY_CALLBACKURL, payCallbackUrl);
        data.putString(PAY_REMAIN, payRemain);
        data.putString(PAY_ITEMID, payItemId);
        sendMsg(NEUnityAdapter.MSG_EXTEND_PAY, data);
    }

    /**
     * All five role fields are strings, including level and zone id, and are forwarded as given.
     */
    public static void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId, String zoneName)
    {
       	prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString(ROLEID, roleId);
        data.putString(ROLENAME, roleName);
        data.putString(ROLELEVEL, roleLevel);
        data.putString(ZONEID, zoneId);
        data.putString(ZONENAME, zoneName);
        sendMsg(NEUnityAdapter.MSG_SETROLEDATA, data);
    }

    /**
     * Fire-and-forget: the value is stored on the main thread later, so a getData call made right
     * after this may not see it yet.
     */
    public static void setData(Context context, String dataKey, String dataValue)
    {
       	prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString(DATA_KEY, dataKey);
        data.putString(DATA_VALUE, dataValue);
        sendMsg(NEUnityAdapter.MSG_SETDATA, data);
    }

    /**
     * Here gameCallbackMethod is not a method name but JSON parsed in the handler, e.g.
     * {"callbackmap":"{\"callbackcount\":\"2\",\"callback1\":\"OnA\",\"callback2\":\"OnB\"}","extendcallback":"OnDone"};
     * gameObject receives every callback.
     */
    public static void extend(Context context, String dataKey, final String gameObject, final String gameCallbackMethod) {
        prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString(GAME_OBJECT, gameObject);
        data.putString(DATA_KEY, dataKey);
        data.putString(GAME_CALLBACK_METHOD, gameCallbackMethod);
        sendMsg(NEUnityAdapter.MSG_EXTEND, data);
    }

    /**
     * The action goes under DATA_KEY and params under DATA_VALUE; each listener response reaches
     * gameObject.gameCallbackMethod as {"index","tag","value"} with index sent as a string.
     */
    public static void callCommonApi(Context mAdapterContext, String action, String params, final String gameObject, final String gameCallbackMethod) {
        prepareWaitingHandler(mAdapterContext);
        Bundle data = new Bundle();
        data.putString(GAME_OBJECT, gameObject);
        data.putString(GAME_CALLBACK_METHOD, gameCallbackMethod);
        data.putString(DATA_KEY, action);
        data.putString(DATA_VALUE, params);
        sendMsg(NEUnityAdapter.MSG_COMMON_API, data);
    }

    /**
     * The listener's responses go to gameObject.gameCallbackMethod.
     */
    public static void setPayResultExtendListener(Context context, final String gameObject, final String gameCallbackMethod) {
        prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString(GAME_OBJECT, gameObject);
        data.putString(GAME_CALLBACK_METHOD, gameCallbackMethod);
        sendMsg(NEUnityAdapter.MSG_SETPAYLISTENER, data);
    }


    /* 获取音乐开关数据，如果返回true，则游戏中可以播放音乐，返回false则游戏中禁止播放音乐、音效 */
	public static boolean isMusicEnabled(Context context) {
		// Runs on the caller's thread, not through the queue, and casts context to Activity, so a
		// non-Activity Context throws ClassCastException.
		return NEOnlineHelper.isMusicEnabled((Activity) context);
	}

	public static String getData(Context context, String dataKey, String defaultValue)
	{
		// Synchronous like isMusicEnabled, but passes the Context without any cast.
		return NEOnlineHelper.getData(context, dataKey, defaultValue);
	}

    public static String getSdkVersion()
    {
        return NEOnlineHelper.getSdkVersion();
    }

    /**
     * Builds the login payload, e.g.
     * {"result":"1","userinfo":{"id":"42","channelid":...},"customParams":...}; userinfo is
     * included only when a user is given.
     */
    public static String toLoginResultString(String onLoginResult, NEOnlineUser user, Object customParams) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", onLoginResult);
            if (user != null) {
                JSONObject userinfo = new JSONObject();
                // id is converted with String.valueOf so Unity always receives it as a JSON string
                // whatever getId returns.
                userinfo.put("id", String.valueOf(user.getId()));
                userinfo.put("channelid", user.getChannelId());
                userinfo.put("channeluserid", user.getChannelUserId());
                userinfo.put("username", user.getUserName());
                userinfo.put("token", user.getToken());
                userinfo.put("productcode",	user.getProductCode());
                result.put("userinfo", userinfo);
            }
            // Android's JSONObject.put removes the key for a null value, so a null customParams
            // leaves the key out rather than writing null.
            result.put("customParams", customParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Wraps an onCreate result as {"tag","value","customParams"} for the Unity callback.
     */
    public static String toOnCreateString(String key, String value, Object customParams) {
        JSONObject result = new JSONObject();
        try {
            result.put("tag", key);
            result.put("value", value);
            result.put("customParams", customParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }


    /**
     * The extend handler passes "" as customParams, so the result Unity receives is
     * {"result":code,"customParams":""}.
     */
    public static String toExtendString(String resultCode, Object customParams) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", resultCode);
            result.put("customParams", customParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * orderId is sent under "value", the same key the onCreate payload uses for its value.
     */
    public static String toPayResponse(String resultCode, String orderId) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", resultCode);
            result.put("value", orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }



	/**
	 * Must run before sendMsg, which dereferences initHandle; every posting method calls it first,
	 * and it casts context to Activity to reach the application's main looper.
	 */
	public static void prepareWaitingHandler(final Context context) {
		// Updated on every call even after the handler exists, so later messages run against the
		// newest Context.
		currentContext = context;
		// The handler is built only once; later calls with another Activity still post to the same
		// application main looper.
		if (initHandle == null) {
			initHandle = new Handler(
					((Activity) context).getApplication().getMainLooper()) {
				public void handleMessage(Message msg) {
					// Read once per message so every step of one case uses the same Context even
					// if another thread replaces it meanwhile.
					final Context context = currentContext;

					switch (msg.what) {
					case NEUnityAdapter.MSG_ONCREATE:
					    // getInt returns 0 when the key is absent, so any message without
					    // ONCREATE_TYPE takes the listener-less branch.
					    if( msg.getData().getInt(NEUnityAdapter.ONCREATE_TYPE) == 1 ) {
                            final String gameObject = msg.getData().getString(NEUnityAdapter.GAME_OBJECT);
                            final String gameCallbackMethod = msg.getData().getString(NEUnityAdapter.GAME_CALLBACK_METHOD);
                            // gameObject and gameCallbackMethod are final locals so the listener
                            // can capture them and use them whenever the SDK reports later.
                            NEOnlineHelper.onCreate((Activity) context, new NEOnCreateListener() {
                                @Override
                                public void onCreateDidFinished(String tag, String value, Object customParams) {
                                    String onCreateString = toOnCreateString(tag, value, customParams);
                                    UnityPlayer.UnitySendMessage(gameObject, gameCallbackMethod, onCreateString);
                                }
                            });
                        }
                        else
                            NEOnlineHelper.onCreate((Activity) context);

						break;
					case NEUnityAdapter.MSG_STOP:
						NEOnlineHelper.onStop((Activity) context);
						break;
					case NEUnityAdapter.MSG_ONRESUME:
						NEOnlineHelper.onResume((Activity) context);
						break;
					case NEUnityAdapter.MSG_ONPAUSE:
						NEOnlineHelper.onPause((Activity) context);
						break;
					case NEUnityAdapter.MSG_ONRESTART:
						NEOnlineHelper.onRestart((Activity) context);
						break;
					case NEUnityAdapter.MSG_ONDESTROY:
						NEOnlineHelper.onDestroy((Activity) context);
						break;
					case NEUnityAdapter.MSG_EXIT:
						// Exit goes through UnityPayBridge, not NEOnlineHelper, with the Unity
						// target strings passed through.
						UnityPayBridge.getInstance().exit((Activity) context, msg.getData().getString(NEUnityAdapter.GAME_OBJECT), msg.getData().getString(NEUnityAdapter.GAME_CALLBACK_METHOD));
						break;
					case NEUnityAdapter.MSG_LOGIN:
					    NEOnlineHelper.login((Activity) context, msg.getData().getString(NEUnityAdapter.CUSTOMPARAMS));
						break;
					case NEUnityAdapter.MSG_LOGOUT:
					    NEOnlineHelper.logout((Activity)context, msg.getData().getString(NEUnityAdapter.CUSTOMPARAMS));
                        break;
					// Braces give this case its own scope so its local names can be reused by
					// other cases in the same switch.
					case NEUnityAdapter.MSG_CHARGE: {
                        String chargeItemName = msg.getData().getString(NEUnityAdapter.PAY_ITEMNAME);
                        int chargeUnitPrice = msg.getData().getInt(NEUnityAdapter.PAY_UNITPRICE);
                        int count = msg.getData().getInt(NEUnityAdapter.PAY_COUNT);
                        String payCallbackInfo = msg.getData().getString(NEUnityAdapter.PAY_CALLBACKINFO);
                        String payCallbackUrl = msg.getData().getString(NEUnityAdapter.PAY_CALLBACKURL);
						UnityPayBridge.getInstance().charge(context, msg.getData().getString(NEUnityAdapter.GAME_OBJECT), chargeItemName, chargeUnitPrice, count, payCallbackInfo, payCallbackUrl, msg.getData().getString(NEUnityAdapter.GAME_CALLBACK_METHOD));
						break;
					}
					// Reads the two extra V2 fields and calls the bridge pay overload that takes
					// them after the unit price.
					case NEUnityAdapter.MSG_PAY_V2: {
                        String payItemName = msg.getData().getString(NEUnityAdapter.PAY_ITEMNAME);
                        int payUnitPrice = msg.getData().getInt(NEUnityAdapter.PAY_UNITPRICE);
                        int payCount = msg.getData().getInt(NEUnityAdapter.PAY_COUNT);
                        String payCallbackInfoV2 = msg.getData().getString(NEUnityAdapter.PAY_CALLBACKINFO);
                        String payCallbackUrlV2 = msg.getData().getString(NEUnityAdapter.PAY_CALLBACKURL);
                        String payProductId = msg.getData().getString(NEUnityAdapter.PAY_PRODUCTID);
                        String payCurrentCyType = msg.getData().getString(NEUnityAdapter.PAY_CURRENT_CY_TYPE);
                        UnityPayBridge.getInstance().pay(context, msg.getData().getString(NEUnityAdapter.GAME_OBJECT), payUnitPrice, payProductId, payCurrentCyType,payItemName, payCount, payCallbackInfoV2, payCallbackUrlV2, msg.getData().getString(NEUnityAdapter.GAME_CALLBACK_METHOD));
                        break;
					}

					// No braces here, so these locals share the switch scope; the "1" suffixes
					// keep them from clashing with names declared in other unbraced cases.
					case NEUnityAdapter.MSG_PAY:
						String payItemName1 = msg.getData().getString(NEUnityAdapter.PAY_ITEMNAME);
						int payUnitPrice1 = msg.getData().getInt(NEUnityAdapter.PAY_UNITPRICE);
						int count1 = msg.getData().getInt(NEUnityAdapter.PAY_COUNT);
						String payCallbackInfo1 = msg.getData().getString(NEUnityAdapter.PAY_CALLBACKINFO);
						String payCallbackUrl1 = msg.getData().getString(NEUnityAdapter.PAY_CALLBACKURL);
						UnityPayBridge.getInstance().pay(context, msg.getData().getString(NEUnityAdapter.GAME_OBJECT), payUnitPrice1, payItemName1, count1, payCallbackInfo1, payCallbackUrl1, msg.getData().getString(NEUnityAdapter.GAME_CALLBACK_METHOD));
						break;
					// Passes the Context to NEOnlineHelper.setRoleData without casting, like
					// getData and setData.
					case NEUnityAdapter.MSG_SETROLEDATA:

					    String roleId = msg.getData().getString(NEUnityAdapter.ROLEID);
					    String roleName = msg.getData().getString(NEUnityAdapter.ROLENAME);
					    String roleLevel = msg.getData().getString(NEUnityAdapter.ROLELEVEL);
					    String zoneId = msg.getData().getString(NEUnityAdapter.ZONEID);
					    String zoneName = msg.getData().getString(NEUnityAdapter.ZONENAME);

						NEOnlineHelper.setRoleData(context, roleId, roleName, roleLevel, zoneId, zoneName);
						break;
					case NEUnityAdapter.MSG_SETDATA:
                        String dataKey = msg.getData().getString(NEUnityAdapter.DATA_KEY);
                        String dataValue = msg.getData().getString(NEUnityAdapter.DATA_VALUE);

						NEOnlineHelper.setData(context, dataKey, dataValue);
						break;
					// Unpacks item id and pay_remain in addition to the MSG_PAY fields before
					// calling payExtend.
					case NEUnityAdapter.MSG_EXTEND_PAY: {
						String payItemName = msg.getData().getString(NEUnityAdapter.PAY_ITEMNAME);
						int payUnitPrice = msg.getData().getInt(NEUnityAdapter.PAY_UNITPRICE);
						int payCount = msg.getData().getInt(NEUnityAdapter.PAY_COUNT);
						String payItemId = msg.getData().getString(NEUnityAdapter.PAY_ITEMID);
						String payRemain = msg.getData().getString(NEUnityAdapter.PAY_REMAIN);
						String payCallbackInfo = msg.getData().getString(NEUnityAdapter.PAY_CALLBACKINFO);
						String payCallbackUrl = msg.getData().getString(NEUnityAdapter.PAY_CALLBACKURL);
						UnityPayBridge.getInstance().payExtend(context, msg.getData().getString(NEUnityAdapter.GAME_OBJECT), payUnitPrice, payItemName, payItemId, payRemain, payCount, payCallbackInfo, payCallbackUrl,msg.getData().getString(NEUnityAdapter.GAME_CALLBACK_METHOD));
						break;
                    }
					// Each message registers a new listener bound to that message's target object
					// and method.
					case NEUnityAdapter.MSG_SETLOGINLISTENER: {
						final String gameObject = msg.getData().getString(NEUnityAdapter.GAME_OBJECT);
						final String gameCallbackMethod = msg.getData().getString(NEUnityAdapter.GAME_CALLBACK_METHOD);
						// Every callback reuses toLoginResultString; only success and switch
						// account pass the user, so only those payloads contain userinfo.
						NEOnlineHelper.setLoginListener((Activity) context, new NEOnlineLoginListener() {
                            @Override
                            public void onLogout(Object customParams) {
                                String loginString = toLoginResultString("0", null, customParams);
                                UnityPlayer.UnitySendMessage(gameObject, gameCallbackMethod, loginString);
                            }

                            @Override
                            public void onLoginSuccess(NEOnlineUser user, Object customParams) {
                                String loginString = toLoginResultString("1", user, customParams);
                                UnityPlayer.UnitySendMessage(gameObject, gameCallbackMethod, loginString);
                            }

                            @Override
                            public void onLoginFailed(String response, Object customParams)
                            {
                                String loginString = toLoginResultString("2", null, customParams);
                                UnityPlayer.UnitySendMessage(gameObject, gameCallbackMethod, loginString);
                            }

                            @Override
                            public void onSwitchAccount(NEOnlineUser user, Object customParams)
                            {
                                String loginString = toLoginResultString("3", user, customParams);
                                UnityPlayer.UnitySendMessage(gameObject, gameCallbackMethod, loginString);
                            }
                        });
                        break;
					}
					// Same unpacking as MSG_EXTEND_PAY plus product id and currency type.
					case NEUnityAdapter.MSG_EXTENDED_PAY_V2: {
						String payItemName = msg.getData().getString(NEUnityAdapter.PAY_ITEMNAME);
						int payUnitPrice = msg.getData().getInt(NEUnityAdapter.PAY_UNITPRICE);
						int payCount = msg.getData().getInt(NEUnityAdapter.PAY_COUNT);
						String payItemId = msg.getData().getString(NEUnityAdapter.PAY_ITEMID);
						String payRemain = msg.getData().getString(NEUnityAdapter.PAY_REMAIN);
						String payCallbackInfo = msg.getData().getString(NEUnityAdapter.PAY_CALLBACKINFO);
						String payCallbackUrl = msg.getData().getString(NEUnityAdapter.PAY_CALLBACKURL);
						String payProductId = msg.getData().getString(NEUnityAdapter.PAY_PRODUCTID);
						String payCurrentCyType = msg.getData().getString(NEUnityAdapter.PAY_CURRENT_CY_TYPE);
						UnityPayBridge.getInstance().payExtend(context, msg.getData().getString(NEUnityAdapter.GAME_OBJECT), payUnitPrice, payProductId, payCurrentCyType, payItemName, payItemId, payRemain, payCount, payCallbackInfo, payCallbackUrl,msg.getData().getString(NEUnityAdapter.GAME_CALLBACK_METHOD));
						break;
					}
					// Builds a map from callback1..callbackN to Unity method names, calls
					// NEOnlineHelper.extend with it, and optionally reports the returned code.
					case NEUnityAdapter.MSG_EXTEND: {
						final String gameObject = msg.getData().getString(NEUnityAdapter.GAME_OBJECT);
						final String gameCallbackMethod = msg.getData().getString(NEUnityAdapter.GAME_CALLBACK_METHOD);
						String dataKeyEx = msg.getData().getString(NEUnityAdapter.DATA_KEY);
						JSONObject jsonObject;
						try {
							// 解析callbackmap，建立回调名与游戏回调方法的对应关系
							jsonObject = new JSONObject(gameCallbackMethod);
							// callbackmap is read as a string and parsed a second time, so it may
							// arrive as a nested JSON string or an object.
							JSONObject extend = new JSONObject(jsonObject.getString("callbackmap"));
							// callbackcount is itself a string; "2" yields two iterations and keys
							// callback1 and callback2.
							int count = Integer.parseInt(extend.getString("callbackcount"));
							Map<String, CallBack> callbackMap = new HashMap<String, CallBack>();
							// Keys are 1-based, so the loop adds one to the index; a count of 0
							// gives an empty map that is still passed to extend.
							for (int index = 0; index < count; index++) {
								int realIndex = index + 1;
								// The same key names the entry in the map given to the SDK and the
								// field looked up in callbackmap, so the SDK and the Unity side
								// agree on it.
								final String callback = "callback" + String.valueOf(realIndex);
								final String gameCallback = extend.getString(callback);
							    // Every CallBack sends {"tag","result","data"} to gameObject but
							    // to its own method name, captured from callbackmap.
							    callbackMap.put(callback, new CallBack() {
                                    @Override
                                    public void execute(String tag, String resultCode, String data) {
                                        JSONObject result = new JSONObject();
                                        try {
                                            result.put("tag", tag);
                                            result.put("result", resultCode);
                                            result.put("data", data);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        UnityPlayer.UnitySendMessage(gameObject, gameCallback, result.toString());
                                    }
                                });
							}
							// 调用扩展接口，若指定了extendcallback则把结果回传给游戏
							String resultCode = NEOnlineHelper.extend((Activity) context, dataKeyEx, callbackMap);
							// Only sent when extendcallback is present and not JSON null;
							// otherwise the result code is dropped.
							if (!jsonObject.isNull("extendcallback")) {
								String callbackName = jsonObject.getString("extendcallback");
                                // callbackName is a method on the same gameObject that receives
                                // the per-callback messages.
                                UnityPlayer.UnitySendMessage(gameObject, callbackName, toExtendString(resultCode, ""));
							}
						} catch (JSONException e) {
							// A missing key or malformed JSON lands here before extend is called,
							// so the SDK is not invoked and Unity gets no message.
							e.printStackTrace();
						}
						break;
					}

                    // Registers a pay result listener that forwards each resultCode and orderId
                    // through toPayResponse.
                    case NEUnityAdapter.MSG_SETPAYLISTENER: {
                        final String gameObject = msg.getData().getString(NEUnityAdapter.GAME_OBJECT);
                        final String gameCallbackMethod = msg.getData().getString(NEUnityAdapter.GAME_CALLBACK_METHOD);
                        NEOnlineHelper.setPayResultExtendListener((Activity) context, new NEPayResultExtendListener() {
                            @Override
                            public void onPayResponse(String resultCode, String orderId) {
        						String payResponse = toPayResponse(resultCode, orderId);
        						UnityPlayer.UnitySendMessage(gameObject, gameCallbackMethod, payResponse);
        					}
                        });
                        break;
                    }
                    // Unlike the login and pay listeners, this listener is created per call, so
                    // each response goes to the target given with that particular call.
                    case NEUnityAdapter.MSG_COMMON_API: {
                        final String gameObject = msg.getData().getString(NEUnityAdapter.GAME_OBJECT);
                        final String gameCallbackMethod = msg.getData().getString(NEUnityAdapter.GAME_CALLBACK_METHOD);
                        String dataKeyCommon = msg.getData().getString(NEUnityAdapter.DATA_KEY);
                        String params = msg.getData().getString(NEUnityAdapter.DATA_VALUE);
                        // The Context is passed uncast, like setRoleData.
                        NEOnlineHelper.callCommonApi(context, dataKeyCommon, params, new NECommonApiListener() {
                            @Override
                            public void onResponse(int index, String tag, String value) {
                                JSONObject result = new JSONObject();
                                try {
                                    // index is converted to a string, so Unity reads every value
                                    // in this payload as text.
                                    result.put("index", String.valueOf(index));
                                    result.put("tag", tag);
                                    result.put("value", value);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                UnityPlayer.UnitySendMessage(gameObject, gameCallbackMethod, result.toString());
                            }
                        });
                    }
					default:
						break;
					}
				}
			};
		}
	}





	/**
	 * Appends the key and then the value with no separator, using "NULL" for a null or empty
	 * value; ("id=", "") appends "id=NULL".
	 */
	public static void appendResult(StringBuilder toResultString, String Key, String Value) {
		toResultString.append(Key);
		toResultString.append((Value == null || Value.length() == 0) ? "NULL" : Value);
	}



	/**
	 * Logs at error level, with msg used as the tag and log as the message text.
	 */
	public static void androidLog(String msg, String log) {
		Log.e(msg, log);
	}

	/**
	 * Only queues the message; it returns before the handler runs, and messages run on the main
	 * thread in posting order.
	 */
	public static void sendMsg(int msgId, Bundle data) {
		Message msg = new Message();
		msg.what = msgId;
		// A null Bundle is allowed here; the lifecycle cases that receive one read no extras.
		msg.setData(data);
		// Throws NullPointerException if prepareWaitingHandler has never run, since initHandle is
		// created there.
		initHandle.sendMessage(msg);
	}

}
