/*
 * Drives share requests from Unity through UnityEntry into the share tool, and checks both what
 * the tool launches and what it reports back. Each test boots the app and XDActivity, registers
 * the Share key, clears static singletons and writes an 80×80 PNG into the cache for image shares.
 * install fakes installed apps, share builds the request JSON, and next picks launched intents out
 * by package or class. started then lets Robolectric create the share tool's own activities from
 * those intents so their result callbacks can be driven. Every reply is expected under receiver
 * Share with task id 5.
 */
package xd.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;
import com.welsalix.tool.NeshShareTool;
import com.welsalix.tool.share.facebook.FacebookShareActivity;
import com.welsalix.tool.share.line.LineShareUtil;
import com.welsalix.tool.share.qq.QQShareActivity;
import com.welsalix.tool.share.twitter.TwitterShareReceiver;
import com.welsalix.tool.share.weibo.WBShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import xd.app.XDActivity;

/** J17: Share requests from Unity, the panel and each platform's path, and their replies. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private Application app;
    private Activity unity;
    /**
     * Path of the PNG written in boot, sent as img_path.
     */
    private String image;

    @Before
    public void boot() throws Exception {
        app = AppTestBase.startApp();
        unity = Robolectric.buildActivity(XDActivity.class).setup().get();
        // Registered up front so that replies go out without being queued.
        UnityEntry.SetRegisted("Share", true);
        UnityPlayer.messages.clear();
        // the share tool and the LINE helper keep the first context they get: start each test afresh
        NeshShareTool.sNeshShareTool = null;
        // sLineShareUtil is private, so it is cleared through reflection by its exact name, while
        // sNeshShareTool is assigned directly.
        Field line = LineShareUtil.class.getDeclaredField("sLineShareUtil");
        line.setAccessible(true);
        line.set(null, null);
        File file = new File(app.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A transparent bitmap saved at quality 100; only a readable image file on disk is
            // needed.
            Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        image = file.getPath();
    }

    private void install(String... packages) throws Exception {
        for (String name : packages) {
            // A bare PackageInfo with just the package name is enough for the shadow package
            // manager to report the app as installed.
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            if (name.equals("com.tencent.mm")) {
                // the WeChat SDK checks the app's certificate against the one it carries
                InputStream in = WXAPIFactory.class.getClassLoader().getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class");
                // The class bytes are read as ISO-8859-1 so each byte maps to exactly one char.
                // The first long hex run with this prefix is then taken as the signature.
                Matcher m = Pattern.compile("308202[0-9a-f]{500,}").matcher(new String(in.readAllBytes(), "ISO-8859-1"));
                // Fails setup at once if the SDK class holds no such string, rather than letting
                // the WeChat test fail later for an unclear reason.
                assertTrue(m.find());
                info.signatures = new Signature[]{new Signature(m.group())};
            }
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    private void request(String json) {
        // Every share uses task id 5, which results checks on each reply.
        UnityEntry.Request("Share", 5, json, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String share(String type, String platform) {
        // share_func 0 shares straight to one platform, with no panel. The description and URL
        // fixed here are the texts that the Weibo, Twitter and Messenger checks expect to see
        // passed on.
        return "{\"share_func\":0,\"share_type\":\"SHARE_TYPE_" + type + "\",\"platform_type\":\"PLATFORM_TYPE_" + platform
                + "\",\"title\":\"Title\",\"description\":\"Come & play\",\"url\":\"https://game.example/p?id=1\",\"img_path\":\"" + image + "\"}";
    }

    /** The replies to Unity so far, each result's "result", in order. */
    private List<Object> results() {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < UnityPlayer.messages.size(); i++) {
            // Reuses UnityEntryTest's parser, which asserts that each message is an OnResponse to
            // XDUnityHandle.
            Map reply = UnityEntryTest.reply(i);
            assertEquals("Share", reply.get("receiver"));
            assertEquals(5.0, reply.get("task_id"));
            // Keeps only the inner outcome string, such as finish, success or fail.
            list.add(((Map) reply.get("result")).get("result"));
        }
        return list;
    }

    private static List<Object> list(Object... items) {
        return java.util.Arrays.asList(items);
    }

    /** The next started activity's intent that goes to that package or class. */
    private Intent next(String target) {
        // Pops started intents in order and drops those that do not match, so a later call never
        // sees an intent skipped here.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            // && binds tighter than ||, so the component's package and class are only compared
            // when a component is set.
            if (target.equals(intent.getPackage()) || intent.getComponent() != null
                    && (target.equals(intent.getComponent().getPackageName()) || target.equals(intent.getComponent().getClassName()))) {
                return intent;
            }
        }
        throw new AssertionError("nothing started for " + target);
    }

    /** The share activity the share tool started, created from that intent. */
    private <T extends Activity> T started(Class<T> type) {
        // Building the activity from the tool's own intent runs its onCreate with the extras the
        // tool set, and that is where the platform app gets started for a result.
        return Robolectric.buildActivity(type, next(type.getName())).setup().get();
    }

    @Test
    public void panelFromUnityRequestSharesTheTappedPlatformAndClosingReportsFinish() throws Exception {
        // Only LINE is installed, yet the panel still lists other platforms.
        install("jp.naver.line.android");
        // share_func 1 opens the share panel instead of sharing straight away.
        request("{\"share_func\":1,\"share_type\":\"SHARE_TYPE_TEXT\",\"description\":\"Come #1 & play?\"}");
        PopupWindow panel = shadowOf(app).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        // share_config minus "qq" and "facebook", which take no text: wechat timeline qqzone weibo messager | twitter line
        ViewGroup rows = panel.getContentView().findViewById(com.welsalix.tool.R.id.share_content);
        // The seven text-capable entries are laid out as a row of five and a row of two.
        assertEquals(2, rows.getChildCount());
        assertEquals(5, ((ViewGroup) rows.getChildAt(0)).getChildCount());
        ((ViewGroup) rows.getChildAt(1)).getChildAt(1).performClick();

        // LINE is opened by a VIEW intent on a line: URI. getLastPathSegment decodes the text, so
        // the test sees the original #, & and ?.
        Intent line = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, line.getAction());
        assertEquals("line", line.getData().getScheme());
        assertEquals("Come #1 & play?", line.getData().getLastPathSegment());
        assertTrue(!panel.isShowing());
        // Tapping a platform closes the panel and reports finish exactly once.
        assertEquals(list("finish"), results());

        request("{\"share_func\":1,\"share_type\":\"SHARE_TYPE_BMP\",\"img_path\":\"" + image + "\"}");
        PopupWindow second = shadowOf(app).getLatestPopupWindow();
        ViewGroup all = second.getContentView().findViewById(com.welsalix.tool.R.id.share_content);
        // For an image share, the second row holds four entries instead of two.
        assertEquals(4, ((ViewGroup) all.getChildAt(1)).getChildCount());
        // Dismissing the panel without tapping also reports finish.
        second.dismiss();
        assertEquals(list("finish", "finish"), results());
    }

    @Test
    public void limitedPanelFailsAtOnceWhenNoChannelOrContentFits() {
        // The first request lists only channels that take no text, and the second asks for an
        // image share without img_path. Each replies fail at once and never shows a popup.
        request("{\"share_func\":2,\"channels\":\"qq,facebook\",\"share_type\":\"SHARE_TYPE_TEXT\",\"description\":\"hi\"}");
        request("{\"share_func\":2,\"channels\":\"weibo,line\",\"share_type\":\"SHARE_TYPE_BMP\"}");
        assertEquals(list("fail", "fail"), results());
        assertNull(shadowOf(app).getLatestPopupWindow());

        request("{\"share_func\":2,\"channels\":\"weibo,line\",\"share_type\":\"SHARE_TYPE_TEXT\",\"description\":\"hi\"}");
        ViewGroup rows = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(com.welsalix.tool.R.id.share_content);
        // With text content both listed channels fit, so the first row has exactly two entries.
        assertEquals(2, ((ViewGroup) rows.getChildAt(0)).getChildCount());
    }

    @Test
    public void wechatAndTimelineHandTheMessageToWeChat() throws Exception {
        install("com.tencent.mm");
        request(share("TEXT", "WECHAT"));
        request(share("WEBPAGE", "TIMELINE"));
        for (int i = 0; i < 2; i++) {
            // Both requests start WeChat's entry activity, and next consumes them in launch order.
            assertEquals(".plugin.base.stub.WXEntryActivity", next("com.tencent.mm").getComponent().getShortClassName());
        }
        assertEquals("WeChat reports a share to the WXEntryActivity, which hands on only auth answers", list(), results());
    }

    @Test
    public void qqAndQzoneReportTheQQAppsAnswer() throws Exception {
        install("com.tencent.mobileqq");
        request(share("WEBPAGE", "QQ"));
        // A QQ share runs through QQShareActivity, which starts the QQ app for a result; req_type
        // is 1 here and 3 for the QQZONE share below.
        QQShareActivity qq = started(QQShareActivity.class);
        ShadowActivity.IntentForResult send = shadowOf(qq).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", send.intent.getPackage());
        assertEquals(1, send.intent.getIntExtra("req_type", 0));
        assertEquals("https://game.example/p?id=1", send.intent.getStringExtra("targetUrl"));
        assertEquals(image, send.intent.getStringExtra("imageLocalUrl"));
        // RESULT_OK from the QQ app reports success and finishes the share activity; the
        // RESULT_CANCELED below reports fail.
        shadowOf(qq).receiveResult(send.intent, Activity.RESULT_OK, new Intent());
        assertTrue(qq.isFinishing());

        request(share("TEXT", "QQZONE"));
        QQShareActivity zone = started(QQShareActivity.class);
        send = shadowOf(zone).getNextStartedActivityForResult();
        assertEquals(3, send.intent.getIntExtra("req_type", 0));
        shadowOf(zone).receiveResult(send.intent, Activity.RESULT_CANCELED, null);
        assertEquals(list("success", "fail"), results());
    }

    @Test
    public void facebookAndMessengerReportTheirDialogsResult() throws Exception {
        install("com.facebook.katana", "com.facebook.orca");
        // The Facebook and Messenger shares are run with INTERNET granted.
        shadowOf(app).grantPermissions("android.permission.INTERNET");
        request(share("WEBPAGE", "FACEBOOK"));
        FacebookShareActivity facebook = started(FacebookShareActivity.class);
        ShadowActivity.IntentForResult dialog = shadowOf(facebook).getNextStartedActivityForResult();
        // A Facebook share goes through the SDK's FacebookActivity dialog, not through the
        // installed app's package.
        assertEquals("com.facebook.FacebookActivity", dialog.intent.getComponent().getClassName());
        // the web dialog's answer when the user cancels it
        Intent answer = com.facebook.internal.NativeProtocol.createProtocolResultIntent(dialog.intent, null,
                new com.facebook.FacebookOperationCanceledException());
        // Feeds back the SDK's protocol result carrying a cancel exception, which the tool reports
        // as fail.
        shadowOf(facebook).receiveResult(dialog.intent, Activity.RESULT_CANCELED, answer);

        request(share("TEXT", "MESSAGER"));
        FacebookShareActivity messenger = started(FacebookShareActivity.class);
        ShadowActivity.IntentForResult send = shadowOf(messenger).getNextStartedActivityForResult();
        assertEquals("com.facebook.orca", send.intent.getPackage());
        // Messenger is started directly with request code 1001, and only the description is passed
        // as EXTRA_TEXT.
        assertEquals(1001, send.requestCode);
        assertEquals("Come & play", send.intent.getStringExtra(Intent.EXTRA_TEXT));
        // RESULT_OK with no data is enough for success.
        shadowOf(messenger).receiveResult(send.intent, Activity.RESULT_OK, null);
        assertEquals(list("fail", "success"), results());
    }

    @Test
    public void weiboAndTwitterHandTheTextAndLinkOn() throws Exception {
        install("com.sina.weibo", "com.twitter.android");
        request(share("WEBPAGE", "WEIBO"));
        WBShareActivity weibo = started(WBShareActivity.class);
        ShadowActivity.IntentForResult send = shadowOf(weibo).getNextStartedActivityForResult();
        assertEquals("com.sina.weibo", send.intent.getPackage());
        // Weibo receives the description and the URL joined by a single space.
        assertEquals("Come & play https://game.example/p?id=1", send.intent.getStringExtra(Intent.EXTRA_TEXT));
        // An errcode of 0 in the result counts as success, and the share activity then finishes.
        shadowOf(weibo).receiveResult(send.intent, Activity.RESULT_OK, new Intent().putExtra("_weibo_resp_errcode", 0));
        assertTrue(weibo.isFinishing());

        request(share("WEBPAGE", "TWITTER"));
        // Twitter is started with a plain intent, with no share activity in between, and the image
        // travels as a content URI rather than a file path.
        Intent tweet = next("com.twitter.android");
        assertEquals("Come & play https://game.example/p?id=1", tweet.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("content", ((android.net.Uri) tweet.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // The outcome arrives as a broadcast, so the test delivers the upload-success action to
        // the receiver by hand.
        new TwitterShareReceiver().onReceive(app, new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS"));
        assertEquals(list("success", "success"), results());
    }

    @Test
    public void missingAppsShowAToastAndOnlyWeChatReportsFail() throws Exception {
        // With nothing installed, each platform shows its own not-installed toast.
        request(share("TEXT", "WECHAT"));
        assertEquals(app.getString(com.welsalix.tool.R.string.not_install_wechat), ShadowToast.getTextOfLatestToast());
        request(share("TEXT", "LINE"));
        assertEquals(app.getString(com.welsalix.tool.R.string.not_install_Line), ShadowToast.getTextOfLatestToast());
        request(share("TEXT", "WEIBO"));
        // Weibo still starts WBShareActivity, which finishes at once without launching anything.
        WBShareActivity weibo = started(WBShareActivity.class);
        assertTrue(weibo.isFinishing());
        assertEquals(app.getString(com.welsalix.tool.R.string.not_install_weibo), ShadowToast.getTextOfLatestToast());
        // Only one fail is replied across the three requests.
        assertEquals(list("fail"), results());
    }

    @Test
    public void refusedTextAndNoNetworkFailOnce() throws Exception {
        install("com.tencent.mobileqq");
        // QQ refuses a plain text share: it shows a toast, replies finish and then fail in that
        // order, and launches nothing.
        request(share("TEXT", "QQ"));
        assertEquals(app.getString(com.welsalix.tool.R.string.not_support_share), ShadowToast.getTextOfLatestToast());
        assertEquals(list("finish", "fail"), results());
        assertNull(shadowOf(app).getNextStartedActivity());

        UnityPlayer.messages.clear();
        // With no active network, the QQZONE share replies fail before anything is started.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        request(share("WEBPAGE", "QQZONE"));
        assertEquals(list("fail"), results());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
