// Stand-in for Google Play Billing 3.x (com.android.billingclient.api.BillingClientStateListener): the callback interface.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
