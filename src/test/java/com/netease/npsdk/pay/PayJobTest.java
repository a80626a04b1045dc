package com.netease.npsdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.netease.npsdk.StandInTestBase;
import com.netease.npsdk.helper.NPPayInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.channel.Webpay;
import com.netease.npsdk.pay.google.MyBillingImpl;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.base.INEOnlineUserHoloder;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.npsdk.stub.ChargerImpl;
import com.netease.nusdk.utils.Utils;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.PayService;
import standin.server.StandInServer;
import standin.server.State;
import xd.app.wxapi.WXPayEntryActivity;

/**
 * J6: a purchase as the nusdk adapter makes it (ChargerImpl: the order service's order, then NPSDKHelper.pay), the
 * pay parameters, the channel picker and each channel against the stand-in; then the error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest extends StandInTestBase {
    @Rule
    public final TestName name = new TestName();
    final Game game = new Game();
    State.Account account;

    /**
     * The Coda tests: the app's only pay type is 2000, the web pay (Coda); the others: a channel each, and UnionPay
     * (1003), which the picker lists but no pay code here serves. Google Play offers gem100 (and is not there at all
     * for googlePlayUnavailable, a new process whose billing setup fails).
     */
    @Override
    public void configure(State.AppConfig config) {
        Webpay.webHost = null; // a new process: the web pay host is taken from the server URL again
        BillingClient.reset();
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.tencent.mm.opensdk.openapi.BaseWXApiImplV10"), "wxappPayEntryClassname", null); // WeChat's, kept by the SDK
        if (name.getMethodName().equals("googlePlayUnavailable")) {
            MyBillingImpl.getInstance().endConnection();
            MyBillingImpl.getInstance().initResponseCode = -1;
            BillingClient.setSetupResponseCode(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
        }
        config.payTypes.clear();
        for (int type : name.getMethodName().startsWith("coda") ? new int[]{2000} : new int[]{12, 2, 5, 14, 15, 1003}) {
            config.payTypes.add(new State.Item(type, "", "", ""));
        }
    }

    @Before
    public void loginAndOfferTheProduct() throws Exception {
        BillingClient.putProduct(new SkuDetails("{\"productId\":\"gem100\",\"type\":\"inapp\",\"price\":\"$0.99\"}"));
        LoginRecorder login = new LoginRecorder();
        account = loginByEmail(login, "payer@example.com");
        // the nusdk side as its init (InitRunnable) and UserManagerImpl's loginSuccess leave it
        Utils.setApplicationContext(activity.getApplicationContext());
        INEOnlineUserHoloder.createUser(activity, String.valueOf(account.uid), login.user.user_name, login.user.session_id);
    }

    /** The game buys 3 x 0.99 USD of gem100 through the adapter; gives the channel picker. */
    Fragment buy() {
        new ChargerImpl().pay(activity, new PayInfo("100 gems", "gem100", "USD", 99, 3, "", "", game));
        assertEquals("order:ORD1001", game.await());
        return awaitFragment("NePayFragment");
    }

    void choose(Fragment picker, String label) {
        tapText(picker, string(label));
        tap(picker, "ok");
    }

    PayService.Order order() {
        return server.pay.order("ORD1001");
    }

    @Test
    public void googlePlayPurchaseVerifiedByTheServerAndConsumed() throws Exception {
        BillingClient.setNextPurchaseResult(ok(), Collections.singletonList(purchase("tok-1")));
        Fragment picker = buy();
        assertEquals(Arrays.asList("USD", "2.97"), Arrays.asList(text(picker, "pay_title"), text(picker, "pay_amount")));
        choose(picker, "ne_sh_pay_type_google");

        assertEquals("success:pay succeeded. orderNumber = Pay success", game.await());
        assertEquals("google", order().paidBy);
        assertTrue(server.requests.containsAll(Arrays.asList(43, 0x86)));
        assertEquals(0, queryOwned().size()); // consumed
    }

    @Test
    public void googlePlayCancelledByTheUser() {
        choose(buy(), "ne_sh_pay_type_google"); // the billing stand-in: unpaid unless a test sets a purchase

        assertEquals("failed:pay failed. errorcode = 3. error message = Google Fail", game.await());
        assertEquals(null, order().paidBy);
    }

    @Test
    public void aReplayedGooglePurchaseIsRefusedAndNotConsumed() throws Exception {
        server.pay.googleTokens.add("tok-2"); // the server has credited this purchase before
        BillingClient.setNextPurchaseResult(ok(), Collections.singletonList(purchase("tok-2")));
        choose(buy(), "ne_sh_pay_type_google");

        assertEquals("failed:pay failed. errorcode = 3. error message = Google Fail", game.await());
        assertEquals(1, queryOwned().size());
    }

    @Test
    public void googlePlayUnavailable() {
        choose(buy(), "ne_sh_pay_type_google");
        assertEquals("failed:pay failed. errorcode = 3. error message = Google Fail", game.await());
    }

    @Test
    public void alipayWebPageFinishesWithTheServersKey() {
        choose(buy(), "ne_sh_pay_type_ali");
        WebView page = payWindowWebView();
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StandInServer.root() + "/payserver/pay/1/q/"));

        WebPages.runScript(page, WebPages.submit(WebPages.get(url), "Pay"));

        assertEquals("success:pay succeeded. orderNumber = ", game.await());
        assertEquals("alipay", order().paidBy);
    }

    @Test
    public void alipayWebPageCancelled() {
        choose(buy(), "ne_sh_pay_type_ali");
        WebView page = payWindowWebView();
        WebPages.runScript(page, WebPages.submit(WebPages.get(shadowOf(page).getLastLoadedUrl()), "Cancel"));

        assertEquals("failed:pay failed. errorcode = 2. error message = 支付取消", game.await());
    }

    @Test
    public void theBackKeyOnTheWebPayWindowCancels() {
        choose(buy(), "ne_sh_pay_type_ali");
        payWindowWebView();
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals("failed:pay failed. errorcode = 2. error message = 支付取消", game.await());
    }

    @Test
    public void gashFormPostedToItsPageWhichFinishesTheView() {
        choose(buy(), "ne_sh_pay_type_gash");
        final WebView page = payWindowWebView();
        await("the Gash form", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(page).getLastLoadData() != null;
            }
        });
        String gash = WebPages.submit(shadowOf(page).getLastLoadData().data, null); // the form posts itself
        WebPages.runScript(page, WebPages.submit(gash, "Pay"));

        assertEquals("success:pay succeeded. orderNumber = ", game.await());
        assertEquals("gash", order().paidBy);
    }

    @Test
    public void myCardPageInItsActivity() {
        choose(buy(), "ne_sh_pay_type_mycard");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayWebViewActivity.class.getName(), intent.getComponent().getClassName());
        final ActivityController<PayWebViewActivity> controller = Robolectric.buildActivity(PayWebViewActivity.class, intent).setup();
        final WebView page = (WebView) controller.get().findViewById(ResourceUtils.getResourceId(activity, "ne_sh_webview"));
        await("the MyCard page", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(page).getLastLoadedUrl() != null;
            }
        });
        WebPages.runScript(page, WebPages.submit(WebPages.get(shadowOf(page).getLastLoadedUrl()), "Pay"));

        assertEquals("success:pay succeeded. orderNumber = ORD1001", game.await());
        await("the page closing", new Callable<Boolean>() {
            public Boolean call() {
                return controller.get().isFinishing();
            }
        });
        controller.pause().stop().destroy();
        idle();
        assertEquals(Arrays.asList("order:ORD1001", "success:pay succeeded. orderNumber = ORD1001"), game.events);
        assertEquals("mycard", order().paidBy);
    }

    @Test
    public void codaPickerThenCodasPageThenTheStatusQuery() {
        new ChargerImpl().pay(activity, new PayInfo("100 gems", "gem100", "USD", 99, 1, "", "", game));
        assertEquals("order:ORD1001", game.await());
        final WebView page = payWindowWebView();
        WebPages.tapButton(page, WebPages.get(shadowOf(page).getLastLoadedUrl()), "Credit card");
        await("Coda's page", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(page).getLastLoadedUrl().contains("txn_id=");
            }
        });
        String coda = shadowOf(page).getLastLoadedUrl(); // on Coda's host: the stand-in serves the same path
        String codaPage = WebPages.get(StandInServer.root() + "/coda/airtime/begin" + coda.substring(coda.indexOf('?')));
        WebPages.runScript(page, WebPages.submit(codaPage, "Pay"));

        assertEquals("success:pay succeeded. orderNumber = ORD1001", game.await());
        assertEquals(Arrays.asList("coda", "CREDIT"), Arrays.asList(order().paidBy, order().payCode));
        idle();
        assertEquals(2, game.events.size());
    }

    @Test
    public void codaWindowClosedUnpaidGivesOneAnswer() {
        new ChargerImpl().pay(activity, new PayInfo("100 gems", "gem100", "USD", 99, 1, "", "", game));
        assertEquals("order:ORD1001", game.await());
        final WebView page = payWindowWebView();
        WebPages.tapButton(page, WebPages.get(shadowOf(page).getLastLoadedUrl()), "PayPal");
        await("Coda's page", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(page).getLastLoadedUrl().contains("txn_id=");
            }
        });
        ViewGroup window = (ViewGroup) page.getParent().getParent();
        ViewGroup title = (ViewGroup) window.getChildAt(0);
        assertEquals(0xFF1976D2, ((ColorDrawable) title.getBackground()).getColor()); // ne_sh_theme
        title.getChildAt(0).performClick(); // the X of the title bar

        assertEquals("failed:pay failed. errorcode = 2. error message = not paid", game.await());
        idle();
        assertEquals(2, game.events.size());
    }

    @Test
    public void codaTakesOnlyUsd() {
        new ChargerImpl().pay(activity, new PayInfo("100 gems", "gem100", "EUR", 99, 1, "", "", game));
        assertEquals("order:ORD1001", game.await());
        assertEquals("failed:pay failed. errorcode = 3. error message = "
                + string("toastmsg_web_pay_currency_unsupported"), game.await());
    }

    @Test
    public void alipayAppOrderFromTheServerThenTheAbsentAlipaySdk() {
        Game direct = new Game();
        NPSDKHelper.pay(activity, payInfo(), direct); // the pay parameters, the picker
        awaitFragment("NePayFragment");
        NPPayInterface.instance().pay(activity, 8, direct); // paytype 8: the Alipay app (no picker row leads here)

        assertEquals("payFail:3:支付宝订单请求失败", direct.await());
        assertTrue(server.requests.contains(39));
        StandInServer.stop();
        NPPayInterface.instance().pay(activity, 8, direct);
        assertEquals("payFail:3:networkerror", direct.await());
    }

    @Test
    public void weChatPayReachesTheWeChatSdkWithTheServersPrepayOrder() {
        choose(buy(), "ne_sh_pay_type_wx");

        // WeChat is not installed under Robolectric: the SDK does not send the request and the pay fails
        assertEquals("failed:pay failed. errorcode = 3. error message = wechat request not sent", game.await());
        assertTrue(order().txn.startsWith("wx"));
        assertTrue(server.requests.contains(37));
    }

    @Test
    public void weChatPaysAndTheGameHearsSuccessWithTheOrder() throws Exception {
        installWeChat();
        choose(buy(), "ne_sh_pay_type_wx");
        answerAsWeChat(WXPayEntryActivity.class, new PayResp()); // errCode 0: paid

        assertEquals("success:pay succeeded. orderNumber = ORD1001", game.await());
    }

    @Test
    public void aListedChannelThatThisSdkCannotPayWithFails() {
        choose(buy(), "ne_sh_pay_type_uni");
        assertEquals("failed:pay failed. errorcode = 3. error message = pay type not supported.", game.await());
    }

    @Test
    public void theCancelButtonOfThePicker() {
        tap(buy(), "cancle");
        assertEquals("failed:pay failed. errorcode = 2. error message = pay canceled.", game.await());
    }

    @Test
    public void aClosedPaymentCreatesNoOrder() {
        server.pay.closed = true;
        new ChargerImpl().pay(activity, new PayInfo("100 gems", "gem100", "USD", 99, 1, "", "", game));

        assertEquals("failed:支付已关闭", game.await());
        assertTrue(server.pay.orders.isEmpty() && !server.requests.contains(43));
    }

    @Test
    public void networkFailureAtTheOrderAndAtThePayParameters() {
        StandInServer.stop();
        new ChargerImpl().pay(activity, new PayInfo("100 gems", "gem100", "USD", 99, 1, "", "", game));
        assertEquals("failed:onDownloadTaskStatusChanged not started.", game.await());

        Game direct = new Game();
        NPSDKHelper.pay(activity, payInfo(), direct);
        assertEquals("payFail:4:连接失败，请检查你的网络设置", direct.await());
    }

    // ---- helpers -------------------------------------------------------------------------------------------

    static NPPayInfo payInfo() {
        NPPayInfo info = new NPPayInfo();
        info.setProductName("100 gems");
        info.setMoney(99);
        info.setOrderId("G-1");
        info.setProductId("gem100");
        info.setCurrentcyType("USD");
        return info;
    }

    static BillingResult ok() {
        return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
    }

    static Purchase purchase(String token) throws Exception {
        return new Purchase("{\"orderId\":\"GPA.0000-" + token + "\",\"productId\":\"gem100\",\"purchaseToken\":\""
                + token + "\",\"purchaseState\":0,\"acknowledged\":false}", "signature-of-" + token);
    }

    static List<Purchase> queryOwned() {
        List<Purchase> owned = new ArrayList<Purchase>();
        BillingClient client = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
                .setListener((r, p) -> { }).build();
        client.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(BillingResult result) { }
            public void onBillingServiceDisconnected() { }
        });
        owned.addAll(client.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList());
        return owned;
    }

    String text(Fragment fragment, String id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    /** The web pay window (Webpay's dialog) and its WebView. */
    static WebView payWindowWebView() {
        await("the pay window", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null
                        && ShadowDialog.getLatestDialog().findViewById(Webpay.WEBVIEW_ID) != null;
            }
        });
        return (WebView) ShadowDialog.getLatestDialog().findViewById(Webpay.WEBVIEW_ID);
    }

    /** The game's pay listener: NEOnlinePayResultListener for the adapter, NPPayListener for direct calls. */
    static class Game implements NEOnlinePayResultListener, NPPayListener {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        private int read;

        public void onSuccess(String msg) { events.add("success:" + msg); }
        public void onFailed(String msg) { events.add("failed:" + msg); }
        public void onOderNo(String orderNo) { events.add("order:" + orderNo); }
        public void paySuccess(String orderId) { events.add("paySuccess:" + orderId); }
        public void payFail(int code, String msg) { events.add("payFail:" + code + ":" + msg); }

        /** The next event. */
        String await() {
            StandInTestBase.await("a pay event after " + events, new Callable<Boolean>() {
                public Boolean call() {
                    return events.size() > read;
                }
            });
            return events.get(read++);
        }
    }
}
