/*
 * Runs a full login through SdkController under Robolectric and checks both ends of it. Init and a
 * login listener record what the game receives in one shared list. The login UI is then tapped
 * through to a quick login. The test waits for the fake server to record a login report and takes
 * that report's third field as the user id. The server must hold that id as a guest account, and
 * the game must have seen init success and then a login with that same id, in that order.
 */
package com.netease.nusdk.npsdk.stub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.npsdk.StandInTestBase;
import com.netease.nusdk.bridge.SdkController;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlineUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J3/J4 through the nusdk adapter: SdkController's init and login end in the game's listener and in the order service's login report. */
@RunWith(RobolectricTestRunner.class)
public class AdapterLoginTest extends StandInTestBase {

    @Test
    public void aLoginThroughTheAdapterReachesTheGameAndIsReportedToTheOrderService() {
        // Collects each callback the game side receives, in arrival order; the final toString
        // comparison depends on that order.
        final List<String> game = new ArrayList<String>();
        SdkController controller = new SdkController();
        controller.init(activity, (result, msg) -> game.add("init:" + result));
        controller.setLoginListener(new NEOnlineLoginListener() {
            public void onLoginSuccess(NEOnlineUser user, Object tag) {
                game.add("login:" + user.getChannelUserId());
            }

            public void onLoginFailed(String logInfo, Object tag) {
                game.add("failed:" + logInfo);
            }

            public void onLogout(Object tag) {
            }

            public void onSwitchAccount(NEOnlineUser user, Object tag) {
            }
        });
        controller.login(activity, "Login");
        // Runs queued main-looper work for 200 ms of shadow time before awaitFragment looks for
        // the login screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        tapLoginType(awaitFragment("NeLoginFragment"), 3);
        tapText(awaitFragment("MoreLoginFragment"), string("ne_sh_login_type_quick"));
        await("the order service's login report", () -> !server.loginReports.isEmpty());

        // The third field of the first report is read as a numeric account id; a non-numeric value
        // would make parseLong throw.
        String uid = server.loginReports.get(0)[2];
        assertEquals("guest", server.account(Long.parseLong(uid)).kind);
        assertEquals("[init:success, login:" + uid + "]", game.toString());
    }
}
