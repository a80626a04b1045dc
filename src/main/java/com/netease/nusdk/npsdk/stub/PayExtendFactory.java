/*
 * Runs a purchase in two stages. payExtend checks that the SDK allows purchases and asks the base
 * class to create an order, passing itself as the DoAfter callback. afterSuccess then feeds the
 * created order into pay, which builds an NPPayInfo and opens the SDK payment flow. Outcomes end
 * at payInfo.payCallback as onSuccess or onFailed, and pay reads the PayExtendInfo and Context
 * saved by payExtend, so payExtend must run first.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.netease.npsdk.helper.NPPayInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.nusdk.base.DoAfter;
import com.netease.nusdk.base.NEOrder;
import com.netease.nusdk.base.PayExtend;
import com.netease.nusdk.base.PayExtendInfo;
import com.netease.nusdk.base.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PayExtendFactory extends PayExtend implements DoAfter {

    protected static final String TAG = "NUSDK_PayExtendFactory";
    private PayExtendInfo payInfo;
    private Context context;
    private int total_fee;// 计算后的总金额
    @Override
    public void payExtend(Context mContext, PayInfo mPayinfo) {
        this.context = mContext;
        mPayinfo.isCharge = false;
        // mPayinfo must be a PayExtendInfo, otherwise this cast throws ClassCastException.
        this.payInfo = (PayExtendInfo)mPayinfo;

        // When purchases are unavailable, no order is created and the failure goes straight to
        // payCallback.
        if(!NPSDKHelper.canPurchase()){
            //不能支付时的处理
            Log.e(TAG, "购买失败，错误信息: 不可支付。");
            mPayinfo.payCallback.onFailed("pay failed. error message = payment not support.");
            return;
        }
        createOrder(mContext, mPayinfo, this, null);
    }

    /**
     * 调起支付界面
     */
    private void pay(NEOrder order) {

        Log.e(TAG, "pay: currency = " + payInfo.mCurrentcyType);
        // The total is computed in int: e.g. unitPrice 600 and defaultCount 2 give 1200, which is
        // the amount handed to the SDK.
        total_fee = payInfo.unitPrice * payInfo.defaultCount;// 计算后的总金额
        NPPayInfo ebpayInfo = new NPPayInfo();
        ebpayInfo.setProductName(payInfo.itemName);
        ebpayInfo.setMoney(total_fee);
        // The same order id is also sent as callback info below.
        ebpayInfo.setOrderId("" + order.orderId);
        ebpayInfo.setProductId(payInfo.mProductId);
        ebpayInfo.setCurrentcyType(payInfo.mCurrentcyType);
        ebpayInfo.setCallBackInfo("" + order.orderId);
        try {
            // remain must be a JSON object string; on a parse error a log line is written,
            // and payCallback is told the pay failed.
            JSONObject jsonObj = new JSONObject(payInfo.remain);
            // optString yields an empty string for a missing key, so only productType "subs" (any
            // case) selects type 2 with oldProductId; {"productType":"inapp"} or {} gives type 1.
            String productType = jsonObj.optString("productType");
            String oldProductId = jsonObj.optString("oldProductId");
            if (productType.equalsIgnoreCase("subs")) {
                ebpayInfo.setProductType(2);
                ebpayInfo.setOldProductId(oldProductId);
            } else {
                ebpayInfo.setProductType(1);
            }
            Log.e(TAG, "payInfo.remain " + payInfo.remain);
            // context must be an Activity; paySuccess maps to onSuccess, and payFail maps to
            // onFailed with the state code in the message.
            NPSDKHelper.pay((Activity) context, ebpayInfo, new NPPayListener() {
                @Override
                public void paySuccess(String orderNumber) {
                    Log.e(TAG, "购买成功，订单号: " + orderNumber);
                    payInfo.payCallback.onSuccess("pay succeeded. orderNumber = " + orderNumber);
                }

                @Override
                public void payFail(int payStateCode, String msg) {
                    Log.e(TAG, "购买失败，错误信息: " + msg);
                    payInfo.payCallback.onFailed("pay failed. errorcode = "
                            + payStateCode + ". error message = " + msg);
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "parse remain error, remain: " + payInfo.remain);
            e.printStackTrace();
            payInfo.payCallback.onFailed("pay failed. error message = parse remain error.");
        }
    }

    /**
     * Reports an order-creation failure, and does nothing when no payCallback is set.
     */
    @Override
    public void afterFailed(String errMsg, Exception e) {
        if(payInfo.payCallback != null){
            payInfo.payCallback.onFailed(errMsg);
        }
    }

    @Override
    public void afterSuccess(NEOrder order) {
        pay(order);
    }
}
