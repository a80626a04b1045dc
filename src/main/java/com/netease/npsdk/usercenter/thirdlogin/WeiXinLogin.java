package com.netease.npsdk.usercenter.thirdlogin;

import android.content.Context;

/**
 * 微信登录，未使用
 */
@Deprecated
public class WeiXinLogin {

    /**
     * State strings identify which flow started the WeChat request.
     */
    public static final String STATE_LOGIN = "welsalix_sdk";

    public static final String STATE_CHANGE_ACCOUNT = "welsalix_sdk_change_account";

    // 微信自动登录
    public static final String STATE_SILENT_LOGIN = "welsalix_sdk_silent_login";

    public static final String STATE_BIND = "welsalix_sdk_bind";

    /**
     * Both overloads are empty and do nothing.
     */
    public void onLogin(Context context) {
    }

    public void onLogin(Context context, String state) {
    }

}
