package com.netease.npsdk.usercenter;

/**
 * @brief 自定义登录回调
 *
 * @see NPLoginListener
 */
public interface NPCustomLoginListener {
    /**
     * @brief 登录成功时的回调
     * @param userInfo
     */
    void onSuccess(NPUserInfo userInfo);

    /**
     * @brief 登录失败时的回调
     */
    void onFailed(String code);

}
