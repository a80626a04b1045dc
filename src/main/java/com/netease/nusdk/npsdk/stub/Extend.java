/*
 * Bridges the NUSDK extension calls to the SDK's helper. setData acts on a fixed set of
 * case-insensitive keys: it opens the user center, shows or hides the float view, switches debug
 * mode or only logs. getData answers a few queries with a string. callCommonApi relays
 * bind-account and custom-login results to an NECommonApiListener. Showing and hiding the float
 * view relies on UserManagerImpl.mHandler, so UserManagerImpl.login must have run before those
 * keys are used.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.usercenter.NPBindAccountListener;
import com.netease.npsdk.usercenter.NPBindStatusListener;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.nusdk.base.IExtend;
import com.netease.nusdk.helper.NECommonApiListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类定义扩展功能
 */
public class Extend implements IExtend {

    private static final String TAG = "NUSDK_npsdk_abroad";
    /**
     * Holds the context from the latest setData call; the userCenter runnable reads this field
     * when it runs, not the argument, so a later setData before it runs changes which Activity is
     * used.
     */
    private Context mContext;


    /**
     * Only writes the role fields to the log; nothing is passed on to the SDK.
     */
    @Override
    public void setRoleData(Context mContext, String roleId, String roleName,
                            String roleLevel, String roleZoneId, String roleZoneName) {
        Log.e(TAG, "setRoleData: roleId = " + roleId
                + " roleName = " + roleName
                + " roleLevel = " + roleLevel
                + " zoneId = " + roleZoneId
                + " zoneName = " + roleZoneName);
    }

    @Override
    public void setData(final Context context, String key, Object value ) {
        // A null value logs as "null".
        Log.e(TAG, "Is here :: set data with key = " + key + " and value = " + value);
        mContext = context;

        // Keys are compared ignoring case, and a key that matches no branch does nothing beyond
        // the log line above.
        if (key.equalsIgnoreCase("userCenter")) {
            Log.d(TAG, "Is here :: show user center");
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NPSDKHelper.showUserCenter((Activity)mContext);
                }
            });

        } else if (key.equalsIgnoreCase("submitReg")) {

            Log.d(TAG, "Is here :: submit reg info" );
        } else if (key.equalsIgnoreCase("submitLogin")) {
            Log.d(TAG, "Is here :: submit login info" );
        } else if (key.equalsIgnoreCase("submitPayment")) {
            Log.d(TAG, "Is here :: submit payment info" );
            try {
                // value must be a JSON string holding transactionId, paymentType, currencyType and
                // currencyAmount; if any is missing or unparseable, the JSONException is caught
                // and only a log line results.
                JSONObject contentObj = new JSONObject((String) value);
                String transactionId = contentObj.getString("transactionId");
                String paymentType = contentObj.getString("paymentType");
                String currencyType = contentObj.getString("currencyType");
                double currencyAmount = contentObj.getDouble("currencyAmount");

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "invalid parameters: " + (String) value);
            }
        } else if (key.equalsIgnoreCase("submitEvent")) {
            Log.d(TAG, "Is here :: submit event info" );
        }else if (key.equalsIgnoreCase("showFloatView")) {

            Log.e(TAG, "setData ==> show npsdk floatview.");
            // The worker thread only posts to UserManagerImpl.mHandler, which
            // UserManagerImpl.login creates; the float view call then runs on the thread whose
            // Looper that Handler was built on.
            new Thread(){

                @Override
                public void run() {
                    UserManagerImpl.mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            NPSDKHelper.showFloatView((Activity)context);

                        }
                    });

                }
            }.start();

        } else if (key.equalsIgnoreCase("hideFloatView")) {

            Log.e(TAG, "setData ==> hide npsdk floatview");

            // Same hand-off as showFloatView, but hiding the view.
            new Thread(){

                @Override
                public void run() {
                    UserManagerImpl.mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            NPSDKHelper.hideFloatView((Activity)context);

                        }
                    });

                }
            }.start();

        } else if (key.equalsIgnoreCase("setDebug")) {
            // String.valueOf turns a null value into "null", so only a value whose text is "true"
            // in any case, e.g. Boolean.TRUE or "TRUE", enables debug mode; everything else
            // disables it.
            String isDebug = String.valueOf(value);
            if("true".equalsIgnoreCase(isDebug)) {
                NPSDKHelper.setDebugMode(true);
            } else {
                NPSDKHelper.setDebugMode(false);
            }
        }
    }

    /**
     * Each branch sets flag, so a string is always returned: an error text for a null or unknown
     * key, "YES" for the two existence checks, or the avatar URL or ticket read from UserInfo.
     */
    @Override
    public String getData(Context mContext, String key, Object value){
        Log.e(TAG, "getData : get data with key = " + key + " and value = " + (String) value);

        String flag = "";
        if (null == key) {
            flag = "Error: key is null";
        } else if (key.equalsIgnoreCase("isUserCenterExist")) {
            flag = "YES";
        } else if (key.equalsIgnoreCase("isFloatWindowExist")) {
            flag = "YES";
        } else if (key.equalsIgnoreCase("userAvatar")) {
            String userAvatar = UserInfo.getAvatarUrl();
            Log.e(TAG, "userAvatar = " + userAvatar);
            flag = userAvatar;
        } else if (key.equalsIgnoreCase("userTicket")) {
            String userTicket = UserInfo.getTicket();
            Log.e(TAG, "userTicket requested");
            flag = userTicket;
        } else {
            flag = "Error: unsupported key";
        }
        // 不在日志中输出票据内容
        Log.e(TAG, "getData : flag = " + ("userTicket".equalsIgnoreCase(key) ? "***" : flag));

        return flag;
    }

    /**
     * Results reach the caller through listener.onResponse with the apiName and a code of 0 for
     * success, 1 for failure or 2 for logout; an apiName that matches no branch does nothing and
     * the listener is never called.
     */
    @Override
    public void callCommonApi(Context mContext, final String apiName, String apiArgs, final NECommonApiListener listener){
        Log.e(TAG, "callCommonApi: apiName = " + apiName + " apiArgs = " + apiArgs);

        if(apiName.equalsIgnoreCase("setBindListener")) {
            // Registers a listener that outlives this call, so each later bind success from the
            // SDK is forwarded with code 0.
            NPSDKHelper.setBindStatusListener(new NPBindStatusListener() {
                @Override
                public void onSuccess(String msg) {
                    Log.e(TAG, "callCommonApi: onResponse success  apiName:" + apiName +" msg:" + msg);
                    listener.onResponse(0, apiName, msg);
                }
            } );
        } else if (apiName.equalsIgnoreCase("BindAccount")){
            // mContext must be an Activity; success and failure are both forwarded with the SDK's
            // message.
            NPSDKHelper.bindAccount((Activity)mContext, new NPBindAccountListener() {
                @Override
                public void onSuccess(String msg) {
                    Log.e(TAG, "callCommonApi: onResponse success");
                    listener.onResponse(0, apiName, msg);
                }

                @Override
                public void onFailure(String msg) {
                    Log.e(TAG, "callCommonApi: onResponse failure");
                    listener.onResponse(1, apiName, msg);
                }
            });
        } else if (apiName.equalsIgnoreCase("customerLoginResult")){
            // Kept in a final local so the logout callback below can hide the float view on the
            // same Activity.
            final Context context = mContext;
            // apiArgs is passed to the SDK unchanged; the SDK's own messages are dropped and fixed
            // texts are reported instead.
            NPSDKHelper.saveCustomLoginInfo((Activity)mContext, apiArgs, new NPLoginListener() {
                @Override
                public void loginSuccess(NPUserInfo npUserInfo) {
                    listener.onResponse(0, apiName, "loginSuccess");
                }

                @Override
                public void loginFail(String s) {
                    listener.onResponse(1, apiName, "loginFail");
                }

                // Account changes and closing the login UI are not reported to the listener.
                @Override
                public void changeAccount(NPUserInfo npUserInfo) {

                }

                @Override
                public void loginUiClose() {

                }

                @Override
                public void logoutSuccess(int i, String s) {
                    Log.e(TAG, "登出成功: code = " + i + " msg = " + s);
                    listener.onResponse(2, apiName, "logoutSuccess");
                    NPSDKHelper.hideFloatView((Activity)context);
                }
            });
        }
    }
}
