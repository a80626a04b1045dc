/*
 * Stand-in for the NetEase captcha SDK (com.netease.nis.captcha), which is not served. validate()
 * shows a plain dialog instead of the real puzzle: "Pass" reports a solved captcha
 * (onValidate with a validate token "stub-validate:<captchaId>", then onClose(VERIFY_SUCCESS_CLOSE)),
 * "Close" reports that the user closed it (onClose(USER_CLOSE)). Only the members the app calls.
 */
package com.netease.nis.captcha;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class Captcha {

    public enum CloseType {
        USER_CLOSE, VERIFY_SUCCESS_CLOSE
    }

    private static final Captcha INSTANCE = new Captcha();

    private CaptchaConfiguration configuration;

    public static Captcha getInstance() {
        return INSTANCE;
    }

    public Captcha init(CaptchaConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public void validate() {
        final CaptchaConfiguration config = configuration;
        if (config == null || config.context == null) {
            return;
        }
        final CaptchaListener listener = config.listener;
        AlertDialog dialog = new AlertDialog.Builder(config.context)
                .setTitle("Captcha")
                .setMessage("Captcha " + config.captchaId)
                .setCancelable(false)
                .setPositiveButton("Pass", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onValidate("true", "stub-validate:" + config.captchaId, "");
                            listener.onClose(CloseType.VERIFY_SUCCESS_CLOSE);
                        }
                    }
                })
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onClose(CloseType.USER_CLOSE);
                        }
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(config.touchOutsideDisappear);
        dialog.show();
        if (listener != null) {
            listener.onReady();
        }
    }
}
