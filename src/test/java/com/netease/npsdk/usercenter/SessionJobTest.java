package com.netease.npsdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.os.Environment;

import com.netease.npsdk.StandInTestBase;
import com.netease.npsdk.base.NPLoginMode;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.usercenter.protocol.LogoutProtocol;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.StandInServer;
import standin.server.State;

/**
 * J4 and J5 with a stored session: a saved account (SecondLoginFragment, ReLoginDialog), auto login after a restart
 * (AutoLoginDialog), custom login, switch account and logout; and the failures: an ended session, no network.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionJobTest extends StandInTestBase {
    final LoginRecorder first = new LoginRecorder();
    final LoginRecorder second = new LoginRecorder();

    @Test
    public void switchAccountThenTheSavedAccountLogsInAgain() {
        State.Account account = loginByEmail(first, "bo@example.com");
        NPSDKHelper.switchAccount(activity);
        idle();
        assertEquals("logoutSuccess:90881", first.events.get(first.events.size() - 1));
        assertFalse(NPUserCenter.instance().isLogined());

        NPSDKHelper.login(activity, second);
        tap(awaitFragment("SecondLoginFragment"), "next"); // the saved account, through ReLoginDialog

        assertEquals("loginSuccess:" + account.uid, awaitEvent(second));
        assertEquals(Integer.valueOf(4), server.requests.get(server.requests.size() - 1));
    }

    @Test
    public void aRestartLogsTheStoredSessionInAgain() {
        State.Account account = loginByEmail(first, "cy@example.com");
        String session = first.user.session_id;
        restart();

        NPSDKHelper.login(activity, second); // AutoLoginDialog

        assertEquals("loginSuccess:" + account.uid, awaitEvent(second));
        assertEquals(session, second.user.session_id);
        assertFalse("the session is kept in the app's own storage, not on shared storage",
                new File(Environment.getExternalStorageDirectory(), ".Android").exists());
    }

    @Test
    public void afterLogoutTheStoredSessionIsRefusedAndThePersonLogsInAgain() {
        final State.Account account = loginByEmail(first, "di@example.com");
        final String session = first.user.session_id;
        NPSDKHelper.logout(activity);
        await("the session to end", new Callable<Boolean>() {
            public Boolean call() {
                return server.accountOfSession(account.uid, session) == null;
            }
        });

        NPSDKHelper.login(activity, second); // AutoLoginDialog: 20100, then the e-mail screen again
        Fragment form = awaitFragment("NeEmailLoginFragment");
        assertTrue(ShadowToast.showedToast(string("toastmsg_login_fail")));
        assertTrue(second.events.isEmpty());
        type(form, "ed_email", "di@example.com");
        type(form, "ed_pass_word", "pw123456");
        tap(form, "email_login");

        assertEquals("loginSuccess:" + account.uid, awaitEvent(second));
    }

    @Test
    public void theLogoutProtocolTellsItsListenerOnce() {
        final State.Account account = loginByEmail(first, "fa@example.com");
        final String session = first.user.session_id;
        final List<String> told = new ArrayList<String>();
        final int toasts = ShadowToast.shownToastCount();
        new LogoutProtocol(activity, () -> told.add("logoutSuccess"));
        // at once, and again once the server has ended the session
        await("both logout messages", () -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals(null, server.accountOfSession(account.uid, session));

        assertEquals(Collections.singletonList("logoutSuccess"), told);
    }

    @Test
    public void customLoginWithTheHostsTokenAndAgainAfterARestart() throws Exception {
        NPSDKHelper.login(activity, NPLoginMode.CUSTOM_LOGIN, first);
        assertEquals("loginFail:CustomerLoginTokenInvalid", awaitEvent(first));

        State.Account account = server.create(State.PHONE, "13800000009", null);
        JSONObject token = new JSONObject().put("userId", account.uid).put("sessionId", server.openSession(account))
                .put("nickName", "Host player").put("account", "13800000009");
        LoginRecorder refused = new LoginRecorder();
        NPSDKHelper.saveCustomLoginInfo(activity, "no token", refused);
        assertEquals("loginFail:Json parsing error", awaitEvent(refused));
        assertFalse(NPUserCenter.instance().isLogined());
        NPSDKHelper.saveCustomLoginInfo(activity, token.toString(), second);
        assertEquals("loginSuccess:" + account.uid, awaitEvent(second));

        restart();
        assertTrue(NPSDKHelper.hasCustomLoginToken(activity));
        LoginRecorder third = new LoginRecorder();
        NPSDKHelper.login(activity, NPLoginMode.CUSTOM_LOGIN, third);
        assertEquals("loginSuccess:" + account.uid, awaitEvent(third));
    }

    @Test
    public void withTheServerDownTheLoginFailsWithTheNetworkMessage() {
        server.create(State.EMAIL, "ed@example.com", "pw123456");
        Fragment phone = phoneScreen(first);
        StandInServer.stop();
        tapLoginType(phone, 2);
        Fragment form = awaitFragment("NeEmailLoginFragment");
        type(form, "ed_email", "ed@example.com");
        type(form, "ed_pass_word", "pw123456");
        tap(form, "email_login");

        assertEquals("loginFail:" + string("toastmsg_network_error"), awaitEvent(first));
    }
}
