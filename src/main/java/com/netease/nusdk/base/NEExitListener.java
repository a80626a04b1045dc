/*
 * Turns the SDK's exit callbacks into the Lua adapter's success, failure and cancel outcomes.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlineExitListener;

/**
 * Exit listener of the Lua adapter.
 */
public abstract class NEExitListener implements NEOnlineExitListener {
    public abstract void onExitSuccess(Object arg);

    public abstract void onExitFailed(String error, Object arg);

    public abstract void onExitCancel(Object arg);

    /**
     * true, meaning the game should exit, calls onExitSuccess, and false calls onExitCancel; arg
     * is always null.
     */
    @Override
    public void onSDKExit(boolean gameNeedExit) {
        if (gameNeedExit) {
            onExitSuccess(null);
        } else {
            onExitCancel(null);
        }
    }

    /**
     * Reported as a failure with the fixed text "no exiter".
     */
    @Override
    public void onNoExiterProvide() {
        onExitFailed("no exiter", null);
    }
}
