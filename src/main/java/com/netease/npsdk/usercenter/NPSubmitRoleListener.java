/*
 * Callback for role reporting: success, or failure with a message.
 */
package com.netease.npsdk.usercenter;

/**
 * @brief 角色信息上报回调
 */
public interface NPSubmitRoleListener {
    void submitSuccess();

    void submitFail(String msg);
}
