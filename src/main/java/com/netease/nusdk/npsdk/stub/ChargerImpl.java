/*
 * Payment stub that turns a purchase or top-up request into an NPSDK payment. pay and charge store
 * the context and PayInfo and set isCharge. They then either fail at once when
 * NPSDKHelper.canPurchase is false or call createOrder with this object as its DoAfter.
 * afterSuccess routes the returned NEOrder through doCharge or doPay, and both end in the private
 * pay, which builds NPPayInfo and relays NPSDK's result to payInfo.payCallback. The fields hold
 * only the most recent request.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.netease.npsdk.helper.NPPayInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.nusdk.base.Charger;
import com.netease.nusdk.base.DoAfter;
import com.netease.nusdk.base.NEOrder;
import com.netease.nusdk.base.PayInfo;

/**
 * 支付逻辑扩展实现类
 */
public class ChargerImpl extends Charger implements DoAfter {

    protected static final String TAG = "NUSDK_npsdk_abroad";
    private int total_fee;
    private Context context;
    private PayInfo payInfo;

    /**
     * If payCallback is null, the failure goes unreported.
     */
    @Override
    public void afterFailed(String error, Exception e) {
        // 如果有支付回调则回调失败信息
        if(payInfo.payCallback != null){
            payInfo.payCallback.onFailed(error);
        }
    }

    /**
     * isCharge holds whatever the most recent call to charge or pay set.
     */
    @Override
    public void afterSuccess(NEOrder json) {
        // NEOrder为服务器返回的订单信息

        if (payInfo.isCharge) {
            // 充值
            doCharge(json);
        } else {
            // 购买
            doPay(json);
        }
    }

    public void doPay(NEOrder order) {
        pay(order);
    }

    public void doCharge(NEOrder order) {
        pay(order);
    }

    /**
     * 第三方支付
     */
    private void pay(NEOrder neOrder) {
        Log.e(TAG,"pay: currency = "+payInfo.mCurrentcyType);
        // The amount is unit price times count; for example, unitPrice 600 and defaultCount 2 give
        // 1200, which is passed to setMoney.
        total_fee =  payInfo.unitPrice * payInfo.defaultCount;
        NPPayInfo npPayInfo = new NPPayInfo();// 构建支付参数
        npPayInfo.setProductName(this.payInfo.itemName); // 商品名称
        npPayInfo.setMoney(total_fee); // 金额
        npPayInfo.setOrderId(String.valueOf(neOrder.orderId)); // 订单流水号
        npPayInfo.setProductId(this.payInfo.mProductId); // 商品Id
        npPayInfo.setCurrentcyType(this.payInfo.mCurrentcyType); // 当前币种
        npPayInfo.setCallBackInfo(String.valueOf(neOrder.orderId)); // 支付完成回调时携带的数据

        // 回调
        NPPayListener payListener = new NPPayListener() {
            @Override
            public void paySuccess(String s) {
                Log.e(TAG, "购买成功，订单号: " + s);
                payInfo.payCallback.onSuccess("pay succeeded. orderNumber = " + s);
            }

            @Override
            public void payFail(int i, String s) {
                Log.e(TAG, "购买失败，错误信息: " + s);
                payInfo.payCallback.onFailed("pay failed. errorcode = " + i + ". error message = " + s);
            }
        };
        // The context must be an Activity, as this cast requires, although pay and charge accept
        // any Context.
        NPSDKHelper.pay((Activity) this.context, npPayInfo, payListener);
    }

    public String sign(String postStr, String appKey) {
        return MD5.sign(postStr, appKey);
    }

    @Override
    public void pay(final Context context, PayInfo payInfo) {
        this.context = context;
        // Set before the PayInfo is stored, so afterSuccess routes this request to doPay.
        payInfo.isCharge = false;
        this.payInfo = payInfo;
        // Without purchase support, no order is created and the caller gets the failure right
        // away.
        if (!NPSDKHelper.canPurchase()) {
            Log.e(TAG, "购买失败，错误信息: 不可支付。");
            payInfo.payCallback.onFailed("pay failed. error message = payment not support.");
        } else {
            createOrder(context, payInfo, this, null);
        }
    }

    /**
     * 充值
     */
    @Override
    public void charge(final Context context, PayInfo payInfo) {
        this.context = context;
        // Marks this request as a top-up, so afterSuccess routes it to doCharge.
        payInfo.isCharge = true;
        this.payInfo = payInfo;
        if (!NPSDKHelper.canPurchase()) {
            Log.e(TAG, "购买失败，错误信息: 不可支付。");
            payInfo.payCallback.onFailed("pay failed. error message = payment not support.");
        } else {
            createOrder(context, payInfo, this, null);
        }
    }
}
