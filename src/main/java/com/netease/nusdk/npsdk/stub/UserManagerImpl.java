/*
 * Connects the NUSDK user interface to the SDK's login. login chooses between normal login and a
 * custom-login path, and the shared yjLoginListener turns SDK results into NEOnlineUser objects.
 * The on* methods forward those results to the listener given in setUserListener, so it must be
 * set before results arrive or they are dropped. login also creates the static mHandler that
 * Extend posts to. userId, userName, sessionId and user hold the latest account reported by the
 * SDK.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.netease.npsdk.base.NPLoginMode;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.bean.WelsalixResult;
import com.netease.nusdk.base.INEOnlineUserHoloder;
import com.netease.nusdk.base.IUserManager;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlineUser;

/**
 * 该类实现IUserManager接口
 * 提供用户登录、注销、用户资料获取、设置用户登录登出回调等方法
 */
public class UserManagerImpl implements IUserManager, NEOnlineLoginListener {

    private static final String TAG = "NUSDK_npsdk_abroad";
    /**
     * Set to true after each successful login or account switch has been forwarded.
     */
    public static boolean sIsLogin = false;
    /**
     * Static so Extend can post float-view work to it; it is recreated on each login with the
     * no-argument constructor, so it is bound to the Looper of the thread that called login.
     */
    public static Handler mHandler = null;
    private NEOnlineLoginListener loginListener;
    private NEOnlineUser user;
    long userId = 0;
    String userName = "";
    String sessionId = "";
    private Object loginCustomObject = null;

    private Activity mActivity = null;

    @Override
    public void login(final Activity activity, Object customObject){
        Log.e(TAG, "login");

        mActivity = activity;
        mHandler = new Handler();

        // customObject must be non-null, and only the text "enableCustomerLogin:true", ignoring
        // case, takes the custom-login path.
        if(customObject.toString().equalsIgnoreCase("enableCustomerLogin:true")) {



            // With a stored custom token the SDK logs in using CUSTOM_LOGIN; without one, a user
            // with empty id, name and session is reported as a success tagged "CustomerLogin".
            if(NPSDKHelper.isInitSuccess()){
                boolean isCustomLoginExist = NPSDKHelper.hasCustomLoginToken(activity);
                if(isCustomLoginExist) {
                    NPSDKHelper.login(mActivity, NPLoginMode.CUSTOM_LOGIN, yjLoginListener);
                }else{
                    user = INEOnlineUserHoloder.createUser(mActivity, "", "", "");
                    onLoginSuccess(user, "CustomerLogin");
                }
            } else {
                // If the SDK is not yet initialized, it is initialized first and the same token
                // check runs in onInitSuccess; an init failure is reported as LoginFailed.
                NPSDKHelper.initConfig(activity, new NeInitCallBack() {
                    @Override
                    public void onInitSuccess() {
                        boolean isCustomLoginExist = NPSDKHelper.hasCustomLoginToken(activity);
                        if(isCustomLoginExist) {
                            NPSDKHelper.login(mActivity, NPLoginMode.CUSTOM_LOGIN, yjLoginListener);
                        }else{
                            user = INEOnlineUserHoloder.createUser(mActivity, "", "", "");
                            onLoginSuccess(user, "CustomerLogin");
                        }
                    }

                    @Override
                    public void onInitFail(String s) {

                        onLoginFailed(s, "LoginFailed");
                    }
                });
            }
        }else{

            NPSDKHelper.login(mActivity, yjLoginListener);
        }
    }

    /**
     * One listener is shared by both the normal and the CUSTOM_LOGIN paths.
     */
    NPLoginListener yjLoginListener = new NPLoginListener() {

        @Override
        public void loginSuccess(NPUserInfo userinfo) {
            userId = userinfo.user_id;
            userName = userinfo.user_name;
            sessionId = userinfo.session_id;
            String country = userinfo.country;
            String maskAccount = userinfo.maskAccount;
            int isNewUser = userinfo.isNewUser;
            int loginType = userinfo.loginType;
            Log.e(TAG, "登陆成功 : #userId="+userId+" #userName="+userName);
            NPSDKHelper.showFloatView(mActivity); //每次登陆成功的时候都调show一下

            user = INEOnlineUserHoloder.createUser(mActivity, String.valueOf(userId), userName, sessionId);
            // The NUSDK version text with its dots removed is read as an integer, e.g. "2.4.3"
            // becomes 243, which is enough to fill the extra user fields below.
            String strVer = NEOnlineHelper.getSdkVersion().replace(".","");
            int versionCode = Integer.parseInt(strVer);
            Log.e(TAG, "当前接入NUSDK版本号为：versionCode = " + versionCode);
            if(versionCode >= 243){
                user.setCountry(country);
                user.setMaskAccount(maskAccount);
                user.setIsNewUser(isNewUser);
                user.setRealNameResult(-1);
                user.setLoginType(loginType);
            }
            onLoginSuccess(user, "LoginSuccess");
            sIsLogin = true;
        }

        @Override
        public void loginFail(String s) {
            Log.e(TAG,"登录失败 : " + s);
            onLoginFailed(s, "LoginFailed");
        }

        @Override
        public void loginUiClose() {
            Log.e(TAG,"登录失败： 用户关闭登录窗口。");
            // Closing the login window is reported as a failure with reason "UserCloseUI".
            onLoginFailed("UserCloseUI", "LoginFailed");
        }

        @Override
        public void logoutSuccess(int code, String message) {
          //切换账号成功回调/退出登录
            Log.e(TAG, "登出成功: code = " + code + " msg = " + message);
            // Reported as SWITCH_ACCOUNT_MSG, after which the float view is hidden.
            onLogout(WelsalixResult.SWITCH_ACCOUNT_MSG);
            NPSDKHelper.hideFloatView(mActivity);
        }

        @Override
        public void changeAccount(NPUserInfo userinfo) {
            String strVer = NEOnlineHelper.getSdkVersion().replace(".","");
            int versionCode = Integer.parseInt(strVer);
            Log.e(TAG, "当前接入NUSDK版本号为：versionCode = " + versionCode);
            // Below 220, e.g. "2.1.9" giving 219, the switch is reported as a logout; otherwise
            // the new account is built as in loginSuccess and reported through onSwitchAccount.
            if(versionCode < 220){
                Log.e(TAG, "当前接入NUSDK版本不支持切换账号回调，给登出回调。");
                onLogout(WelsalixResult.SWITCH_ACCOUNT_MSG);
                NPSDKHelper.hideFloatView(mActivity);
            }else {
                userId = userinfo.user_id;
                userName = userinfo.user_name;
                sessionId = userinfo.session_id;
                String country = userinfo.country;
                String maskAccount = userinfo.maskAccount;
                int isNewUser = userinfo.isNewUser;
                int loginType = userinfo.loginType;
                Log.e(TAG, "切换账号成功 : #userId=" + userId + " #userName=" + userName);
                NPSDKHelper.showFloatView(mActivity); //每次登陆成功的时候都调show一下

                user = INEOnlineUserHoloder.createUser(mActivity, String.valueOf(userId), userName, sessionId);
                if(versionCode >= 243){
                    user.setCountry(country);
                    user.setMaskAccount(maskAccount);
                    user.setIsNewUser(isNewUser);
                    user.setRealNameResult(-1);
                    user.setLoginType(loginType);
                }
                onSwitchAccount(user, "SwitchAccount");
                sIsLogin = true;
            }
        }
    };

    @Override
    public void logout(Activity activity, Object customObject) {
        Log.e(TAG, "logout");
        mActivity = activity;
        // Logging out asks the SDK to switch account; this method reports nothing to the listener
        // itself.
        NPSDKHelper.switchAccount(activity);

    }




    @Override
    public void setUserListener(Activity activity, NEOnlineLoginListener loginListener) {
        Log.e(TAG, "setUserListener");
        this.loginListener = loginListener;
    }

    /**
     * Each on* method forwards only when a listener is set; otherwise the event is dropped.
     */
    @Override
    public void onLogout(Object customParams) {
        if (loginListener != null) {
            loginListener.onLogout(customParams);
        }
    }

    @Override
    public void onLoginSuccess(NEOnlineUser user, Object customParams) {
        if (loginListener != null) {
            loginListener.onLoginSuccess(user, customParams);
        }
    }

    @Override
    public void onLoginFailed(String reason, Object customParams) {
        if (loginListener != null) {
            // An exact, case-sensitive "CustomerLoginTokenInvalid" reason becomes the same
            // empty-user "CustomerLogin" success used when no token exists, so the listener never
            // sees this failure.
            if(reason.toString().equals("CustomerLoginTokenInvalid")){
                user = INEOnlineUserHoloder.createUser(mActivity, "", "", "");
                onLoginSuccess(user, "CustomerLogin");
            }else{
                loginListener.onLoginFailed(reason, customParams);
            }
        }
    }

    @Override
    public void onSwitchAccount(NEOnlineUser user, Object customParams) {
        if (loginListener != null) {
            loginListener.onSwitchAccount(user, customParams);
        }
    }

    /**
     * Returns the user from the latest login, account switch or custom-login fallback, or null
     * before any of these.
     */
    public NEOnlineUser getUser() {
        return user;
    }






}
