/*
 * Tests the SKUQuery handle against BillingClient's in-memory catalogue. offer fills the catalogue
 * with SkuDetails built from JSON, and emptyStore resets it after every test. A reply's result
 * maps the string indices "0", "1", and so on to product entries, leaving out products that are
 * not in the catalogue. Product lists are queried in batches of 99, with one Unity message per
 * batch, and the last message carries every product found. Failures come back in the reply's error
 * field instead of result.
 */
package xd.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import xd.app.XDActivity;

/** J16 store prices: the SKUQuery handle against the billing stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class SKUQueryTest extends AppTestBase {

    @After
    public void emptyStore() {
        // The catalogue and the setup response code are kept statically, so they are reset to stop
        // products or BILLING_UNAVAILABLE leaking into the next test.
        BillingClient.reset();
    }

    static void offer(String sku, String price, long micros, String originalPrice) throws Exception {
        // A null originalPrice leaves out the original_price key entirely, which is why gem_big
        // below has no original price.
        BillingClient.putProduct(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\"" + price
                + "\",\"price_amount_micros\":" + micros + ",\"price_currency_code\":\"USD\",\"title\":\"T " + sku
                + "\",\"description\":\"D\"" + (originalPrice == null ? "" : ",\"original_price\":\"" + originalPrice + "\"") + "}"));
    }

    static String productsJson(int count) {
        StringBuilder json = new StringBuilder("{\"products\":[");
        // For count 3 this builds {"products":["p0","p1","p2"]}; count 0 gives {"products":[]}.
        for (int i = 0; i < count; i++) json.append(i == 0 ? "" : ",").append("\"p").append(i).append('"');
        return json.append("]}").toString();
    }

    @Test
    public void pricesOfTheKnownProductsComeBack() throws Exception {
        offer("gem_small", "$0.99", 990000, "$1.99");
        offer("gem_big", "$9.99", 9990000, null);
        // unknown is not offered, so the result holds two entries, indexed 0 and 1 with no gap for
        // the missing product.
        request("SKUQuery", 6, "{\"products\":[\"gem_small\",\"unknown\",\"gem_big\"]}");
        assertEquals(1, UnityPlayer.messages.size());
        Map result = lastResult("SKUQuery", 6);
        assertEquals(2, result.size());
        Map small = (Map) result.get("0");
        assertEquals("gem_small", small.get("productId"));
        assertEquals("$0.99", small.get("price"));
        // 990000 micros comes back as 99, that is 990000 / 10000, giving hundredths of the
        // currency unit.
        assertEquals("hundredths of the unit", 99.0, small.get("price_amount_micros"));
        // The handle reads original_price but replies it under the key origin_price.
        assertEquals("$1.99", small.get("origin_price"));
        assertEquals("USD", small.get("price_currency_code"));
        assertEquals("inapp", small.get("type"));
        assertEquals("gem_big", ((Map) result.get("1")).get("productId"));
    }

    @Test
    public void batchesOf99KeepEveryProduct() throws Exception {
        // One hundred products need two batches: 99, then 1.
        for (int i = 0; i < 100; i++) offer("p" + i, "$1", 1000000, null);
        request("SKUQuery", 7, productsJson(100));
        // Two messages arrive, and the last holds all 100 under distinct indices, so later batches
        // add to the earlier results rather than replacing them.
        assertEquals("one reply per batch", 2, UnityPlayer.messages.size());
        Map all = lastResult("SKUQuery", 7);
        assertEquals(100, all.size());
        Set<Object> skus = new HashSet<>();
        for (Object entry : all.values()) skus.add(((Map) entry).get("productId"));
        assertEquals("no batch overwrote another", 100, skus.size());

        UnityPlayer.messages.clear();
        request("SKUQuery", 8, productsJson(99));
        // Exactly 99 products make a single batch, with no empty second query or reply.
        assertEquals("99 products are one batch, no empty query", 1, UnityPlayer.messages.size());
        assertEquals(99, lastResult("SKUQuery", 8).size());
        request("SKUQuery", 9, "{\"products\":[]}");
        assertTrue("an empty list still gets its (empty) reply", lastResult("SKUQuery", 9).isEmpty());
    }

    @Test
    public void errorsAreReplied() {
        // With no products key the handle catches the failure and replies an error string naming
        // the exception.
        request("SKUQuery", 1, "{}");
        assertTrue(((String) lastReply().get("error")).startsWith("SKU Error=java.lang.NullPointerException"));

        BillingClient.setSetupResponseCode(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
        // A second activity is built while setup reports BILLING_UNAVAILABLE; after that, a query
        // replies SKU List is Null.
        Robolectric.buildActivity(XDActivity.class).setup();
        request("SKUQuery", 2, "{\"products\":[\"gem\"]}");
        assertEquals("SKU List is Null", lastReply().get("error"));

        // startApp boots the app again without building a new activity, and the handle then
        // reports SKU Service is Null.
        startApp();
        request("SKUQuery", 3, "{\"products\":[\"gem\"]}");
        assertEquals("before the activity exists", "SKU Service is Null", lastReply().get("error"));
        assertFalse(lastReply().containsKey("result"));
    }
}
