/*
 * Adapts the SDK's pay callbacks to the Lua charge outcomes and adds a fixed result code.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlinePayResultListener;

/**
 * Lua pay listener of charge.
 */
public abstract class NEPayListenerV2 implements NEOnlinePayResultListener {
    public abstract void onPaySuccess(String msg, String code, Object arg);

    public abstract void onPayFailed(String msg, String code, Object arg);

    public abstract void onPayCancel(String msg, Object arg);

    /**
     * Success always reports code "0" and failure code "1", each with a null arg; e.g.
     * onFailed("timeout") calls onPayFailed("timeout", "1", null).
     */
    @Override
    public void onSuccess(String msg) {
        onPaySuccess(msg, "0", null);
    }

    @Override
    public void onFailed(String msg) {
        onPayFailed(msg, "1", null);
    }

    /**
     * Order numbers are ignored here.
     */
    @Override
    public void onOderNo(String orderNo) {
    }
}
