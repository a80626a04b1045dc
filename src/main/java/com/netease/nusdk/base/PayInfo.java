/*
 * Describes one purchase: the item, price, count, callback target and the listener that hears the
 * result. OrderBody writes these fields into the order request.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlinePayResultListener;

public class PayInfo {
    public String itemName;
    public int unitPrice;
    public int defaultCount;
    public String callbackUrl;
    public String callbackInfo;
    public NEOnlinePayResultListener payCallback;
    public String mProductId;
    public String mCurrentcyType;
    /**
     * No constructor sets this, so it stays false until the caller sets it; OrderBody sends it as
     * the byte 1 or 0.
     */
    public boolean isCharge;

    /**
     * Fills in productId "" and currency "CNY" through the full constructor.
     */
    public PayInfo(String itemName, int unitPrice, int defaultCount, String callbackUrl, String callbackInfo,
            NEOnlinePayResultListener payCallback) {
        this(itemName, "", "CNY", unitPrice, defaultCount, callbackUrl, callbackInfo, payCallback);
    }

    public PayInfo(String itemName, String productId, String currencyType, int unitPrice, int defaultCount,
            String callbackUrl, String callbackInfo, NEOnlinePayResultListener payCallback) {
        this.itemName = itemName;
        this.mProductId = productId;
        this.mCurrentcyType = currencyType;
        this.unitPrice = unitPrice;
        this.defaultCount = defaultCount;
        this.callbackUrl = callbackUrl;
        this.callbackInfo = callbackInfo;
        this.payCallback = payCallback;
    }
}
