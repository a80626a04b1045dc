/*
 * Drives the SDK's recharge, product query, subscription history and init calls through
 * NPSDKHelper against a StandInServer and a BillingClient whose products and owned purchases the
 * tests set. Pay outcomes and init outcomes both land as strings in the shared heard list, so each
 * test asserts on the order and text of those strings. server.requests records the request types
 * the server saw. Tests that fill BillingClient reset it before and after, so its products and
 * purchases never carry over into another test.
 */
package com.netease.npsdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.netease.npsdk.StandInTestBase;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.model.SkuItem;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.protocol.CurrencyInfo;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.server.StandInServer;
import standin.server.State;

/** J25: recharge (currency, wallet), the store's products, subscriptions history, initConfig, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest extends StandInTestBase {
    /**
     * Synchronized because the listener and init callbacks may add from another thread while await
     * polls the list. Both the listener and recorder() write here, so list order is the order in
     * which events arrived.
     */
    final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Records each outcome as "paySuccess:<orderId>" or "payFail:<code>:<msg>", the exact strings
     * the failure tests compare.
     */
    final NPPayListener listener = new NPPayListener() {
        public void paySuccess(String orderId) { heard.add("paySuccess:" + orderId); }
        public void payFail(int code, String msg) { heard.add("payFail:" + code + ":" + msg); }
    };

    @Test
    public void rechargeCurrencyFetchesTheCurrencyOfTheAccount() {
        State.Account account = loginByEmail(new LoginRecorder(), "wallet@example.com");
        // The balance the server reports for this uid; the await below waits for
        // CurrencyInfo.balance to show 250, which proves the reply was read into CurrencyInfo.
        server.pay.balances.put(account.uid, 250L);
        NPSDKHelper.rechargeCurrency(activity, "ORD-9", listener);
        // Both conditions are needed: request type 43 reaching the server does not yet mean its
        // reply has been stored in CurrencyInfo.
        await("the pay parameters", () -> server.requests.contains(43) && CurrencyInfo.balance == 250);

        assertEquals(Arrays.asList("gem", 10), Arrays.asList(CurrencyInfo.currencyName, CurrencyInfo.payRate));
        // Runs pending main-looper work first, so a listener call that arrives late would already
        // be in heard when it is checked.
        idle();
        assertTrue(heard.toString(), heard.isEmpty()); // the first commit reports only failures here
    }

    @Test
    public void rechargeWalletWithAnEndedSessionFails() {
        State.Account account = loginByEmail(new LoginRecorder(), "wallet@example.com");
        // With the account's sessions ended, the pay-parameter request fails and the listener
        // hears payFail with code 4 and that request's message.
        server.closeSessions(account);
        NPSDKHelper.rechargeWallet(activity, "ORD-9", listener);
        await("the failure", () -> !heard.isEmpty());
        assertEquals("payFail:4:获取支付参数失败", heard.get(0));
    }

    @Test
    public void rechargeCurrencyWithoutTheServer() {
        loginByEmail(new LoginRecorder(), "wallet@example.com");
        // With the server stopped the request cannot connect, so the code is still 4 but the
        // message is the connection one, not the pay-parameter one.
        StandInServer.stop();
        NPSDKHelper.rechargeCurrency(activity, "ORD-9", listener);
        await("the failure", () -> !heard.isEmpty());
        assertEquals("payFail:4:连接失败，请检查你的网络设置", heard.get(0));
    }

    @Test
    public void productsAreTheStoresOnes() throws Exception {
        // Clears products and owned purchases left by other tests; the reset at the end does the
        // same for later ones.
        BillingClient.reset();
        BillingClient.putProduct(new SkuDetails("{\"productId\":\"gem100\",\"type\":\"inapp\",\"price\":\"$0.99\"}"));
        final List<String> found = Collections.synchronizedList(new ArrayList<String>());
        // Only gem100 is put in the store, so "absent" must be dropped and the callback must
        // deliver exactly one item.
        NPSDKHelper.queryProducts(new String[]{"gem100", "absent"}, products -> {
            for (SkuItem item : products) found.add(item.productId + " " + item.price);
        });
        await("the products", () -> !found.isEmpty());
        assertEquals("one of the two ids is in the store", Arrays.asList("gem100 $0.99"), found);
        BillingClient.reset();
    }

    @Test
    public void historySubsPurchasesAreTheAcknowledgedOnes() throws Exception {
        BillingClient.reset();
        // Two owned subscriptions that differ only in acknowledged; the history must keep vip
        // (true) and drop vip2 (false).
        BillingClient.addOwnedPurchase(BillingClient.SkuType.SUBS, new Purchase(
                "{\"productId\":\"vip\",\"purchaseToken\":\"s1\",\"acknowledged\":true}", "sig"));
        BillingClient.addOwnedPurchase(BillingClient.SkuType.SUBS, new Purchase(
                "{\"productId\":\"vip2\",\"purchaseToken\":\"s2\",\"acknowledged\":false}", "sig"));

        // Called with no await, so the filtered list is complete when the call returns.
        List<Purchase> history = NPSDKHelper.getHistorySubsPurchases();
        assertEquals(1, history.size());
        assertEquals("vip", history.get(0).getSku());
        BillingClient.reset();
    }

    @Test
    public void initConfigAsksTheServerUnlessInitDone() {
        // INIT_SUCCESS is already true here, so the callback fires at once; the single request
        // type 130 in requests was recorded before this call.
        NPSDKHelper.initConfig(activity, recorder());
        assertEquals(Arrays.asList("onInitSuccess"), heard); // init done: no request
        assertEquals(Arrays.asList(130), server.requests);

        // Clearing INIT_SUCCESS forces a real init request, so a second 130 appears and a second
        // onInitSuccess arrives asynchronously.
        NPConst.INIT_SUCCESS = false;
        NPSDKHelper.initConfig(activity, recorder());
        await("init", () -> heard.size() == 2);
        assertEquals(Arrays.asList(130, 130), server.requests);

        NPConst.INIT_SUCCESS = false;
        // Cleared again with the server stopped: the request fails, and the third entry is
        // onInitFail with msg "init_fail".
        StandInServer.stop();
        NPSDKHelper.initConfig(activity, recorder());
        await("init", () -> heard.size() == 3);
        assertEquals(Arrays.asList("onInitSuccess", "onInitSuccess", "onInitFail:init_fail"), heard);
    }

    /**
     * Each call returns a fresh callback that writes into the same heard list as the pay listener.
     */
    NeInitCallBack recorder() {
        return new NeInitCallBack() {
            public void onInitSuccess() { heard.add("onInitSuccess"); }
            public void onInitFail(String msg) { heard.add("onInitFail:" + msg); }
        };
    }
}
