/*
 * Wraps the Play Billing client in a process-wide singleton that connects to the billing service,
 * starts purchases and finishes them. launchBillingFlow stores the product in purchaseParams,
 * fetches its store details and opens the purchase screen. The outcome comes back through
 * onPurchasesUpdated. There, Security.verifyPurchase has the game server check the purchase, and
 * then in-app items are consumed or subscriptions acknowledged. Whichever step ends the flow
 * reports once to the registered PurchaseComposeListener, which is then dropped and purchaseParams
 * reset. initialize must run before any other call, because the client is built from the stored
 * Activity. queryPurchases replays the same verify-then-finish path for purchases left unfinished
 * earlier.
 */
package com.netease.npsdk.pay.google;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.base.model.SkuItem;
import com.netease.npsdk.common.NPProductsListener;
import com.netease.npsdk.sh.tool.BusinessCallback;
import com.netease.npsdk.sh.tool.BusinessResult;
import com.netease.npsdk.sh.tool.GoogleUtils;
import com.netease.npsdk.utils.LogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * The BillingClient is registered with this object as its PurchasesUpdatedListener, so every
 * purchase result from any launched flow arrives in onPurchasesUpdated on this one instance.
 */
public class MyBillingImpl implements ConsumeResponseListener, PurchasesUpdatedListener {
    public static final String TAG = "Billing";
    private BillingClient billingClient;
    private Activity mActivity;
    /**
     * Holds the last setup response code. It is -1 before setup finishes and again after a
     * disconnect, so isServiceConnected is true only between a successful setup and the next
     * disconnect.
     */
    public int initResponseCode = -1;
    private boolean endConnection = false;

    /**
     * The caller waiting on the current purchase. It is nulled after the first success or failure
     * report, so each flow reports at most once and later results only get logged.
     */
    private PurchaseComposeListener mPurchaseComposeListener;
    /**
     * Describes the flow in progress and is reused across flows. onPurchasesUpdated matches
     * incoming purchases against its productId and type.
     */
    PurchaseParams purchaseParams = new PurchaseParams();
    /**
     * Scene tags passed to consumePurchase and acknowledgePurchase; both methods take them but
     * behave the same for either value.
     */
    private int SCENE_QUERY = 0;
    private int SCENE_PURCHASE = 1;          //Purchase business from Purchase
    /**
     * Holder idiom: INSTANCE is created once, when getInstance first loads the holder class, and
     * class loading makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static MyBillingImpl INSTANCE = new MyBillingImpl();
    }

    public static MyBillingImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean isServiceConnected() {
        return initResponseCode == BillingClient.BillingResponseCode.OK;
    }

    public void setPurchaseListener(PurchaseComposeListener purchaseListener) {
        mPurchaseComposeListener = purchaseListener;
    }

    /**
     * Every query and purchase method dereferences billingClient, which is first built here from
     * the stored Activity, so this must be called first.
     */
    public void initialize(Activity activity,final BillingClientStateListener billingClientStateListener) {
        mActivity = activity;
        connectToBillingServer(true, billingClientStateListener);
     }

    /**
     * Connect to the GooglePlay client.
     */
    public synchronized void  connectToBillingServer(boolean disconnectRetry
                                                     ,final BillingClientStateListener billingClientStateListener) {
        // Builds the client once and reuses it on later connects. enablePendingPurchases must be
        // called before build, and setListener(this) routes purchase results to
        // onPurchasesUpdated.
        if(billingClient == null) {
            billingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases()
                    .setListener(this).build();
        }
        // When the client is already ready, nothing happens and the caller's listener is never
        // called back. disconnectRetry is not read.
        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Recorded before the caller's listener runs, so isServiceConnected already
                    // reflects this result inside that callback.
                    initResponseCode = billingResult.getResponseCode();
                    if (initResponseCode == BillingClient.BillingResponseCode.OK) {
                        LogHelper.log(TAG, "onBillingSetupFinished successfully code=0");
                    } else {
                        LogHelper.log(TAG, "BillingSetupFailed "
                                + " code=" + billingResult.getResponseCode() + " msg=" + billingResult.getDebugMessage());
                    }
                    if(billingClientStateListener!=null){
                        billingClientStateListener.onBillingSetupFinished(billingResult);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Only marks the service as down. Nothing reconnects here, so another
                    // connectToBillingServer call is needed to restore the connection.
                    initResponseCode = -1;
                    LogHelper.log(TAG, "onBillingServiceDisconnected");
                }
            });
        }
    }

    /**
     * Payment result notification. After a successful payment, if you do not tell the server, tell your
     * business and the server to data is not successful
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchasesList) {
        LogHelper.log(TAG, "onPurchasesUpdated");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchasesList != null) {
                for (final Purchase purchase : purchasesList) {
                    // Only PURCHASED items go on to verification; PENDING and every other state
                    // end the current flow as failed.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        LogHelper.log(TAG, "isAcknowledged:" + purchase.isAcknowledged());
                        //purchase.isAcknowledged()，If false, you need to report to Google and your own server
                        if (purchase.isAcknowledged() == false) {
                            // This return leaves the whole callback, so the remaining purchases in
                            // the same list are not examined either.
                            if (mPurchaseComposeListener == null) {
                                LogHelper.log(TAG, "Not in the purchase process");
                                return;
                            }

                            // Only the purchase whose SKU equals the product started by
                            // launchBillingFlow is handled; other unfinished purchases in the list
                            // are left for queryPurchases.
                            if (purchase.getSku().equals(purchaseParams.getProductId())) {
                                String signedData = purchase.getOriginalJson();
                                String signature = purchase.getSignature();
                                LogHelper.log(TAG, "originalJson:" + purchase.getOriginalJson());
                                LogHelper.log(TAG, "signature:" + signature);

                                // A subscription switch (type 2 with an old product set) is
                                // acknowledged at once, skipping server verification, and continue
                                // moves to the next purchase.
                                if (purchaseParams.getProductType() == 2 &&
                                        !TextUtils.isEmpty(purchaseParams.getOldProductId())) {
                                    //Switching subscription: acknowledge without server-side verification
                                    acknowledgePurchase(purchase, SCENE_PURCHASE);
                                    continue;
                                }
                                // Verification runs asynchronously; the flow ends inside this
                                // callback, either through consume/acknowledge or through a
                                // failure report.
                                Security.verifyPurchase(mActivity, purchase.getSku(), purchaseParams.getProductType(), signedData, signature, new BusinessCallback() {
                                    @Override
                                    public void onResult(BusinessResult result) {
                                        if (result.getResultCode() == BusinessResult.BUSINESS_SUCCESS) {
                                            // Subscriptions (type 2) are acknowledged so they stay
                                            // owned; in-app items (type 1) are consumed so they
                                            // can be bought again. Any other type matches neither
                                            // branch and the listener is not called.
                                            if (2 == purchaseParams.getProductType())
                                            {
                                                acknowledgePurchase(purchase, SCENE_PURCHASE);
                                            }
                                            else if(1 == purchaseParams.getProductType())
                                            {
                                                consumePurchase(purchase, SCENE_PURCHASE);
                                            }
                                        } else {
                                            invokePayFailedListener();
                                        }
                                    }
                                });

                            }
                        }
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        // The pending payment is not finished here, and the caller is told the
                        // flow failed.
                        LogHelper.log(TAG, "Purchase pending,need to check");
                        invokePayFailedListener();
                    } else {
                        invokePayFailedListener();

                        // Handle any other error cases.
                    }
                }
            } else {
                // An OK result with no purchase list still ends the flow as failed.
                LogHelper.log(TAG, "purchasesList is null");
                invokePayFailedListener();
            }
        } else {

            int responseCode = billingResult.getResponseCode();
            // Any non-OK code, including the user cancelling, shows an error toast chosen by the
            // response code and ends the flow as failed.
            GoogleUtils.showPayErrorToast(mActivity,responseCode);
            LogHelper.log(TAG, "Pay result error,"
                    + "code=" + billingResult.getResponseCode() + "\n"
                    + "errorMsg=" + billingResult.getDebugMessage());
            invokePayFailedListener();
        }
    }

    /**
     * Reports, then clears the listener and params, so a second report in the same flow finds no
     * listener and does nothing.
     */
    private void invokePaySuccessListener() {
        if (mPurchaseComposeListener != null) {
            mPurchaseComposeListener.onPurchase(true);
            mPurchaseComposeListener = null;
            purchaseParams.clear();
        }
    }

    /**
     * Same reset as invokePaySuccessListener but reports false; with no listener registered,
     * purchaseParams is left as it is.
     */
    private void invokePayFailedListener() {
        if (mPurchaseComposeListener != null) {
            mPurchaseComposeListener.onPurchase(false);
            mPurchaseComposeListener = null;
            purchaseParams.clear();
        }
    }

    public interface initResponseListener {
        void onResp(int responseCode);
    }

    /**
     * Does nothing. consumePurchase passes its own listener, so consume results never arrive here.
     */
    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

    }

    /**
     * Query unfinished in-app and subscription purchases.
     */
    public void queryPurchases() {
        // In-app first, then subscriptions. Each method returns whether it found something to
        // finish, but this method ignores both results.
        queryInAppPurchases();
        querySubsPurchases();
    }

    /**
     * The store's products of those ids (in-app); an empty list while billing is not set up.
     */
    public void queryProducts(String[] productIds, final NPProductsListener listener) {
        // Returned as it stands, so the listener gets an empty list if the client was never built
        // or the query gives no details.
        final ArrayList<SkuItem> products = new ArrayList<>();
        if (billingClient == null) {
            // billingClient is null only before the first connectToBillingServer, so this answers
            // with no products instead of failing.
            listener.onGetProducts(products);
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(productIds))
                .setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // The response code is not checked: a failed query with a null list also gives an
                // empty list.
                if (skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        products.add(new SkuItem(skuDetails));
                    }
                }
                listener.onGetProducts(products);
            }
        });
    }

    /**
     * Reads the owned in-app purchases synchronously and sends each PURCHASED one to server
     * verification, consuming it on success. It returns true if any such purchase was found,
     * before any verification has finished.
     */
    public synchronized boolean queryInAppPurchases() {
        LogHelper.log(TAG, "queryInAppPurchases");
        // Only logged; the query below runs even when the client is not ready.
        if (!billingClient.isReady()) {
            LogHelper.log(TAG, "queryPurchases: BillingClient is not ready");
        }
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

        List<Purchase> purchases = purchasesResult.getPurchasesList();
        boolean hasInventory = false;
        if (purchases != null && purchases.size() > 0) {
            LogHelper.log(TAG, "purchases size:" + purchases.size());
            for (final Purchase purchase : purchases) {
                // 1 is the library's PURCHASED state. Acknowledgement is not checked, because
                // in-app items are consumed either way.
                if (purchase.getPurchaseState() == 1) {
                    hasInventory = true;
                    LogHelper.log(TAG, "OriginalJson:" + purchase.getOriginalJson());
                    LogHelper.log(TAG,"isAcknowledged:"+purchase.isAcknowledged());
                    LogHelper.log(TAG, "sku:" + purchase.getSku());
                    Security.verifyPurchase(mActivity, purchase.getSku(), 1, purchase.getOriginalJson(), purchase.getSignature(), new BusinessCallback() {
                        @Override
                        public void onResult(BusinessResult result) {
                            if (result.getResultCode() == BusinessResult.BUSINESS_SUCCESS) {
                                // Consumption reports to any listener still waiting, so running
                                // this during a live purchase can end that purchase's flow.
                                consumePurchase(purchase, SCENE_QUERY);
                            }
                        }
                    });
                }
            }
        }
        return hasInventory;
    }

    /**
     * Like queryInAppPurchases, but it acknowledges instead of consuming and counts only
     * unacknowledged subscriptions. So true means at least one subscription still had to be
     * finished.
     */
    public synchronized boolean querySubsPurchases() {
        LogHelper.log(TAG, "querySubsPurchases");
        if (!billingClient.isReady()) {
            LogHelper.log(TAG, "queryPurchases: BillingClient is not ready");
        }
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);

        List<Purchase> purchases = purchasesResult.getPurchasesList();
        boolean hasInventory = false;
        if (purchases != null && purchases.size() > 0) {
            LogHelper.log(TAG, "purchases size:" + purchases.size());
            for (final Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == 1) {
                    LogHelper.log(TAG,"isAcknowledged:"+purchase.isAcknowledged());
                    LogHelper.log(TAG, "OriginalJson:" + purchase.getOriginalJson());
                    LogHelper.log(TAG, "sku:" + purchase.getSku());


                    if (purchase.isAcknowledged() == false) {
                        hasInventory = true;
                        // The cached subscription order (type 2) decides the path. A stored old
                        // product id marks a switch, which is acknowledged without server
                        // verification, as in onPurchasesUpdated.
                        OrderInfo orderInfo = GoogleConfigs.getInstance(mActivity).getOrderFromCache(2);
                        if (!TextUtils.isEmpty(orderInfo.getOldProductId())) {
                            //Processing switching business
                            acknowledgePurchase(purchase, SCENE_QUERY);
                        } else {
                            Security.verifyPurchase(mActivity, purchase.getSku(), 2, purchase.getOriginalJson(),
                                    purchase.getSignature(), new BusinessCallback() {
                                        @Override
                                        public void onResult(BusinessResult result) {
                                            if (result.getResultCode() == BusinessResult.BUSINESS_SUCCESS) {
                                                acknowledgePurchase(purchase, SCENE_QUERY);
                                            }
                                        }
                                    });
                        }

                    }
                }
            }
        }
        LogHelper.log(TAG,"hasInventory:"+hasInventory);
        return  hasInventory;
    }

    /**
     * Collects subscriptions that are purchased and already acknowledged. It returns an empty
     * list, never null, when there are none.
     */
    public synchronized List<Purchase> getHistorySubsPurchases() {
        List<Purchase> purchaseList = new LinkedList<Purchase>();
        LogHelper.log(TAG, "querySubsPurchases");
        if (!billingClient.isReady()) {
            LogHelper.log(TAG, "queryPurchases: BillingClient is not ready");
        }
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        List<Purchase> purchases = purchasesResult.getPurchasesList();
        if (purchases != null && purchases.size() > 0) {
            LogHelper.log(TAG, "purchases size:" + purchases.size());
            for (final Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == 1) {
                    LogHelper.log(TAG, "sku:" + purchase.getSku());
                    if (purchase.isAcknowledged()) {
                        purchaseList.add(purchase);
                    }
                }
            }
        }
        LogHelper.log(TAG, "purchaseList size:" + purchaseList.size());
        return purchaseList;
    }



    /**
     * Consumes by purchase token; the outcome ends any waiting flow as success or failure. scene
     * is not read.
     */
    private void consumePurchase(final Purchase purchase, final int scene) {
        ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
        consumeParams.setPurchaseToken(purchase.getPurchaseToken());
        LogHelper.log(TAG, "do consumePurchase");
        if (!billingClient.isReady()) {
            LogHelper.log(TAG, "consumePurchase: BillingClient is not ready");
        }

        // The result goes to this anonymous listener, not to this class's own onConsumeResponse.
        billingClient.consumeAsync(consumeParams.build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                LogHelper.log(TAG, "onConsumeResponse, code=" + billingResult.getResponseCode());
                LogHelper.log(TAG, "onConsumeResponse, purchaseToken=" + purchaseToken);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogHelper.log(TAG, "onConsumeResponse,code=BillingResponseCode.OK");
                    invokePaySuccessListener();
                } else {
                    LogHelper.log(TAG, "onConsumeResponse=getDebugMessage==" + billingResult.getDebugMessage());
                    invokePayFailedListener();
                }
            }
        });
    }

    /**
     * Acknowledges by purchase token without consuming, so the subscription stays owned; the
     * asynchronous result ends any waiting flow as success or failure.
     */
    private void acknowledgePurchase(Purchase purchase,  int scene) {
        LogHelper.log(TAG, "do acknowledgePurchase");
        if (!billingClient.isReady()) {
            LogHelper.log(TAG, "acknowledgePurchase: BillingClient is not ready");
        }

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener  = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    LogHelper.log(TAG,"Acknowledge purchase success");
                    invokePaySuccessListener();
                } else {

                    LogHelper.log(TAG,"Acknowledge purchase failed,"
                            + "code="+ billingResult.getResponseCode() +",\n"
                            +"errorMsg=" + billingResult.getDebugMessage());
                    invokePayFailedListener();
                }
            }
        };
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }

    public void launchBillingFlow(final String productId, final String oldProductId, final int productType,
                                  final Activity activity) {

        // Saved before any asynchronous step, so onPurchasesUpdated can match the returned
        // purchase against this product and type.
        purchaseParams.setProductId(productId);
        purchaseParams.setOldProductId(oldProductId);
        purchaseParams.setProductType(productType);

        String skuToSell = productId;
        List<String> skuList = new ArrayList<>();
        skuList.add(skuToSell);
        String skuType = BillingClient.SkuType.INAPP;
        // Type 2 is queried as a subscription; every other value is treated as an in-app product.
        if (productType == 2) {
            skuType = BillingClient.SkuType.SUBS;
        }
        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType(skuType);
        LogHelper.e(TAG, "productType: " + productType);
        if (!billingClient.isReady()) {
            LogHelper.log(TAG, "queryPurchases: BillingClient is not ready");
        }
        // First, pull product information from GooglePlay Server
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        LogHelper.log(TAG, "querySkuDetailsAsync=getResponseCode==" + billingResult.getResponseCode()
                                + ",skuDetailsList.size=" + (skuDetailsList == null ? 0 : skuDetailsList.size()));
                        // Gets the skuDetails
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Normally one entry, since one SKU was requested; each returned entry
                            // would start its own billing flow.
                            if (null != skuDetailsList && skuDetailsList.size() > 0) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    String sku = skuDetails.getSku();
                                    String price = skuDetails.getPrice();
                                    String type = skuDetails.getType();
                                    LogHelper.log(TAG, "Sku=" + sku + ",price=" + price + ",type=" + type);
                                    BillingFlowParams billingFlowParams = getBillingFlowParams(productType, skuDetails, oldProductId);

                                    int responseCode = billingClient.launchBillingFlow(activity, billingFlowParams).getResponseCode();

                                    // OK only means the purchase screen opened; the actual
                                    // purchase result arrives later in onPurchasesUpdated.
                                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                                        //The link is successful, and the unfolding of the payment interface can be confirmed by listening to onPurchasesUpdated.
                                        LogHelper.log(TAG, "Success to start Google Pay");
                                    } else {
                                        LogHelper.log(TAG, "LaunchBillingFlow Fail,code=" + responseCode);
                                        invokePayFailedListener();
                                    }
                                }
                            } else {
                                LogHelper.log(TAG, "skuDetailsList is empty.");
                                // A product id unknown to the store gives an empty list, and the
                                // flow ends as failed.
                                invokePayFailedListener();
                            }
                        } else {
                            LogHelper.log(TAG, "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
                            invokePayFailedListener();

                        }
                    }
                });
    }

    /**
     * For a subscription switch, finds the owned subscription whose SKU equals the old one
     * (case-insensitive) and passes its token to setOldSku. If none matches, the token stays the
     * empty string.
     */
    private BillingFlowParams getBillingFlowParams(int skuType, SkuDetails skuDetail, String oldSkuToBeReplaced) {

        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(skuDetail);
        if (skuType == 2 && !TextUtils.isEmpty(oldSkuToBeReplaced)) {

            String oldPurchaseToken = "";
            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            List<Purchase> purchases = purchasesResult.getPurchasesList();
            for (Purchase purchase : purchases) {
                if (purchase.getSku().equalsIgnoreCase(oldSkuToBeReplaced)) {
                    oldPurchaseToken = purchase.getPurchaseToken();
                    break;
                }
            }
            builder.setOldSku(oldSkuToBeReplaced, oldPurchaseToken);
        }
        return builder.build();
    }

    /**
     * Ends the connection to the billing service.
     */
    public void endConnection() {
        // Closes only a client that is ready, and keeps the billingClient reference.
        if (null != billingClient) {
            if (billingClient.isReady()) {
                billingClient.endConnection();
                endConnection = true;
            }
        }
    }

    /**
     * Holds the purchase in progress. productType is 1 for in-app and 2 for subscription; 1 is
     * both the default and the reset value.
     */
    static class PurchaseParams {
        private String productId;
        private String oldProductId;
        private int productType;

        PurchaseParams() {
            productType = 1;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getOldProductId() {
            return oldProductId;
        }

        public void setOldProductId(String oldProductId) {
            this.oldProductId = oldProductId;
        }

        public int getProductType() {
            return productType;
        }

        public void setProductType(int curSkuType) {
            this.productType = curSkuType;
        }

        /**
         * After a reset, productId matches no real SKU until the next launchBillingFlow sets it
         * again.
         */
        public void clear() {
            this.productId = "";
            this.oldProductId = "";
            this.productType = 1;
        }

    }

    /**
     * Called once per purchase flow: true after consume or acknowledge succeeds, false on any
     * failure along the way.
     */
    public interface PurchaseComposeListener {
        void onPurchase(boolean success);
    }
}
