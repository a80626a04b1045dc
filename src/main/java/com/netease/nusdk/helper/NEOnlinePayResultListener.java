/*
 * Pay result callbacks; implementers need not override onResponse, whose default does nothing.
 */
package com.netease.nusdk.helper;

public interface NEOnlinePayResultListener {
    void onSuccess(String msg);

    void onFailed(String msg);

    void onOderNo(String orderNo);

    default void onResponse(String tag, String result) {
    }
}
