/*
 * Logs in through the login screens by phone and SMS code, by phone and password, by email and
 * password, and as a guest. Each test checks the LoginRecorder's event and user against the
 * accounts the server holds. Typing and tapping go through the fragments' views by resource name.
 */
package com.netease.npsdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import com.netease.npsdk.StandInTestBase;
import com.netease.npsdk.sh.tool.AccountUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.State;

/** J4: the login screens, each login type from NPSDKHelper.login to the listener, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends StandInTestBase {
    final LoginRecorder listener = new LoginRecorder();

    @Test
    public void phoneAndTheSmsCodeTheServerSent() {
        Fragment phone = phoneScreen(listener);
        type(phone, "moble_number", "13800000001");
        tap(phone, "next");
        Fragment verify = awaitFragment("VerifyCodeFragment");
        // The code is the one the server stored for that number; typing it finishes the login,
        // with no tap after it.
        type(verify, "ed_code", server.smsCodes.get("13800000001"));

        String event = awaitEvent(listener);
        assertEquals("loginSuccess:" + server.find(State.PHONE, "13800000001").uid, event);
        assertEquals("13800000001", listener.user.user_name);
        // fragment() gives null once the dialog is gone, so this checks that the login screens
        // closed after success.
        assertEquals(null, fragment("VerifyCodeFragment")); // the login dialogs are closed
        await("the device report", () -> !server.statistics.isEmpty());
        // After login the device report reaches the server, and the first one carries tag 1.
        assertTrue(server.statistics.get(0).contains("\"tag\":1"));
    }

    @Test
    public void phoneAndPassword() {
        State.Account account = server.create(State.PHONE, "13800000002", "secret");
        Fragment phone = phoneScreen(listener);
        type(phone, "moble_number", "13800000002");
        tap(phone, "password_login");
        Fragment password = awaitFragment("NePhoneLoginFragment");
        type(password, "ed_pass_word", "secret");
        tap(password, "next");

        assertEquals("loginSuccess:" + account.uid, awaitEvent(listener));
    }

    @Test
    public void eMailAndPassword() {
        State.Account account = loginByEmail(listener, "ann@example.com");
        assertEquals("ann@example.com", listener.user.user_name);
        // The session id the listener got is live on the server for that uid.
        assertEquals(account.uid, server.accountOfSession(account.uid, listener.user.session_id).uid);
    }

    @Test
    public void guestGetsANewUidWhoseSessionIsKeptAsTheGuestPassword() {
        Fragment phone = phoneScreen(listener);
        tapLoginType(phone, 3);
        tapText(awaitFragment("MoreLoginFragment"), string("ne_sh_login_type_quick"));

        String event = awaitEvent(listener);
        State.Account guest = server.account(listener.user.user_id);
        assertEquals("loginSuccess:" + guest.uid, event);
        assertEquals(State.GUEST, guest.kind);
        // For a guest, the session id is stored locally as the guest password.
        assertEquals(listener.user.session_id, AccountUtil.getGuestPwd(activity));
    }

    @Test
    public void aWrongPasswordFailsWithTheServersMessage() {
        server.create(State.PHONE, "13800000003", "secret");
        Fragment phone = phoneScreen(listener);
        type(phone, "moble_number", "13800000003");
        tap(phone, "password_login");
        Fragment password = awaitFragment("NePhoneLoginFragment");
        type(password, "ed_pass_word", "guess");
        tap(password, "next");

        // The failure carries the server's message unchanged.
        assertEquals("loginFail:wrong password", awaitEvent(listener));
    }
}
