// Stand-in for the QQ Connect open SDK 3.3.x (com.tencent.tauth.Tencent): not the SDK, only the
// members this code calls. A share hands the Bundle on to the installed QQ app as an ACTION_SEND
// intent for result (request 10103 for QQ, 10104 for Qzone, as the SDK's constants); the app's
// answer, fed back through onActivityResultData, goes to the listener: RESULT_OK -> onComplete,
// RESULT_CANCELED -> onCancel, anything else -> onError. No QQ app: onError at once.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final int REQUEST_OLD_SHARE = 11103;
    private static final String[] QQ_PACKAGES = {"com.tencent.mobileqq", "com.tencent.qq", "com.tencent.qqlite"};

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, listener, REQUEST_QQ_SHARE, "qq");
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, listener, REQUEST_QZONE_SHARE, "qzone_publish");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, listener, REQUEST_QZONE_SHARE, "qzone");
    }

    private void send(Activity activity, Bundle params, IUiListener listener, int requestCode, String target) {
        String pkg = null;
        for (String candidate : QQ_PACKAGES) {
            try {
                context.getPackageManager().getPackageInfo(candidate, 0);
                pkg = candidate;
                break;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        if (pkg == null) {
            listener.onError(new UiError(-6, "QQ is not installed"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(pkg);
        intent.setType(params.containsKey("imageLocalUrl") || params.containsKey("imageUrl") ? "image/*" : "text/plain");
        intent.putExtras(params);
        intent.putExtra("appid", appId);
        intent.putExtra("share_target", target);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-6, "QQ cannot share"));
        }
    }

    /** Reports a share's result to the listener; true when the request code was a share's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE && requestCode != REQUEST_OLD_SHARE) {
            return false;
        }
        report(resultCode, data, listener);
        return true;
    }

    /** The older result path: the answer's "result" extra, "complete" or "cancel". */
    public static void handleResultData(Intent data, IUiListener listener) {
        String result = data == null ? null : data.getStringExtra("result");
        report("complete".equals(result) ? Activity.RESULT_OK : "cancel".equals(result) ? Activity.RESULT_CANCELED : 1, data, listener);
    }

    private static void report(int resultCode, Intent data, IUiListener listener) {
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data == null ? null : data.getExtras());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(resultCode, "share failed"));
        }
    }
}
