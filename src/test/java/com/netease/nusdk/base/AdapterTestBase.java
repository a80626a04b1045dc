/*
 * Base for the adapter tests. It replaces StandInTestBase's setup with one that resets the server
 * state and clears the SDK's process-wide statics. It then lets each subclass's initGame call its
 * adapter on a fresh activity, and waits for NPConst.INIT_SUCCESS. The helpers play the person's
 * side: opening the login screen after its delay, logging in by e-mail, giving BillingClient a
 * product and a paid purchase, and picking Google Play in the pay picker. The usual order in a
 * test is login, googlePlayWillPay, the adapter's pay call, then payWithGooglePlay.
 */
package com.netease.nusdk.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.netease.npsdk.StandInTestBase;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.tool.AccountInfoInSdcard;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Collections;

import standin.server.StandInServer;
import standin.server.State;

/**
 * The other hosts' adapters against the stand-in server: a new game process whose own call to its adapter inits the
 * SDK (initGame, instead of the base's direct init), and a person on the screens that the adapter's login opens.
 */
public abstract class AdapterTestBase extends StandInTestBase {
    /** The host runs each SDK callback at once on the calling thread. */
    static final NEActionCallback AT_ONCE = r -> r.run();

    /** The game's init of its adapter, on the new activity. */
    protected abstract void initGame();

    /**
     * Overrides the base setup, so the base's direct SDK init never runs. The statics are reset
     * first because they would otherwise keep a user or a finished init from an earlier test.
     */
    @Before
    @Override
    public void startServerAndSdk() {
        StandInServer.start();
        StandInServer.reset();
        server = StandInServer.state;
        configure(server.config);
        // Cleared before initGame so that the await below waits for this init, not an earlier one.
        NPConst.INIT_SUCCESS = false;
        AccountInfoInSdcard.setAccountInfoCacheNull();
        INEOnlineUserHoloder.setOnlineUser(null); // a new process: no nusdk user yet
        bindFloatViewService();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        initGame();
        // Init finishes asynchronously; the await polls the flag until the adapter's init has set
        // it.
        await("init", () -> NPConst.INIT_SUCCESS);
    }

    /** The login screen, once the login's 200 ms delay has passed. */
    public Fragment loginScreen() {
        // Advances the main looper's clock by 200 ms so that the delayed post that opens the login
        // screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return awaitFragment("NeLoginFragment");
    }

    /** A person logs in with a new e-mail account on the login screen the adapter opened. */
    public State.Account emailLogin(String email) {
        // The account is made on the server first so the e-mail login finds it; the password is
        // the one typed below.
        State.Account account = server.create(State.EMAIL, email, "pw123456");
        // Login type 2 leads to the e-mail form that awaitFragment waits for next.
        tapLoginType(loginScreen(), 2);
        Fragment form = awaitFragment("NeEmailLoginFragment");
        type(form, "ed_email", email);
        type(form, "ed_pass_word", "pw123456");
        tap(form, "email_login");
        return account;
    }

    /** Google Play offers gem100 at 0.99 USD, and the person's next purchase there is paid (purchase token tok). */
    public static void googlePlayWillPay(String token) throws Exception {
        // Clears the products and purchase results of earlier tests before setting this one's.
        BillingClient.reset();
        BillingClient.putProduct(new SkuDetails("{\"productId\":\"gem100\",\"type\":\"inapp\",\"price\":\"$0.99\"}"));
        // The token goes into both orderId and purchaseToken, so each test's purchase is told
        // apart, and the signature is a plain string built from it.
        BillingClient.setNextPurchaseResult(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase("{\"orderId\":\"GPA.0000-" + token
                        + "\",\"productId\":\"gem100\",\"purchaseToken\":\"" + token
                        + "\",\"purchaseState\":0,\"acknowledged\":false}", "signature-of-" + token)));
    }

    /** The person picks Google Play in the channel picker that the purchase opened. */
    public void payWithGooglePlay() {
        Fragment picker = awaitFragment("NePayFragment");
        // Picks the channel by its visible label, read from the same string resource that the
        // picker shows.
        tapText(picker, string("ne_sh_pay_type_google"));
        tap(picker, "ok");
    }
}
