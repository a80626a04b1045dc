// Stand-in for Google Play Billing 3.x (com.android.billingclient.api.PurchasesUpdatedListener): the callback interface.
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, java.util.List<Purchase> purchases);
}
