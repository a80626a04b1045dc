/*
 * Shared string results and one numeric code for login, SDK state, network errors, account
 * binding, account switching, game exit and GDPR refusal. Callbacks carry these literal values, so
 * editing a string changes what a receiver sees.
 */
package com.netease.npsdk.usercenter.bean;

public class WelsalixResult {
    public static final String LOGIN_SUCCESS = "login suceess";//登陆成功
    public static final String SDK_NO_INIT = "sdk_no_init";//sdk未初始化
    public static final String SDK_NO_LOGIN= "no_login";//sdk未登陆
    public static final String NETWORK_ERROR= "network_error";//网络错误
    /**
     * This field and CHANGE_ACCOUNT_MSG are not final. Any code can reassign them at runtime, and
     * every later reader sees the new value.
     */
    public static String SWITCH_ACCOUNT_MSG= "switchAccount";//切换账号回调
    /**
     * Numeric code that goes with the switch-account message above.
     */
    public static final int SWITCH_ACCOUNT_CODE= 90881;//切换账号码

    //绑定账号——绑定邮箱——绑定成功回调字段
    public static final String BIND_SUCCESS= "bind_success";//绑定成功
    //绑定账号——绑定邮箱——游客账号/网易云游账号/第三方账号——绑定成功回调字段
    public static final String VISITOR_BIND_SUCCESS="visitor_bind_success";//游客账号/网易云游账号绑定成功
    /**
     * Bind success is reported three ways: BIND_SUCCESS, VISITOR_BIND_SUCCESS for visitor or
     * platform accounts, and this value for third-party accounts.
     */
    public static final String THIRD_BIND_SUCCESS="third_bind_success";//第三方账号绑定成功
    //绑定账号——绑定邮箱——绑定失败回调字段
    public static final String BIND_FAILURE= "bind_failure";//绑定邮箱失败
    //绑定账号——绑定邮箱——已经绑定回调字段
    public static final String HAS_BIND_FAILURE= "has_bind";//已经绑定
    //绑定账号——绑定邮箱——登陆方式无法绑定邮箱回调字段
    public static final String LOGIN_TYPE_NO_SUPPORT= "unable_to_bind";//登陆方式无法绑定
    //CustomLogin请求token无效
    public static final String CUSTOM_LOGIN_TOKEN_INVALID= "CustomerLoginTokenInvalid";

    //切换账号
    public static String CHANGE_ACCOUNT_MSG= "change_account";//切换账号回调

    //退出游戏
    public static final String EXIT_GAME = "exit_game";     // 游戏退出
    //拒绝GDPR隐私协议
    public static final String REFUSE_GDPR_PROTOCOL = "refuse_gdpr_protocol";     // 拒绝GDPR隐私协议
}
