// Stand-in for Google Play Billing 3.x (com.android.billingclient.api.SkuDetailsResponseListener): the callback interface.
package com.android.billingclient.api;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, java.util.List<SkuDetails> skuDetailsList);
}
