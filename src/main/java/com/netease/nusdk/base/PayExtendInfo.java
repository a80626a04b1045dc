/*
 * Adds an item code and a JSON options string to PayInfo for extended pay.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlinePayResultListener;

public class PayExtendInfo extends PayInfo {
    public String itemCode;
    /** JSON with extra pay options, e.g. productType and oldProductId. */
    public String remain;

    /**
     * Takes price before unitName, unlike PayInfo, and unitName becomes itemName: new
     * PayExtendInfo(600, "Gems", ...) sets itemName "Gems" and unitPrice 600, with productId ""
     * and currency "CNY".
     */
    public PayExtendInfo(int price, String unitName, String itemCode, String remain, int count, String callbackUrl,
            String callbackInfo, NEOnlinePayResultListener payCallback) {
        super(unitName, price, count, callbackUrl, callbackInfo, payCallback);
        this.itemCode = itemCode;
        this.remain = remain;
    }

    /**
     * Same as above, except that productId and currencyType go to PayInfo in place of its
     * defaults.
     */
    public PayExtendInfo(int price, String productId, String currencyType, String unitName, String itemCode, String remain,
            int count, String callbackUrl, String callbackInfo, NEOnlinePayResultListener payCallback) {
        super(unitName, productId, currencyType, price, count, callbackUrl, callbackInfo, payCallback);
        this.itemCode = itemCode;
        this.remain = remain;
    }
}
