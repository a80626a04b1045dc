// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.share.WbShareHandler): not the SDK, only the
// members this code calls. shareMessage hands the message on to the Weibo app (com.sina.weibo) as an
// ACTION_SEND intent for result (request 765, the SDK's); doResultIntent reads the app's answer,
// "_weibo_resp_errcode" 0 / 1 / 2 (as the SDK's ERR_OK / ERR_CANCEL / ERR_FAIL), and calls the
// callback. A null answer (the user came back without one) calls nothing.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.io.File;

public class WbShareHandler {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final int REQUEST_CODE = 765;

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean isWbAppInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean registerApp() {
        registered = WbSdk.getAuthInfo() != null;
        return registered;
    }

    /**
     * This stub ignores the color, while the SDK uses it for the progress bar of its web share
     * page.
     */
    public void setProgressColor(int color) {
    }

    /**
     * This stub ignores clientOnly, so without the Weibo app the share only prints a stack trace;
     * the SDK falls back to its web share page when clientOnly is false.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WEIBO_PACKAGE);
        intent.setType("text/plain");
        if (message.textObject != null) {
            intent.putExtra(Intent.EXTRA_TEXT, message.textObject.text);
            intent.putExtra(Intent.EXTRA_SUBJECT, message.textObject.title);
        }
        if (message.imageObject != null) {
            intent.setType("image/*");
            if (!TextUtils.isEmpty(message.imageObject.imagePath)) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(message.imageObject.imagePath)));
            } else {
                intent.putExtra("_weibo_image_data", message.imageObject.imageData);
            }
        }
        if (registered) {
            intent.putExtra("_weibo_appKey", WbSdk.getAuthInfo().getAppKey());
        }
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (data == null || callback == null) {
            return;
        }
        switch (data.getIntExtra("_weibo_resp_errcode", -1)) {
            case 0:
                callback.onWbShareSuccess();
                break;
            case 1:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
