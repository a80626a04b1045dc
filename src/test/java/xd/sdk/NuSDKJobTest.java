package xd.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.netease.npsdk.sh.profile.NeProfileActivity;
import com.netease.npsdk.sh.profile.bind.NeBindAccountActivity;
import com.netease.nusdk.base.AdapterTestBase;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.server.State;
import xd.app.SplashActivity;
import xd.app.XDActivity;
import xd.data.DataManager;
import xd.unity.AppTestBase;
import xd.unity.UnityEntry;
import xd.unity.UnityInteraction;

/**
 * J1, J3-J11: the program's start (the application from the manifest, Boot, the launcher's splash handing on to the
 * game) and Unity's requests through SDKHandler and NuAnalytics, down to the SDK and its server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NuSDKJobTest extends AdapterTestBase {
    private ActivityController<XDActivity> game;

    /** The launcher starts the splash, which hands on to the game activity; its creation inits the SDK. */
    @Override
    protected void initGame() {
        AppTestBase.startApp();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(XDActivity.class.getName(), next.getComponent().getClassName());
        game = Robolectric.buildActivity(XDActivity.class, next).setup();
        activity = game.get();
        UnityPlayer.messages.clear();
        for (String key : new String[]{"SDKHandler", "NuAnalytics"}) {
            UnityEntry.SetRegisted(key, true);
        }
    }

    static void sdk(int task, String event, String param) {
        UnityEntry.Request("SDKHandler", task, "{\"event\":\"" + event + "\",\"sdk\":0,\"param\":" + param + "}", true);
        idle();
    }

    /** The SDK reply to that task, once it has come. */
    static Map reply(final int task) {
        final Map[] found = new Map[1];
        await("reply " + task, () -> {
            for (int i = 0; i < UnityPlayer.messages.size(); i++) {
                Map reply = AppTestBase.reply(i);
                if (((Double) reply.get("task_id")).intValue() == task) {
                    found[0] = (Map) reply.get("result");
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static void assertReply(Map result, String event, String outcome) {
        assertEquals(event, result.get("SDK_Event"));
        assertEquals(outcome, result.get("SDK_Result"));
        assertEquals(NuSDK.class.getName(), result.get("SDK_Class"));
    }

    @Test
    public void startsWithEveryHandleAndAnswersInitAndFeatures() {
        assertNotNull(DataManager.Get("xd.sdk.NuSDK"));
        for (String key : new String[]{"SDKHandler", "NuAnalytics", "AppManifest", "Album", "Dialog", "Permission",
                "SKUQuery", "Share", "Signature", "URLScheme", "Webview", "LocalNotificationSender"}) {
            assertNotNull(key, UnityInteraction.GetHandles(key));
        }
        sdk(1, "Init", "{}");
        Map init = reply(1);
        assertReply(init, "Init", "Success");
        assertEquals(true, ((Map) init.get("SDK_Param")).get("user_center"));
        sdk(2, "Features", "{}");
        assertEquals(true, ((Map) reply(2).get("SDK_Param")).get("user_center"));

        // an SDK that reports a failed init without a message
        ((NuSDK) DataManager.Get("xd.sdk.NuSDK")).OnInitOver("fail", "");
        sdk(3, "Init", "{}");
        assertReply(reply(3), "Init", "Error");
    }

    @Test
    public void loginSwitchAccountAndLogout() {
        sdk(1, "Login", "{}");
        State.Account ann = emailLogin("ann@example.com");
        Map login = reply(1);
        assertReply(login, "Login", "Success");
        Map user = (Map) login.get("SDK_Param");
        assertEquals(String.valueOf(ann.uid), user.get("nu_user_id"));
        assertEquals("the token is Ann's session", ann, server.accountOfSession(ann.uid, (String) user.get("nu_token")));
        assertEquals(ann.avatar, NEOnlineHelper.getData(activity, "userAvatar", ""));

        // The game leaves the foreground and comes back: the lifecycle reaches the SDK's adapter, in order
        ShadowLog.clear();
        game.pause().stop();
        game.restart().resume();
        idle();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NUSDK_npsdk_abroad")) {
            calls.add(item.msg);
        }
        assertEquals(Arrays.asList("onPause", "onStop", "isAppOnForeground", "onRestart", "onStart", "onResume"), calls);

        sdk(2, "SwitchAccount", "{}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        tap(awaitFragment("SecondLoginFragment"), "next"); // the saved account, through ReLoginDialog
        Map again = reply(2);
        assertReply(again, "Login", "Success");
        assertEquals(String.valueOf(ann.uid), ((Map) again.get("SDK_Param")).get("nu_user_id"));

        sdk(3, "Logout", "{}");
        assertReply(reply(3), "Logout", "Success");
    }

    @Test
    public void loginClosedIsAFailure() {
        sdk(1, "Login", "{}");
        tap(loginScreen(), "close");
        assertReply(reply(1), "Login", "Fail");
    }

    @Test
    public void createProductAndPurchaseThroughGooglePlay() throws Exception {
        sdk(1, "Login", "{}");
        emailLogin("ann@example.com");
        reply(1);

        sdk(2, "CreateProduct", "{\"Purchase_Item_ID\":\"gem100\"}");
        assertEquals("gem100", ((Map) reply(2).get("SDK_Param")).get("nu_purchase_item_id"));

        googlePlayWillPay("tok-xd");
        String purchase = "{\"Product_ID\":\"gem100\",\"Product_Name\":\"100 gems\",\"Currency\":\"USD\","
                + "\"Product_Price\":99,\"Purchase_Count\":1,\"Purchase_Info\":\"info\",\"Purchase_URL\":\"url\"}";
        sdk(3, "Purchase", purchase);
        payWithGooglePlay();
        Map paid = reply(3);
        assertReply(paid, "Purchase", "Success");
        String order = (String) ((Map) paid.get("SDK_Param")).get("nu_tcd");
        assertEquals("google", server.pay.order(order).paidBy);
        assertEquals(99L, server.pay.order(order).price);

        // The next purchase is not paid on Google Play (the stand-in answers unpaid): the game hears Cancel
        sdk(4, "Purchase", purchase);
        payWithGooglePlay();
        assertReply(reply(4), "Purchase", "Cancel");
    }

    @Test
    public void exitHasNoExiterOfItsOwn() {
        sdk(1, "Exit", "{}");
        assertReply(reply(1), "Exit", "Fail");
    }

    @Test
    public void userCenterEventAndBindAccount() {
        sdk(1, "Login", "{}");
        tapLoginType(loginScreen(), 3);
        tapText(awaitFragment("MoreLoginFragment"), string("ne_sh_login_type_quick")); // a guest
        reply(1);

        sdk(2, "UserCenter", "{}");
        assertEquals(NeProfileActivity.class.getName(), started().getComponent().getClassName());
        sdk(3, "Event", "{\"Event_ID\":3}");
        assertEquals(NeProfileActivity.class.getName(), started().getComponent().getClassName());

        sdk(4, "BindAccount", "{}");
        Intent bind = started();
        assertEquals("the bind check sends a guest to the bind screen", NeBindAccountActivity.class.getName(),
                bind.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(NeBindAccountActivity.class, bind).setup().get();
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Map result = reply(4);
        assertReply(result, "BindAccount", "Success");
        assertEquals("bind_failure", ((Map) result.get("SDK_Param")).get("bind_result"));
    }

    /** The next activity the program starts (after the SDK's answers have come). */
    static Intent started() {
        await("an activity to start",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void roleDataIsHandedToTheSdk() {
        UnityEntry.Request("NuAnalytics", 1, "{\"event\":\"SetRole\",\"param\":{\"user_id\":\"r1\",\"user_name\":\"Ann\","
                + "\"level\":\"7\",\"zone_id\":\"z1\",\"zone_name\":\"Zone\",\"server_id\":\"s\",\"server_name\":\"S\","
                + "\"balance\":\"0\",\"party_id\":\"p\",\"party_name\":\"P\",\"vip_level\":\"1\"}}", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        boolean handed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            handed |= item.msg.contains("setRoleData: roleId = r1 roleName = Ann roleLevel = 7 zoneId = z1 zoneName = Zone");
        }
        assertTrue(handed);
    }
}
