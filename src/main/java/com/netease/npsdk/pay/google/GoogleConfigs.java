/*
 * Keeps the order currently being paid for in a SharedPreferences file, so it can be read back
 * later as an OrderInfo. There are two slots: one for product type 2 and one for every other type.
 * Each write replaces that slot's previous order and commits synchronously. All access goes
 * through one process-wide instance, which holds a single editor for its lifetime.
 */
package com.netease.npsdk.pay.google;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.utils.LogHelper;

public class GoogleConfigs {

    public static String CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";

    private static final String CONFIG_NAME = "GoogleConfigs";
    private SharedPreferences mSharedPreferences;

    private SharedPreferences.Editor mEditor;

    private static final String SUBS_ORDER_INFO = "subsOrderInfo";
    private static final String ORDER_INFO = "orderInfo";

    private String mOrderInfo = "";
    public volatile static GoogleConfigs sGoogleConfigs;

    private GoogleConfigs(Context context) {
        mSharedPreferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_APPEND);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * Double-checked locking on the volatile field builds the instance only once. It keeps the
     * application context so no Activity is held, and any context passed on later calls is
     * ignored.
     */
    public static GoogleConfigs getInstance(Context context) {
        if (sGoogleConfigs == null) {
            synchronized (GoogleConfigs.class) {
                if (sGoogleConfigs == null) {
                    sGoogleConfigs = new GoogleConfigs(context.getApplicationContext());
                }
            }
        }
        return sGoogleConfigs;
    }

    public void addOrderToCache(String orderInfo, int producryType) {
        LogHelper.log("addOrderInfo+++++++++");
        if (producryType == 2) {
            mEditor.putString(SUBS_ORDER_INFO, orderInfo);
            mEditor.commit();
        } else {
            mEditor.putString(ORDER_INFO, orderInfo);
            mEditor.commit();
        }

    }

    public OrderInfo getOrderFromCache(int producryType) {

        String orderStr = "";
        if (producryType == 2) {
            // When this slot has never been written, mOrderInfo is the string that gets parsed.
            orderStr = mSharedPreferences.getString(SUBS_ORDER_INFO, mOrderInfo);
            LogHelper.log("get subsOrderInfo");
        } else {
            orderStr = mSharedPreferences.getString(ORDER_INFO, mOrderInfo);
            LogHelper.log("get orderInfo");
        }
        OrderInfo orderInfo = OrderInfo.toOrderInfo(orderStr);
        return orderInfo;
    }

    /**
     * Writes the same subscription slot that addOrderToCache uses for type 2, so whichever call
     * runs last wins.
     */
    public void addSubsOrderInfo(String orderInfo) {
        LogHelper.log("addSubsOrderInfo+++++++++"+orderInfo);
        mEditor.putString(SUBS_ORDER_INFO, orderInfo);
        mEditor.commit();

    }

    public OrderInfo getSubsOrderInfo() {
        String tmp = mSharedPreferences.getString(SUBS_ORDER_INFO, mOrderInfo);
        LogHelper.log("getSubsOrderInfo+++++++++"+tmp);
        OrderInfo orderInfo = OrderInfo.toOrderInfo(tmp);
        return orderInfo;
    }
}
