// Stand-in for the QQ Connect open SDK 3.3.x (com.tencent.tauth.IUiListener): not the SDK, only the
// members this code calls. The result listener of a QQ / Qzone share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
