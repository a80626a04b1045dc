// Stand-in for Google Play Billing 3.x (com.android.billingclient.api.BillingFlowParams): the
// product to buy and, for a subscription change, the old sku and its purchase token.
package com.android.billingclient.api;

public class BillingFlowParams {
    private SkuDetails skuDetails;
    private String oldSku;
    private String oldSkuPurchaseToken;

    public SkuDetails getSkuDetails() { return skuDetails; }
    public String getOldSku() { return oldSku; }
    public String getOldSkuPurchaseToken() { return oldSkuPurchaseToken; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setOldSku(String oldSku, String purchaseToken) {
            params.oldSku = oldSku;
            params.oldSkuPurchaseToken = purchaseToken;
            return this;
        }

        public BillingFlowParams build() {
            BillingFlowParams p = new BillingFlowParams();
            p.skuDetails = params.skuDetails;
            p.oldSku = params.oldSku;
            p.oldSkuPurchaseToken = params.oldSkuPurchaseToken;
            return p;
        }
    }
}
