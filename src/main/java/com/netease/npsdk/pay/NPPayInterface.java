/*
 * Dispatches a payment to a channel by integer pay type, after init has set up device info,
 * utilities and the WeChat config. The singleton remembers the last Activity and listener.
 * payActivity is then used for resource strings, currency pay and the package checks, so those
 * need pay to have run first.
 */
package com.netease.npsdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.helper.NPSdkImpl;
import com.netease.npsdk.pay.channel.ApliPay;
import com.netease.npsdk.pay.channel.NPWebPay;
import com.netease.npsdk.pay.channel.WXPay;
import com.netease.npsdk.pay.channel.WXfg;
import com.netease.npsdk.protocol.CurrencyInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

public class NPPayInterface {

    private static NPPayInterface instance;
    public Activity payActivity;
    private NPPayListener resultListener = null;

    public static synchronized NPPayInterface instance() {
        if (instance == null) {
            instance = new NPPayInterface();
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        DeviceInfo.init(context);
        IUtils.init(context);
        WXfg.initWxConfig(context);
    }

    /**
     * 按支付类型启动支付
     *
     * @param activity
     */
    public void pay(Activity activity, final int paytype, NPPayListener eventHandler) {
        payActivity = activity;
        // Kept so that PayWebViewActivity can later report its result through getPayListener.
        resultListener = eventHandler;
        // Each type code maps to one channel; a code not listed here does nothing and never calls
        // the listener, so, for example, type 1 returns silently.
        if (paytype == 8) {
            ApliPay.instance().pay(activity, eventHandler);
        } else if (paytype == 2) {
            NPWebPay.instance().pay(activity, 2, eventHandler);
        } else if (paytype == 4) {
            // Types 2 and 4 both load through NPWebPay, but type 4 first needs the com.tencent.mm
            // package installed; otherwise it shows a toast and sends payFail code 3.
            if (isSupportWXPay()) {
                NPWebPay.instance().pay(activity, 4, eventHandler);
            } else {
                Toast.makeText(activity, ResourceUtils.getString(payActivity, "toastmsg_wechatpay_notinstalled"), Toast.LENGTH_LONG).show();
                eventHandler
                        .payFail(3, ResourceUtils.getString(payActivity, "toastmsg_wechatpay_notinstalled"));
            }
        } else if (paytype == 16) {
            WXPay.instance().wxPay(activity, eventHandler);
        } else if (paytype == 128) {
            CurrencyInfo.instance().payCurrency(payActivity, eventHandler);
        } else if (paytype == 256) {
            NPWebPay.instance().pay(activity, 256, eventHandler);
        } else if (paytype == 512) {
            NPWebPay.instance().pay(activity, 512, eventHandler);
        } else if (paytype == 1024) {
            // Handed to the manager returned by getManager(1) through its generic invoke, with the
            // method name doPay.
            NPSdkImpl.instance().getManager(1).invoke("doPay", eventHandler);
        } else if (paytype == 2048) {
            // 2048 opens PayWebViewActivity with the type as the pay_type extra, and that activity
            // reports results through resultListener.
            Intent goWebActivity = new Intent(activity, PayWebViewActivity.class);
            goWebActivity.putExtra("pay_type", 2048);
            activity.startActivityForResult(goWebActivity, 0);
        }
    }

    public NPPayListener getPayListener() {
        return resultListener;
    }

    /**
     * Returns true only when the package lookup succeeds; a missing package throws and is treated
     * as false.
     */
    private boolean isSupportWXPay() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = payActivity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    public boolean checkPackage(String packageName) {
        // Null or empty names return false without a lookup.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            payActivity.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
