package com.netease.npsdk.usercenter;

/**
 * @brief 绑定账号回调
 *
 * @see NPLoginListener
 *
 */
public interface NPBindAccountListener {
    /**
     * @brief 绑定成功时的回调
     * @param bindAccount
     */
    void onSuccess(String bindAccount);

    /**
     * @brief 绑定失败时的回调
     */
    void onFailure(String msg);

}
