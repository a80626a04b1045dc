/*
 * Callback that receives a result string through separate success and failure methods.
 */
package com.netease.npsdk.sh.tool;

public interface HttpCallback {
    void onNetworkSuccess(String result);

    void onNetworkFailure(String result);
}
