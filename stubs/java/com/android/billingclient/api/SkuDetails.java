// Stand-in for Google Play Billing 3.x (com.android.billingclient.api.SkuDetails): a product's
// details, read from the Play JSON form as the real class does (productId, type, price,
// price_amount_micros, price_currency_code, original_price, original_price_micros, title, description).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        originalJson = jsonSkuDetails;
        json = new JSONObject(jsonSkuDetails);
        if (json.optString("productId").isEmpty()) throw new IllegalArgumentException("SKU cannot be empty.");
        if (json.optString("type").isEmpty()) throw new IllegalArgumentException("SkuType cannot be empty.");
    }

    public String getOriginalJson() { return originalJson; }
    public String getSku() { return json.optString("productId"); }
    public String getType() { return json.optString("type"); }
    public String getPrice() { return json.optString("price"); }
    public long getPriceAmountMicros() { return json.optLong("price_amount_micros"); }
    public String getPriceCurrencyCode() { return json.optString("price_currency_code"); }
    public String getOriginalPrice() { return json.has("original_price") ? json.optString("original_price") : getPrice(); }
    public long getOriginalPriceAmountMicros() {
        return json.has("original_price_micros") ? json.optLong("original_price_micros") : getPriceAmountMicros();
    }
    public String getTitle() { return json.optString("title"); }
    public String getDescription() { return json.optString("description"); }

    @Override
    public String toString() { return "SkuDetails: " + originalJson; }
}
