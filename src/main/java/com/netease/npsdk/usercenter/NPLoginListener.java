package com.netease.npsdk.usercenter;

/**
 * @brief 登录回调
 */
public interface NPLoginListener {
    /**
     * @brief 登录成功时的回调
     * @param userInfo
     */
    void loginSuccess(NPUserInfo userInfo);

    /**
     * @brief 用户在SDK内点击切换账号回调
     */
    void changeAccount(NPUserInfo userInfo);

    /**
     * @brief 登录失败时的回调
     */
    void loginFail(String msg);

    /**
     * @brief 用户在SDK内点击关闭登录界面按钮回调
     */
    void loginUiClose();

    /**
     * @brief 登出成功时的回调
     *
     * @param errorcode 错误码
     * @param errormsg 对应错误信息
     *
     */
    void logoutSuccess(int errorcode,String errormsg);

}
