/*
 * Exit callbacks: either the SDK's exit decision or notice that no exiter exists.
 */
package com.netease.nusdk.helper;

public interface NEOnlineExitListener {
    void onSDKExit(boolean gameNeedExit);

    void onNoExiterProvide();
}
