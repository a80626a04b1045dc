/*
 * Stand-in for the NetEase captcha SDK (com.netease.nis.captcha), which is not served: the
 * listener the app gives to CaptchaConfiguration. Only the members the app calls.
 */
package com.netease.nis.captcha;

public interface CaptchaListener {
    void onValidate(String result, String validate, String message);

    void onError(int errorCode, String message);

    void onClose(Captcha.CloseType closeType);

    void onReady();
}
