/*
 * Looks up Google Play in-app product details for Unity. Regist creates a BillingClient when the
 * activity-created event fires and connects it, reconnecting whenever the service disconnects.
 * ProcessRequest splits the requested product ids into batches of at most 99 and queries each
 * batch asynchronously. Every batch's details are merged into one shared map keyed by a running
 * index. A request that arrives before the activity-created event gets an error reply because the
 * client is still null. Each batch response sends the whole map gathered so far, so a multi-batch
 * request gets several replies, and the last to arrive holds every product found.
 */
package xd.unity;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xd.app.XDEvent;
import xd.event.EventDelegate;
import xd.event.EventManager;
import xd.sdk.MapInput;

public class SKUQuery extends UnityHandle {
    /**
     * Created on ActivityCreate and shared by every later query; it stays null until then.
     */
    private BillingClient billing_client;
    private static final String  tag ="QuerySkuCurrency";

    @Override
    public String GetReceiver() {
        return "SKUQuery";
    }

    @Override
    public void Regist(EventManager<XDEvent> eventManager) {
        eventManager.RegistEvent(XDEvent.ActivityCreate, new EventDelegate() {
            @Override
            public void OnEvent(Object[] objects) {
                final Activity activity = (Activity) objects[0];

                // The purchase listener does nothing; this class only queries product details.
                billing_client = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                    }
                }).enablePendingPurchases().build();
                // Queries are not held back until setup finishes; the setup result is only logged.
                billing_client.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        Log.d(tag, "onBillingSetupFinished=" + billingResult.getResponseCode());
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        Log.d(tag, "onBillingServiceDisconnected=");
                        // Reconnecting with the same listener retries each time the service drops,
                        // with no limit.
                        billing_client.startConnection(this);
                    }
                });
            }
        });
    }

    @Override
    public void ProcessRequest(final int tid, Map input) {
        if (billing_client == null) {
            Log.d(tag, "mService is null");
            UnityHandleError.SendToUnity(GetReceiver(), tid, "SKU Service is Null");
            return;
        }
        try {
            ArrayList<String> products = (ArrayList<String>) MapInput.GetData(input, "products");
            // Maximum number of product ids sent in one details query.
            int mod_num = 99;
            // E.g. 200 products give 3 batches of 99, 99 and 2; exactly 99 gives 1 batch, and an
            // empty list still makes one (empty) query so the caller gets a reply.
            int query_num = Math.max(1, (products.size() + mod_num - 1) / mod_num);
            final HashMap result_map = new HashMap();
            for (int n = 0; n < query_num; ++n) {
                List<String> query_list = new ArrayList<>();
                // Products remaining from this batch's start, capped at the batch size. E.g. with
                // 200 products, batch index 2 gets 200 - 198 = 2.
                int add_num = products.size() - n * mod_num;
                if (add_num > mod_num) add_num = mod_num;
                for (int i = 0; i < add_num; ++i) {
                    String sku = products.get(n * mod_num + i);
                    Log.d(tag, "QuerySkuCurrency Add:" + sku);
                    query_list.add(sku);
                }

                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(query_list).setType(BillingClient.SkuType.INAPP);
                billing_client.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                // Process the result.
                                try {
                                    // A null list ends this batch with an error reply and adds
                                    // nothing to the shared map.
                                    if (skuDetailsList == null) {
                                        UnityHandleError.SendToUnity(GetReceiver(), tid, "SKU List is Null");
                                        return;
                                    }
                                    Log.d(tag, "onSkuDetailsResponse=" + skuDetailsList.size());
                                    // Keys continue from the entries of earlier batches, so
                                    // every product keeps its own key in the shared map.
                                    int i = result_map.size();
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        Log.d(tag, "onSkuDetailsResponse detail=" + skuDetails.getOriginalJson());
                                        Map output = new HashMap();
                                        output.put("productId", skuDetails.getSku());
                                        output.put("price", skuDetails.getPrice());
                                        // Dividing micros by 10000 gives hundredths of the
                                        // currency unit, e.g. 1990000 micros (1.99) becomes 199.
                                        // Integer division drops any remainder.
                                        output.put("price_amount_micros", skuDetails.getPriceAmountMicros() / 10000);
                                        output.put("origin_price", skuDetails.getOriginalPrice());
                                        output.put("origin_price_amount_micros", skuDetails.getOriginalPriceAmountMicros() / 10000);
                                        output.put("title", skuDetails.getTitle());
                                        output.put("type", skuDetails.getType());
                                        output.put("description", skuDetails.getDescription());
                                        output.put("price_currency_code", skuDetails.getPriceCurrencyCode());
                                        result_map.put(Integer.toString(i), output);
                                        ++i;
                                    }
                                    SendToUnity(tid, result_map);
                                } catch (Exception e) {
                                    UnityHandleError.SendToUnity(GetReceiver(), tid, "SKU Response Error=" + e);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            // Failures before any query is sent, such as a missing or non-list "products" entry,
            // reply with the exception text.
            UnityHandleError.SendToUnity(GetReceiver(), tid, "SKU Error=" + e);
        }
    }
}
