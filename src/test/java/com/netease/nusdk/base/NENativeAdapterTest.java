/*
 * Covers NENativeAdapter, whose answers go to the native callbacks of the libNEGame library.
 * NativeGame.received() returns them as newline-separated lines of the form "<callback> <args>".
 * initGame loads the library and clears what it received before init_listener. The two init lines
 * therefore come first in every test. Tests wait for a line count and check lines by position.
 */
package com.netease.nusdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.game.NativeGame;
import standin.server.State;

/** J28: a native game's calls on NENativeAdapter, its answers in the native callbacks of the game stand-in (libNEGame). */
@RunWith(RobolectricTestRunner.class)
public class NENativeAdapterTest extends AdapterTestBase {

    @Override
    protected void initGame() {
        System.loadLibrary("NEGame"); // the game's library, loaded by the game before it calls the adapter
        // Clears what an earlier test's game received, so line positions start at this init.
        NativeGame.clear();
        NENativeAdapter.init_listener(activity, AT_ONCE);
    }

    /** The first count lines the game received. */
    static List<String> received(int count) {
        // received() is read again on every poll; split drops trailing empty strings, so a final
        // newline adds no line.
        await(count + " native callbacks", () -> NativeGame.received().split("\n").length >= count);
        return Arrays.asList(NativeGame.received().split("\n")).subList(0, count);
    }

    @Test
    public void loginPurchaseAndLogout() throws Exception {
        NENativeAdapter.login("Login");
        State.Account account = emailLogin("bob@example.com");

        // Index 2 follows the two init lines, "onInitResponse success " and "initNative".
        String login = received(3).get(2);
        // The token is matched as \w+ because the server issues it; the line is also passed as the
        // message so a mismatch shows it.
        assertTrue(login, login.matches("onLoginSuccess user\\{id=0,channelUserId=" + account.uid
                + ",userName=bob@example.com,token=\\w+,channelId=SNOWFISH,productCode=SNOWFISH} LoginSuccess"));

        googlePlayWillPay("tok-n");
        NENativeAdapter.purchase(99, "gem100", "USD", "100 gems", 1, "info", "url");
        // Unlike the Lua game, the native game learns the order number through onOderNo before the
        // person pays.
        assertEquals("onOderNo ORD1001", received(4).get(3));
        payWithGooglePlay();
        assertEquals("onSuccess pay succeeded. orderNumber = Pay success", received(5).get(4));
        assertEquals("google", server.pay.order("ORD1001").paidBy);

        NENativeAdapter.logout("Out");
        assertEquals("onLogout switchAccount", received(6).get(5));
    }

    @Test
    public void errorAnswers() {
        NENativeAdapter.login("Login");
        tap(loginScreen(), "close");
        NENativeAdapter.purchase(600, "gems.60", "USD", "60 gems", 1, "info", "url");
        NENativeAdapter.exit();

        // The whole list of five is compared, so no other callback may come between these answers.
        assertEquals(Arrays.asList("onInitResponse success ", "initNative", "onLoginFailed UserCloseUI LoginFailed",
                "onFailed user id is null", "onNoExiterProvide"), received(5));
    }

    @Test
    public void theOtherCallsReachTheSdkAndAnswerTheGame() {
        NENativeAdapter.setRoleData("r1", "Ann", "3", "z1", "Zone");
        NENativeAdapter.callCommonApi("BindAccount", "");
        // The common-API answer comes through onCommonApiResponse as the third line, after the two
        // init lines.
        assertEquals("onCommonApiResponse 1 BindAccount bind_failure", received(3).get(2));
        assertNull(NENativeAdapter.extend("any", 2)); // no extend channel
        // getData returns its answer directly, without a callback line.
        assertEquals("YES", NENativeAdapter.getData("isUserCenterExist", ""));
    }
}
