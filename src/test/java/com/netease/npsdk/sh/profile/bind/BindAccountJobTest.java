/*
 * Drives the bind flows end to end. A guest is logged in through the login screens, then
 * NPSDKHelper.bindAccount or the user centre opens the bind screen. Each provider's answer is fed
 * back the way its own activity or page would give it. The test then checks what the listeners
 * heard and which account the StandInServer now maps the identity to. Listener calls queue up in
 * heard and next() takes them one at a time, so each assertion consumes exactly one call, in the
 * order the calls came.
 */
package com.netease.npsdk.sh.profile.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.login.WelsalixJSAPI;
import com.netease.npsdk.sh.profile.NeProfileActivity;
import com.netease.npsdk.sh.profile.UserCenterTestBase;
import com.netease.npsdk.usercenter.NPBindAccountListener;
import com.netease.npsdk.usercenter.NPBindStatusListener;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import standin.server.StandInServer;
import standin.server.State;
import xd.app.wxapi.WXEntryActivity;

/**
 * J9: NPSDKHelper.bindAccount, the bind check, the bind screen (NeBindAccountActivity) and its listeners: an e-mail
 * bound on the bind page (NPBindAccountListener), a Google user bound from the user centre (NPBindStatusListener),
 * WeChat bound with the auth code its answer brings (xd.app.wxapi.WXEntryActivity);
 * and the failures: back, an ended session, no network, a Google user of another account.
 */
@RunWith(RobolectricTestRunner.class)
public class BindAccountJobTest extends UserCenterTestBase {
    /** WeChat bindable: its login type, with the app id the WeChat SDK is asked with. */
    @Override
    public void configure(State.AppConfig config) {
        // Adds WeChat as login type 7 so the bind screen offers a WeChat row; the JSON carries the
        // app id the SDK reads.
        config.loginTypes.add(new State.Item(7, "wechat", "", "{\"appId\":\"wx0000000000000007\"}"));
    }

    final LoginRecorder login = new LoginRecorder();
    /**
     * Shared by the listener callbacks and next(); the synchronized wrapper makes each add and
     * remove atomic.
     */
    final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    final NPBindAccountListener bind = new NPBindAccountListener() {
        public void onSuccess(String msg) {
            heard.add("onSuccess:" + msg);
        }

        public void onFailure(String msg) {
            heard.add("onFailure:" + msg);
        }
    };

    String next() {
        // Takes the oldest call, so an unexpected extra call stays queued and shows up at the
        // following next() instead of being lost.
        await("a bind listener call", () -> !heard.isEmpty());
        return heard.remove(0);
    }

    State.Account loginAsGuest() {
        // Login type 3 opens the list of more login types, where the quick-login row logs in as a
        // new guest.
        tapLoginType(phoneScreen(login), 3);
        tapText(awaitFragment("MoreLoginFragment"), string("ne_sh_login_type_quick"));
        awaitEvent(login);
        return server.account(login.user.user_id);
    }

    /** The bind page's form, sent as its script sends it: JSON with the page's cookie. */
    static int submitBindPage(String pageUrl, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.root() + StandInServer.WEB_PATH + "/bind")
                .openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Sends the cookie the WebView holds for the page URL, so the server handles the form as
        // coming from that page's session.
        c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(pageUrl));
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an error status, so the method returns only when the HTTP
        // status was a success; the value returned is the status field of the JSON body.
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JSONObject(answer).getInt("status");
    }

    /** Taps the Google row and answers the sign-in as Google's activity would, with that id token. */
    void bindGoogle(NeBindAccountActivity screen, String idToken) {
        tapText(screen, string("ne_sh_login_type_google"));
        await("Google's sign-in", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        // Checks that the sign-in was started with the bind screen's own request code, the one the
        // answer below is delivered under.
        assertEquals(NeBindAccountActivity.GOOGLE_SIGN_IN, signIn.requestCode);
        // The id token passed in is what the server records the Google identity by; the other
        // fields are fixed values for one test user.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g-2", idToken, "gu@gmail.com", "Gu", "Gu", "G",
                null, Long.MAX_VALUE / 2000, "g-obfuscated-2", new HashSet<Scope>());
        // The extras carry the account and a success status under the keys the Google library
        // reads from its sign-in result.
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        idle();
    }

    @Test
    public void aGuestBindsAnEmailOnTheBindPageAndTheGameHearsSuccess() throws Exception {
        State.Account guest = loginAsGuest();
        NPSDKHelper.bindAccount(activity, bind);
        NeBindAccountActivity screen = open(NeBindAccountActivity.class);
        // Waiting for the phone row means the bound-accounts list has loaded before any row is
        // tapped.
        await("the bound accounts", () -> shows(screen, string("ne_sh_bind_type_phone")));

        tapText(screen, string("ne_sh_bind_type_email"));
        NeWebViewActivity page = openForResult(screen, NeWebViewActivity.class);
        WebView web = (WebView) view(page, "ne_sh_webview");
        String url = shadowOf(web).getLastLoadedUrl();
        // The page must be the bind URL, with the email type and the bind flag in its query.
        assertTrue(url, url.startsWith(NPConst.BIND_URL + "?") && url.contains("type=email") && url.contains("bind=1"));
        // the page: the person fills in its form, its script sends it and then tells the SDK
        assertEquals(200, submitBindPage(url, "{\"type\":\"email\",\"account\":\"gu@example.com\",\"password\":\"pw123456\"}"));
        ((WelsalixJSAPI) shadowOf(web).getJavascriptInterface("btjsapi")).bindAccountComplete("{}");
        // After the page's script has called the btjsapi interface, finishing the page and
        // returning its result to the bind screen is what produces the success call checked below.
        returnResult(page, screen);

        assertEquals("onSuccess:bind_success", next());
        assertTrue(screen.isFinishing());
        // The server now finds the email under the guest's own account, not under a new one.
        assertSame(guest, server.find(State.EMAIL, "gu@example.com"));

        // A second request on the now bound account is refused with has_bind, and no screen is
        // opened for it.
        NPSDKHelper.bindAccount(activity, bind);
        assertEquals("onFailure:has_bind", next());
    }

    @Test
    public void aGuestBindsWeChatWithTheAuthCodeWeChatAnswers() throws Exception {
        State.Account guest = loginAsGuest();
        // installWeChat() lets the WeChat SDK's checks pass, so the tap starts the auth request.
        installWeChat();
        NPSDKHelper.bindAccount(activity, bind);
        NeBindAccountActivity screen = open(NeBindAccountActivity.class);
        await("the bound accounts", () -> shows(screen, string("ne_sh_bind_type_wx")));
        tapText(screen, string("ne_sh_bind_type_wx"));

        SendAuth.Resp auth = new SendAuth.Resp(); // errCode 0: authorised
        // STATE_BIND marks the answer as a bind rather than a login; the code is what the SDK
        // sends on to the server.
        auth.state = WeiXinLogin.STATE_BIND;
        auth.code = "wx-auth-code-1";
        answerAsWeChat(WXEntryActivity.class, auth);

        // The bind runs in the background after WXEntryActivity handles the answer, so the test
        // waits until the server maps the code to the guest.
        await("the bind with that code", () -> server.find(State.WECHAT, "wx-auth-code-1") == guest);
    }

    @Test
    public void aGuestBindsGoogleFromTheUserCentreAndTheStatusListenerHearsIt() {
        State.Account guest = loginAsGuest();
        NPSDKHelper.setBindStatusListener(new NPBindStatusListener() {
            public void onSuccess(String status) {
                heard.add("status:" + status);
            }
        });
        NPSDKHelper.showUserCenter(activity);
        tapText(open(NeProfileActivity.class), string("user_profile_bind_account"));
        NeBindAccountActivity screen = open(NeBindAccountActivity.class);

        bindGoogle(screen, "google-id-token-gu");

        assertEquals("status:google", next());
        assertTrue(ShadowToast.showedToast(string("ne_sh_account_binding_succeeded")));
        assertSame(guest, server.find(State.GOOGLE, "google-id-token-gu"));
        // After the bind the list is refreshed and shows the id token the server keeps for the
        // Google identity.
        await("the list to show the bound user", () -> shows(screen, "google-id-token-gu"));
    }

    @Test
    public void aGoogleUserOfAnotherAccountIsNotBound() {
        // Created before the guest logs in, so the Google identity already belongs to another
        // account.
        server.create(State.GOOGLE, "google-id-token-other", null);
        State.Account guest = loginAsGuest();
        NPSDKHelper.bindAccount(activity, bind);
        NeBindAccountActivity screen = open(NeBindAccountActivity.class);

        bindGoogle(screen, "google-id-token-other");

        // The refusal message comes from the server and is shown as a toast; the bind listener is
        // not called.
        await("the refusal", () -> ShadowToast.showedToast("already bound to another account"));
        assertTrue(guest != server.find(State.GOOGLE, "google-id-token-other"));
        assertTrue(heard.isEmpty());
    }

    @Test
    public void backEndedSessionAndNoNetworkAreFailures() {
        State.Account guest = loginAsGuest();
        NPSDKHelper.bindAccount(activity, bind);
        NeBindAccountActivity screen = open(NeBindAccountActivity.class);
        tap(screen, "back");
        assertEquals("onFailure:bind_failure", next());
        assertTrue(screen.isFinishing());

        // With the guest's sessions closed, the next bind request fails at the server.
        server.closeSessions(guest);
        NPSDKHelper.bindAccount(activity, bind);
        assertEquals("onFailure:bind_failure", next());

        // Stopping the server comes last so the earlier cases can still reach it; the third call
        // fails for lack of a connection.
        StandInServer.stop();
        NPSDKHelper.bindAccount(activity, bind);
        assertEquals("onFailure:bind_failure", next());
    }
}
