/*
 * Activity-based entry point that reads the order from the "orderInfo" intent extra. It checks the
 * billing connection, queries purchases and caches the order. Its only result signal is the
 * failure broadcast sent from onDestroy while the static isSuccess flag is still false.
 */
package com.netease.npsdk.pay.google;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.tool.GoogleUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

@Deprecated
public class GooglePayActivity extends BaseActivity {

    static final String TAG = GooglePayActivity.class.getName();
    private MyBillingImpl billingImpl;

    private OrderInfo mOrderInfo;

    private boolean paySuccess;
    public static boolean isSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mOrderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        // isSuccess is static and shared across instances, so it is reset for each new activity
        // before the pay starts.
        isSuccess = false;
        doGooglePay();
    }

    private void doGooglePay() {
        billingImpl = MyBillingImpl.getInstance();
        if (!MyBillingImpl.getInstance().isServiceConnected()) {
            GoogleUtils.showPayErrorToast(this, MyBillingImpl.getInstance().initResponseCode);
            finish();
            return;
        }
        // For subscriptions, the order is cached only when the query returns false. For other
        // types, the query result is ignored and the order is always cached.
        if (mOrderInfo.getProductType() == 2) {
            if (!billingImpl.querySubsPurchases()) onPay();
            return;
        }
        billingImpl.queryInAppPurchases();
        onPay();
    }

    public void onPay() {
        LogHelper.log("mOrderInfo" + mOrderInfo.toJsonString());
        GoogleConfigs.getInstance(this).addOrderToCache(mOrderInfo.toJsonString(), mOrderInfo.getProductType());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Finishing early, as on a lost billing connection, also ends here and sends the failure
        // broadcast.
        if (!isSuccess) {
            Intent i = new Intent();
            i.setAction("Google_Fail" + IUtils.getMiddleAppid());
            sendBroadcast(i);
        }
        super.onDestroy();
    }
}
