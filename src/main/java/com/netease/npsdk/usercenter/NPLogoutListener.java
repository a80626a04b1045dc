/*
 * Callback the game implements to hear that logout succeeded.
 */
package com.netease.npsdk.usercenter;

/**
 * @brief 登出回调
 */
public interface NPLogoutListener {
    void logoutSuccess();
}
