/*
 * Bridges NEOnlineHelper's init, login, exit, pay and extend events to Lua functions identified by
 * int handles, where -1 means none. Each event becomes a JSON string or a short literal and is
 * sent through runGLThreadCallBack. That wraps the call in a Runnable for mActionCallback to run,
 * then reaches the Lua bridge class by reflection. init must come first: it stores the activity
 * and action callback that every later call depends on. One-shot handles are released after their
 * first result. The login handle stays until setLoginListener replaces it. An init result that
 * arrives before a handler exists is held in mInitResponse until setInitListener claims it.
 */
package com.netease.nusdk.base;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.utils.LogStrings;
import com.netease.nusdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class NELuaAdaper {
	/**
	 * Set only by init. The reflection helpers read its class loader, and every NEOnlineHelper
	 * call receives it.
	 */
	private static Activity mActivity;
	/**
	 * While this is null, runGLThreadCallBack drops every result, and no handle is released
	 * either.
	 */
	private static NEActionCallback mActionCallback;
    private static final String MESSAGE_STR = "msg";
    private static final String RESULTE_STR = "result";
    /**
     * Kept across many login events, since those deliveries pass isremove false.
     */
    static int mLuaLoginCallBackFunc = -1;
    /**
     * Only released and replaced by the next extend call.
     */
    private static int mLuaExtenCallBackFunc = -1;
    static int mLuaInitCallbackFunc = -1;
    /**
     * Holds the latest init result while no init handler is set. A second result overwrites the
     * first, and it is consumed once by setInitListener.
     */
    static String mInitResponse;
    private static final String TAG = "newarning";
    
    /**
     * Both branches deliver through the init handle and release it when one exists. Otherwise they
     * park the JSON so a handler registered later still receives it.
     */
    public static void onCreate(Activity activity) {
        NEOnlineHelper.onCreate(activity, new NEInitListener() {
            @Override
            public void onInitFail(String code, String msg) {
                JSONObject jsonObjInit = new JSONObject();
                try {
                    jsonObjInit.put(RESULTE_STR, "failed");
                    if (msg != null) {
                        jsonObjInit.put("msg", msg);
                    }
                    jsonObjInit.put("code", code != null ? code.toString() : "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String initResult = jsonObjInit.toString();
                if (mLuaInitCallbackFunc != -1){
                    runGLThreadCallBack(mLuaInitCallbackFunc, initResult, true);
                    mInitResponse = null;
                }else{
                    mInitResponse = initResult;
                }
            }

            @Override
            public void onInitSuccess(String msg) {
                JSONObject jsonObjInit = new JSONObject();
                try {
                    jsonObjInit.put(RESULTE_STR, "success");
                    jsonObjInit.put("msg", msg != null ? msg.toString() : "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String initResult = jsonObjInit.toString();

                if (mLuaInitCallbackFunc != -1){
                    runGLThreadCallBack(mLuaInitCallbackFunc, initResult, true);
                    mInitResponse = null;
                }else{
                    mInitResponse = initResult;
                }
            }
        });
    }
    
    /**
     * The fields are assigned before onCreate and the login listener are registered, so results
     * arriving afterwards find the activity and callback in place.
     */
    public static void init(Activity activity, NEActionCallback callback) {
    	mActivity = activity;
    	mActionCallback = callback;
    	onCreate(mActivity);
    	NEOnlineHelper.setLoginListener(mActivity, new NEOnlineLoginListener() {
            @Override
            public void onLoginSuccess(NEOnlineUser data, Object arg) {
                JSONObject jsobj = new JSONObject();
                try {
                    jsobj.put(RESULTE_STR, "success");
                    // A null arg is reported as the text "nil", the same placeholder getLuaStr
                    // uses.
                    jsobj.put(MESSAGE_STR, arg != null ? arg.toString() : "nil");

                    // id goes in as returned. The string fields pass through getLuaStr, so null or
                    // empty values arrive as "nil".
                    jsobj.put("id", data.getId());
                    jsobj.put("channelId", getLuaStr(data.getChannelId()));
                    jsobj.put("channelUserId", getLuaStr(data.getChannelUserId()));
                    jsobj.put("userName", getLuaStr(data.getUserName()));
                    jsobj.put("token", getLuaStr(data.getToken()));
                    jsobj.put("productCode", getLuaStr(data.getProductCode()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String msg = jsobj.toString();

                // 兼容处理url
                msg = msg.replace("\\/", "/");

                // isremove is false so the same handle can receive later logout or switch events.
                runGLThreadCallBack(mLuaLoginCallBackFunc, msg, false);
            }

            @Override
            public void onLogout(Object arg) {
                JSONObject jsobj = new JSONObject();
                try {
                    jsobj.put(RESULTE_STR, "logout");
                    jsobj.put(MESSAGE_STR, arg != null ? arg.toString() : "nil");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runGLThreadCallBack(mLuaLoginCallBackFunc, jsobj.toString(), false);
            }

            @Override
            public void onSwitchAccount(NEOnlineUser data, Object arg) {
                JSONObject jsobj = new JSONObject();
                try {
                    jsobj.put(RESULTE_STR, "success");
                    jsobj.put(MESSAGE_STR, arg != null ? arg.toString() : "nil");

                    jsobj.put("id", data.getId());
                    jsobj.put("channelId", getLuaStr(data.getChannelId()));
                    jsobj.put("channelUserId", getLuaStr(data.getChannelUserId()));
                    jsobj.put("userName", getLuaStr(data.getUserName()));
                    jsobj.put("token", getLuaStr(data.getToken()));
                    jsobj.put("productCode", getLuaStr(data.getProductCode()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String msg = jsobj.toString();

                // 兼容处理url
                msg = msg.replace("\\/", "/");

                runGLThreadCallBack(mLuaLoginCallBackFunc, msg, false);

            }

            @Override
            public void onLoginFailed(String error, Object arg) {
                JSONObject jsobj = new JSONObject();
                try {
                    jsobj.put(RESULTE_STR, "fail");
                    jsobj.put(MESSAGE_STR, arg != null ? arg.toString() : "nil");
                    jsobj.put("reason", getLuaStr(error));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runGLThreadCallBack(mLuaLoginCallBackFunc, jsobj.toString(), false);
            }
        });
    	
    }
    
    /**
     * Skips -1, so clearing a slot that was never set does not touch the bridge.
     */
    private static void removeLuaFunc(final int cbLua) {
        if (cbLua != -1) {
        	callCocos2dxLuaJavaBridgeReleaseLuaFunction(cbLua);
        }
    }

    /**
     * Nothing is queued when cb is -1 or no action callback is set. In that case an isremove
     * handle also stays unreleased. Which thread runs the Runnable is up to mActionCallback.
     */
    public static void runGLThreadCallBack(final int cb, final String msg, final boolean isremove) {
        if (cb != -1 && mActionCallback != null) {
            mActionCallback.callback(new Runnable() {
                public void run() {
                	// The Lua function is called first and only then released, so the handle is
                	// still registered when the call happens.
                	callCocos2dxLuaJavaBridgeCallLuaFunctionWithString(cb, msg);
                    if (isremove) {
                        removeLuaFunc(cb);
                    }
                }
            });
        }
    }

    /**
     * Turns null or "" into "nil". Any other string, even whitespace, passes through unchanged.
     */
    static String getLuaStr(final String src) {
        if (src == null || src.length() <= 0) {

            return "nil";
        }
        return src;
    }

    /**
     * The handle is released after whichever of the three outcomes fires first. Lua receives one
     * of these literal strings.
     */
    public static void exit(int cb) {
        final int finalCb = cb;
        NEOnlineHelper.exit(mActivity, new NEExitListener() {
            @Override
            public void onExitSuccess(Object arg) {
                runGLThreadCallBack(finalCb, "SUCCESS", true);
            }

            @Override
            public void onExitFailed(String error, Object arg) {
                runGLThreadCallBack(finalCb, "FAILD", true);
            }

            @Override
            public void onExitCancel(Object arg) {
                runGLThreadCallBack(finalCb, "CANCEL", true);
            }
        });
    }

    public static void login(String loginType) {
        NEOnlineHelper.login(mActivity, loginType);
    }

    public static void logout(String token) {
        NEOnlineHelper.logout(mActivity, token);
    }

    /**
     * Releases the previous login handle before storing the new one. Passing -1 just clears it,
     * and later login events are then dropped.
     */
    public static void setLoginListener(int newcb) {
    	removeLuaFunc(mLuaLoginCallBackFunc);
    	mLuaLoginCallBackFunc = newcb;
    }

    public static void setInitListener(int newcb) {
        removeLuaFunc(mLuaInitCallbackFunc);
        mLuaInitCallbackFunc = newcb;

        // Delivers a parked init result at once and clears it, so it reaches at most one handler.
        if (mLuaInitCallbackFunc != -1 && mInitResponse != null) {
            runGLThreadCallBack(mLuaInitCallbackFunc, mInitResponse, true);
            mInitResponse = null;
        }
    }

    /**
     * Each call registers a new listener with its own handle. Failures pass the SDK's error text;
     * success and cancel pass fixed strings.
     */
    public static void setPayResultExtendListener(int cb) {
        final int finalCb = cb;
        NEOnlineHelper.setPayResultExtendListener(mActivity, new NEPayListenerExtend() {
            @Override
            public void onPaySuccessExtend(Object arg) {
                runGLThreadCallBack(finalCb, "SUCCESS", true);
            }

            @Override
            public void onPayFailedExtend(String error, Object arg) {
                runGLThreadCallBack(finalCb, error, true);
            }

            @Override
            public void onPayCancelExtend(Object arg) {
                runGLThreadCallBack(finalCb, "CANCEL", true);

            }
        });
    }

    public static boolean isMusicEnabled(){
        return NEOnlineHelper.isMusicEnabled(mActivity);
    }

    /**
     * Every outcome forwards the first string from the SDK unchanged, including on success, where
     * that parameter is named error.
     */
    public static void charge(String id, int count, int rolelevel, String ext, String serverid, int cb) {
        final int finalCb = cb;
        NEOnlineHelper.charge(mActivity, id, count, rolelevel, ext, serverid, new NEPayListenerV2() {
            @Override
            public void onPaySuccess(String error, String code, Object arg) {
                runGLThreadCallBack(finalCb, error, true);
            }

            @Override
            public void onPayFailed(String msg, String code, Object arg) {
                runGLThreadCallBack(finalCb, msg, true);
            }

            @Override
            public void onPayCancel(String msg, Object arg) {
                runGLThreadCallBack(finalCb, msg, true);
            }
        });
    }

    public static void pay(int payType, String productcode, String productname, String pricecode, int rolelevel,
      String notifyurl, String serverId, int cb) {
        final int finalCb = cb;
        NEOnlineHelper.pay(mActivity, payType, productcode, productname, pricecode, rolelevel, notifyurl, serverId,
          new NEPayListener() {

              @Override
              public void onPaySuccess(String msg, Object arg) {
                  runGLThreadCallBack(finalCb, msg, true);
              }

              @Override
              public void onPayFailed(String msg, Object arg) {
                  runGLThreadCallBack(finalCb, msg, true);
              }

              @Override
              public void onPayCancel(String msg, Object arg) {
                  runGLThreadCallBack(finalCb, msg, true);
              }

              @Override
              public void onPayExtend(String actionType, Object arg) {
              }
          });
    }

    public static void payExtend(int payType, String productcode, String productname, String pricecode, String invoice,
      String notifyurl, int rolelevel, String ext, String serverId, int cb) {
        final int finalCb = cb;
        // Arguments go out in NEOnlineHelper.payExtend's order, which differs from this method's:
        // pricecode and invoice come before productname.
        NEOnlineHelper.payExtend(mActivity, payType, productcode, pricecode, invoice, productname, notifyurl,
          rolelevel, ext, serverId, new NEPayListenerExtend() {
              @Override
              public void onPaySuccessExtend(Object arg) {
                  runGLThreadCallBack(finalCb, "SUCCESS", true);
              }

              @Override
              public void onPayFailedExtend(String s, Object arg) {
                  runGLThreadCallBack(finalCb, s, true);
              }

              @Override
              public void onPayCancelExtend(Object arg) {
                  runGLThreadCallBack(finalCb, "CANCEL", true);
              }
          });
    }


    public static void setRoleData(String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
        NEOnlineHelper.setRoleData(mActivity, roleId, roleName, roleLevel, zoneId, zoneName);
    }

    /**
     * These four wrappers each pick the NEOnlineHelper.setData overload that matches their value
     * type.
     */
    public static void setDataInt(String type, int content) {
        NEOnlineHelper.setData(mActivity, type, content);
    }

    public static void setDataBoolean(String type, boolean content) {
        NEOnlineHelper.setData(mActivity, type, content);
    }

    public static void setDataString(String type, String content) {
        NEOnlineHelper.setData(mActivity, type, content);
    }

    public static void setDataFloat(String type, float content) {
        NEOnlineHelper.setData(mActivity, type, content);
    }

    /**
     * Releases the previous extend handle and keeps the new one. The SDK's return string is passed
     * straight back to the caller.
     */
    public static String extend(String content, int nCount, int cb) {
        removeLuaFunc(mLuaExtenCallBackFunc);
        mLuaExtenCallBackFunc = cb;

        Map<String, NEExpandListener> cbs = new HashMap<String, NEExpandListener>();
        // Builds keys "callback0" through "callback(nCount-1)", all bound to the same handle. An
        // nCount of zero or less passes an empty map.
        for (int i = 0; i < nCount; i++) {
            NEExpandListener listener = new SFLuaExpandListener(i, cb);
            cbs.put("callback" + i, listener);
        }
        return NEOnlineHelper.extend(mActivity, content, cbs);
    }

    /**
     * Both names are kept as bytes in LogStrings and turned into strings only when used.
     */
    static void callCocos2dxLuaJavaBridgeReleaseLuaFunction(final int cbLua) {
        try {
			ClassLoader cl = mActivity.getClassLoader();
			Class<?> lua = cl.loadClass(Utils.bytesToString(LogStrings.bridgeClassName));
			Method m = lua.getMethod(Utils.bytesToString(LogStrings.releaseMethodName), int.class);
			// The null receiver means the bridge method must be static. Any failure, including a
			// missing class, a missing method or a null activity, is only logged as a warning.
			m.invoke(null, cbLua);
		} catch (Exception e) {
			Log.w(TAG, Utils.bytesToString(LogStrings.bridgeClassName) + " not found");
		}
    }
    
    /**
     * Same reflection path, with a static (int, String) method. Errors are logged as a warning and
     * never rethrown, so a missing bridge silently drops the result.
     */
    static void callCocos2dxLuaJavaBridgeCallLuaFunctionWithString(final int cbLua, final String msg) {
        try {
			ClassLoader cl = mActivity.getClassLoader();
			Class<?> lua = cl.loadClass(Utils.bytesToString(LogStrings.bridgeClassName));
			Method m = lua.getMethod(Utils.bytesToString(LogStrings.callMethodName), int.class, String.class);
			m.invoke(null, cbLua, msg);
		} catch (Exception e) {
			Log.w(TAG, Utils.bytesToString(LogStrings.bridgeClassNameForLog) + " not found");
		}
    }
}
