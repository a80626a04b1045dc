/*
 * Maps success and failure onto the extended Lua callbacks, while one object serves as both
 * listener types.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEPayResultExtendListener;

/**
 * Lua pay listener for extended pay; it serves as both pay result listener types.
 */
public abstract class NEPayListenerExtend implements NEPayResultExtendListener, NEOnlinePayResultListener {
    public abstract void onPaySuccessExtend(Object arg);

    public abstract void onPayFailedExtend(String error, Object arg);

    public abstract void onPayCancelExtend(Object arg);

    /**
     * These overrides are required: both interfaces declare onSuccess, onFailed and onOderNo, one
     * of them with defaults, and Java makes the class settle that clash. onSuccess passes msg
     * itself as the arg.
     */
    @Override
    public void onSuccess(String msg) {
        onPaySuccessExtend(msg);
    }

    @Override
    public void onFailed(String msg) {
        onPayFailedExtend(msg, null);
    }

    @Override
    public void onOderNo(String orderNo) {
    }
}
