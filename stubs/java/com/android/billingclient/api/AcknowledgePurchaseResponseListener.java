// Stand-in for Google Play Billing 3.x (com.android.billingclient.api.AcknowledgePurchaseResponseListener): the callback interface.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
