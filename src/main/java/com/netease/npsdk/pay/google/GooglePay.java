/*
 * Runs one billing purchase for an OrderInfo and reports the result as a broadcast whose action
 * ends with the middle app id: "Google_" on success, "Google_Fail" otherwise. launchPay checks the
 * shared billing connection first. pay then registers a result listener, caches the order and
 * starts the billing flow. checkInventory runs the purchase query that matches the order's product
 * type.
 */
package com.netease.npsdk.pay.google;

import android.app.Activity;
import android.content.Intent;

import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.sh.tool.GoogleUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

public class GooglePay {

    final String TAG = GooglePay.class.getName();

    private MyBillingImpl billingImpl;

    private Activity mActivity;
    private OrderInfo mOrderInfo;

    public GooglePay(Activity activity, OrderInfo orderInfo) {
        this.mActivity = activity;
        this.mOrderInfo = orderInfo;
        billingImpl = MyBillingImpl.getInstance();
    }

    /**
     * Returns false without querying when billing is not connected. Otherwise it passes on the
     * query's own result: subscriptions for product type 2, in-app items for every other type.
     */
    public boolean checkInventory() {
        if (!MyBillingImpl.getInstance().isServiceConnected()) {
            return false; // launchPay() shows the error and ends the pay
        }
        if (mOrderInfo.getProductType() == 2) {
            return billingImpl.querySubsPurchases();
        }
        return billingImpl.queryInAppPurchases();
    }

    public void launchPay() {
        if (!MyBillingImpl.getInstance().isServiceConnected()) {
            GoogleUtils.showPayErrorToast(mActivity, MyBillingImpl.getInstance().initResponseCode);
            endThePay(false);
        } else {
            pay(mActivity);
        }
    }

    private void pay(Activity activity) {
        // The listener is set before the flow starts so its outcome always reaches endThePay.
        billingImpl.setPurchaseListener(new MyBillingImpl.PurchaseComposeListener() {
            @Override
            public void onPurchase(boolean isSuccess) {
                endThePay(isSuccess);
            }
        });
        GoogleConfigs.getInstance(activity).addOrderToCache(mOrderInfo.toJsonString(), mOrderInfo.getProductType());
        LogHelper.log("mOrderInfo" + mOrderInfo.toJsonString());
        billingImpl.launchBillingFlow(mOrderInfo.getProductId(), mOrderInfo.getOldProductId(), mOrderInfo.getProductType(), activity);
    }

    private void endThePay(boolean isSuccess) {
        if (!isSuccess) {
            // Without an activity, no broadcast is sent, whether the pay succeeded or failed.
            if (null != mActivity) {
                Intent i = new Intent();
                i.setAction("Google_Fail" + IUtils.getMiddleAppid());
                mActivity.sendBroadcast(i);
            }
        }else{
            if (null != mActivity) {
                Intent i = new Intent();
                i.setAction("Google_" + IUtils.getMiddleAppid());
                mActivity.sendBroadcast(i);
            }
        }
    }
}
