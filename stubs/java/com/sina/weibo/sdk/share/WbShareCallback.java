// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.share.WbShareCallback): not the SDK, only the
// members this code calls. The result of a share, from WbShareHandler.doResultIntent.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
