/*
 * Adapts the SDK's pay callbacks to the Lua adapter's pay outcomes and passes a null arg each
 * time.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlinePayResultListener;

/**
 * Lua pay listener of pay.
 */
public abstract class NEPayListener implements NEOnlinePayResultListener {
    public abstract void onPaySuccess(String msg, Object arg);

    public abstract void onPayFailed(String msg, Object arg);

    public abstract void onPayCancel(String msg, Object arg);

    public abstract void onPayExtend(String actionType, Object arg);

    @Override
    public void onSuccess(String msg) {
        onPaySuccess(msg, null);
    }

    @Override
    public void onFailed(String msg) {
        onPayFailed(msg, null);
    }

    /**
     * Order numbers are dropped: this override does nothing, and onResponse keeps the interface's
     * empty default.
     */
    @Override
    public void onOderNo(String orderNo) {
    }
}
