package xd.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;
import com.welsalix.tool.R;
import com.welsalix.tool.web.BolrendWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import xd.app.XDActivity;

/** J20: the in-app web view opened from Unity, its scheme link and its close events. */
@RunWith(RobolectricTestRunner.class)
public class WebviewTest {
    private Application app;
    private BolrendWebView page;
    private WebView web;

    @Before
    public void boot() {
        app = AppTestBase.startApp();
        Robolectric.buildActivity(XDActivity.class).setup();
        UnityEntry.SetRegisted("Webview", true);
        UnityPlayer.messages.clear();
    }

    /** Shows the web view from a Unity request and opens it, its first page loaded. */
    private void show(String linkStyle) {
        UnityPlayer.messages.clear();
        UnityEntry.Request("Webview", 9, "{\"event\":\"show\",\"title_enable\":1,\"back_enable\":1,\"nav_color\":\"336699\","
                + "\"link_style\":\"" + linkStyle + "\",\"url\":\"https://game.example/notice\",\"scheme\":\"xdgame\"}", true);
        shadowOf(Looper.getMainLooper()).idle();
        Map reply = UnityEntryTest.reply(0);
        assertEquals(9.0, reply.get("task_id"));
        assertEquals("success", ((Map) reply.get("result")).get("result"));
        UnityPlayer.messages.clear();
        Intent intent = shadowOf(app).getNextStartedActivity();
        page = Robolectric.buildActivity(BolrendWebView.class, intent).setup().get();
        web = page.findViewById(R.id.web);
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://game.example/notice");
    }

    private boolean link(String url) {
        final Uri uri = Uri.parse(url);
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request);
    }

    private Map event(int index) {
        Map reply = UnityEntryTest.reply(index);
        assertEquals("Webview", reply.get("receiver"));
        assertEquals(-1.0, reply.get("task_id"));
        return (Map) reply.get("result");
    }

    @Test
    public void showFromUnityRequestThenASchemeLinkIsReportedAndClosesTheView() {
        show("OUT");
        assertEquals("https://game.example/notice", shadowOf(web).getLastLoadedUrl());
        assertEquals(Color.parseColor("#336699"), ((ColorDrawable) page.findViewById(R.id.navigation_bar).getBackground()).getColor());
        assertEquals(View.VISIBLE, page.findViewById(R.id.title).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.bt_back).getVisibility());

        assertTrue(link("xdgame://reward/claim?code=7&from=notice"));
        assertTrue(page.isFinishing());
        Map close = event(0);
        assertEquals("close", close.get("event"));
        assertEquals("Scheme", close.get("tag"));
        Map scheme = event(1);
        assertEquals("scheme", scheme.get("event"));
        assertEquals("reward", scheme.get("host"));
        assertEquals("/claim", scheme.get("path"));
        assertEquals("7", ((Map) scheme.get("query")).get("code"));
        assertEquals(2, UnityPlayer.messages.size());
    }

    @Test
    public void outStyleOpensOtherLinksOutsideAndInStyleKeepsThemInside() {
        show("OUT");
        assertTrue(link("https://other.example/page"));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example/page", browser.getDataString());

        // after a back step in the page, the next link is still checked
        ShadowWebView shadow = shadowOf(web);
        shadow.setCanGoBack(true);
        page.findViewById(R.id.bt_back).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        shadow.getWebViewClient().onPageFinished(web, "https://game.example/notice");
        assertTrue(link("xdgame://back?x=1"));
        assertEquals("Scheme", event(0).get("tag"));

        UnityPlayer.messages.clear();
        show("IN");
        link("xdgame://reward?code=7");
        assertEquals("xdgame://reward?code=7", shadowOf(web).getLastLoadedUrl());
        assertFalse(page.isFinishing());
        assertTrue("IN style reports no scheme link", UnityPlayer.messages.isEmpty());
    }

    @Test
    public void eachWayOfClosingSendsItsTag() {
        show("OUT");
        page.findViewById(R.id.bt_close).performClick();
        assertTrue(page.isFinishing());
        assertEquals("UserClose", event(0).get("tag"));

        show("OUT");
        page.findViewById(R.id.bt_back).performClick();
        assertTrue(page.isFinishing());
        assertEquals("UserBack", event(0).get("tag"));

        show("OUT");
        assertFalse("other keys are not swallowed", page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(page.isFinishing());
        assertEquals("close", event(0).get("event"));
        assertEquals("UserBack", event(0).get("tag"));

        show("OUT");
        AppTestBase.request("Webview", 10, "{\"event\":\"close\",\"param\":{\"tag\":\"Unity\"}}");
        assertTrue(page.isFinishing());
        assertEquals("close", event(0).get("event"));
        assertEquals("Unity", event(0).get("tag"));
    }

    @Test
    public void aPageWithAnUntrustedCertificateIsNotShownEvenOnContinue() {
        show("IN");
        final List<String> answers = new ArrayList<String>();
        SslErrorHandler handler = new SslErrorHandler() {
            public void proceed() { answers.add("proceed"); }
            public void cancel() { answers.add("cancel"); }
        };
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler,
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://game.example/notice"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("cancel"), answers);
    }
}
