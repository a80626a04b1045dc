/*
 * Callback that receives a bind-status query result as one string.
 */
package com.netease.npsdk.usercenter;

public interface NPBindStatusListener {
    /**
     * @brief 查询绑定状态回调
     * @param bindStatus
     */
    void onSuccess(String bindStatus);
}
