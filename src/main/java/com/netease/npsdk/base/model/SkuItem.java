/*
 * Copies the five product fields out of a SkuDetails once, when the item is built.
 */
package com.netease.npsdk.base.model;

import com.android.billingclient.api.SkuDetails;

/** A product of the store, as NPProductsListener receives it. */
public class SkuItem {
    public String productId;
    public String title;
    /** The formatted price with its currency sign, e.g. "$0.99". */
    public String price;
    /** The price in millionths of the currency unit, e.g. 990000 for 0.99. */
    public long priceAmountMicros;
    /**
     * The ISO 4217 code, such as USD.
     */
    public String priceCurrencyCode;

    public SkuItem(SkuDetails skuDetails) {
        productId = skuDetails.getSku();
        title = skuDetails.getTitle();
        price = skuDetails.getPrice();
        priceAmountMicros = skuDetails.getPriceAmountMicros();
        priceCurrencyCode = skuDetails.getPriceCurrencyCode();
    }
}
