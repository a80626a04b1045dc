/*
 * Static holder for the current order. init() replaces the held OrderInfo, ignoring null, and each
 * getter reads from whichever order is held. Before any init(), a default OrderInfo answers with
 * empty strings, a zero fee, order type 0 and currency "CNY". The game id is a separate static
 * value, not the held order's own field.
 */
package com.netease.npsdk.base;

import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

/**
 * 订单规格
 *
 */
public class NomOrderInfo {


    private static String mJsonString = "";


    /**
     * Evaluated once, when the class is first initialized.
     */
    private static long gameId = IUtils.getMiddleAppid();

    private static OrderInfo mOrderInfo = new OrderInfo();

    public static void init(OrderInfo orderInfo) {
        if (orderInfo == null) {
            return;
        }
        // Stores the caller's object itself, so later changes to it through its setters show up in
        // these getters.
        mOrderInfo = orderInfo;
        // Logs the order's JSON at error level on every successful init.
        LogHelper.e("NomOrderInfo json " + getJsonString());
    }

    public static String getJsonString() {
        return mOrderInfo.toJsonString();
    }



    public static String getProductName() {
        return mOrderInfo.getProductName();
    }


    public static long getTotalFee() {
        return mOrderInfo.getTotalFee();
    }

    public static String getOrderId() {
        return mOrderInfo.getOrderId();
    }

    public static String getCallbackInfo() {
        return mOrderInfo.getCallbackInfo();
    }

    public static String getCallbackUrl() {
        return mOrderInfo.getCallbackUrl();
    }


    public static int getOrderType() {
        return mOrderInfo.getOrderType();
    }

    /**
     * Returns the class-level value, not mOrderInfo.getGameId(), so setGameId on the held order
     * has no effect here.
     */
    public static long getGameId() {
        return gameId;
    }

    public static String getProductId() {
        return mOrderInfo.getProductId();
    }

    public static String getCurrentcyType(){
        return mOrderInfo.getCurrentcyType();
    }
}
