/*
 * Callback for real-name registration: success or failure, each with a message.
 */
package com.netease.npsdk.usercenter;

/**
 * @brief 实名注册回调
 */
public interface NPRealNameRegListener {
    void realNameRegSuccess(String msg);

    void realNameRegFail(String msg);
}
