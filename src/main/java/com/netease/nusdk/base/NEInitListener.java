/*
 * Bridges the SDK's single init callback to two abstract outcomes for the Lua adapter.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlineInitListener;

/**
 * Init listener of the Lua adapter: "success" goes to onInitSuccess, anything else to onInitFail.
 */
public abstract class NEInitListener implements NEOnlineInitListener {
    public abstract void onInitFail(String code, String msg);

    public abstract void onInitSuccess(String msg);

    @Override
    public void onResponse(String result, String msg) {
        // Comparing from the literal sends a null result to onInitFail instead of throwing; e.g.
        // result "fail" calls onInitFail("fail", msg).
        if ("success".equals(result)) {
            onInitSuccess(msg);
        } else {
            onInitFail(result, msg);
        }
    }
}
