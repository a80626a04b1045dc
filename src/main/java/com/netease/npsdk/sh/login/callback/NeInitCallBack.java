/*
 * Reports the outcome of the login-config load: success, or failure with a message.
 */
package com.netease.npsdk.sh.login.callback;

/**
 * Result of the login-config request (LoginInfo.initLoginConfig).
 */
public interface NeInitCallBack {
    void onInitSuccess();

    void onInitFail(String msg);
}
