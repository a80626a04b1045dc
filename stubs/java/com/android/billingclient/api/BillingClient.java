// Stand-in for Google Play Billing Library 3.x (com.android.billingclient.api.BillingClient): not
// Google Play, only the members this code calls. It connects at once, answers product queries
// from a catalogue that a test or host fills (putProduct), and never charges: a purchase flow ends
// in USER_CANCELED unless a test has set the next purchase result (setNextPurchaseResult).
// Callbacks are posted on the main looper, as the real library delivers them on the UI thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    // ---- stand-in state, shared by all clients (one store per process) ----
    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static int setupResponseCode = BillingResponseCode.OK;
    private static BillingResult nextPurchaseResult;
    private static List<Purchase> nextPurchases;

    /** Stand-in hook: offers a product; queries of its sku and type answer with it. */
    public static synchronized void putProduct(SkuDetails details) {
        catalogue.put(details.getType() + "/" + details.getSku(), details);
    }

    /** Stand-in hook: a purchase the user already owns (e.g. one left unconsumed), of SkuType skuType. */
    public static synchronized void addOwnedPurchase(String skuType, Purchase purchase) {
        purchase.skuType = skuType;
        owned.add(purchase);
    }

    /** Stand-in hook: the response code that startConnection reports (OK unless set). */
    public static synchronized void setSetupResponseCode(int code) {
        setupResponseCode = code;
    }

    /**
     * Stand-in hook: the result of the next purchase flow only (then it falls back to
     * USER_CANCELED). Purchases of an OK result become owned until consumed.
     */
    public static synchronized void setNextPurchaseResult(BillingResult result, List<Purchase> purchases) {
        nextPurchaseResult = result;
        nextPurchases = purchases;
    }

    /** Stand-in hook: empties the catalogue and the owned purchases and resets the hooks. */
    public static synchronized void reset() {
        catalogue.clear();
        owned.clear();
        setupResponseCode = BillingResponseCode.OK;
        nextPurchaseResult = null;
        nextPurchases = null;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, and build() never requires it; the real 3.x builder's build() throws
         * IllegalArgumentException unless enablePendingPurchases was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        final int code;
        synchronized (BillingClient.class) {
            code = setupResponseCode;
        }
        // ready is set before the callback runs and stays set until endConnection. The real client
        // is ready only once its service binds, and it may later call
        // onBillingServiceDisconnected, which this class never calls.
        ready = code == BillingResponseCode.OK;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(code, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResult res;
        final List<SkuDetails> list;
        if (!ready) {
            res = result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected.");
            list = null;
        } else if (params.getSkuType() == null || params.getSkusList() == null) {
            res = result(BillingResponseCode.DEVELOPER_ERROR, "SKU type and list must be set.");
            list = null;
        } else {
            res = result(BillingResponseCode.OK, "");
            list = new ArrayList<>();
            synchronized (BillingClient.class) {
                for (String sku : params.getSkusList()) {
                    SkuDetails details = catalogue.get(params.getSkuType() + "/" + sku);
                    if (details != null) list.add(details);
                }
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(res, list);
            }
        });
    }

    /**
     * activity is ignored and no purchase screen is shown: the outcome is decided here at once and
     * posted to the listener. The real client starts the Play purchase activity and reports only
     * after the user acts.
     */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected.");
        if (params.getSkuDetails() == null) return result(BillingResponseCode.DEVELOPER_ERROR, "SkuDetails must be set.");
        final BillingResult res;
        final List<Purchase> purchases;
        synchronized (BillingClient.class) {
            if (nextPurchaseResult == null) {
                res = result(BillingResponseCode.USER_CANCELED, "User canceled.");
                purchases = null;
            } else {
                res = nextPurchaseResult;
                purchases = nextPurchases;
                if (res.getResponseCode() == BillingResponseCode.OK && purchases != null) {
                    for (Purchase p : purchases) addOwnedPurchase(params.getSkuDetails().getType(), p);
                }
            }
            nextPurchaseResult = null;
            nextPurchases = null;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(res, purchases);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected."), null);
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase p : owned) {
                if (skuType.equals(p.skuType)) list.add(p);
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), list);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final BillingResult res = ready ? result(removeOwned(token, false) ? BillingResponseCode.OK
                : BillingResponseCode.ITEM_NOT_OWNED, "")
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected.");
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(res, token);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult res = ready ? result(removeOwned(params.getPurchaseToken(), true) ? BillingResponseCode.OK
                : BillingResponseCode.ITEM_NOT_OWNED, "")
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected.");
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(res);
            }
        });
    }

    /** Consumes (removes) or acknowledges (keeps, marked acknowledged) the owned purchase with this token. */
    private static synchronized boolean removeOwned(String token, boolean acknowledge) {
        for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); ) {
            Purchase p = it.next();
            if (p.getPurchaseToken() != null && p.getPurchaseToken().equals(token)) {
                if (acknowledge) p.acknowledged = true;
                else it.remove();
                return true;
            }
        }
        return false;
    }
}
