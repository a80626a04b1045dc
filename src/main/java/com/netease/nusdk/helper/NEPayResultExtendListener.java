/*
 * Extended pay result callbacks; every method has an empty default, so an implementer that
 * overrides none of them hears nothing.
 */
package com.netease.nusdk.helper;

/**
 * Extended pay results; implementations override only the callbacks they need.
 */
public interface NEPayResultExtendListener {
    default void onSuccess(String msg) {
    }

    default void onFailed(String msg) {
    }

    default void onOderNo(String orderNo) {
    }

    default void onResponse(int action, int ret, String msg) {
    }

    default void onPayResponse(String resultCode, String orderId) {
    }
}
