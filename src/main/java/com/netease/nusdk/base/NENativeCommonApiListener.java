/*
 * Forwards each common API result to native onCommonApiResponse, passing ret, action and message
 * unchanged through NENativeAdapter's action callback.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.helper.NECommonApiListener;

/**
 * 通用接口的回调实现类
 */
class NENativeCommonApiListener implements NECommonApiListener{
    @Override
    public void onResponse(final int ret, final String action, final String msg) {
        NENativeAdapter.mActionCallback.callback(new Runnable() {
            @Override
            public void run() {
                NENativeAdapter.onCommonApiResponse(ret, action, msg);
            }
        });
    }
}
