package com.welsalix.tool.share.callback;

/**
 * 分享结果
 */
public interface WelsalixShareListener {

    //分享成功
    void onShareSuccess();
    //分享失败
    void onShareFail();
    //分享后，调用onFinish
    void onFinish();
}
