/*
 * Exercises NELuaAdaper the way a Lua game calls it. Callbacks are registered as integer function
 * handles, and every answer appears in LuaBridge.calls as "call <handle> <payload>", followed by
 * "release <handle>" for a handle used once. The init handle 1 is released right after its answer.
 * The login handle 2 stays, so login and logout both answer on it, while the pay and exit handles
 * are released after their single answer. Tests wait for a count of bridge calls and compare them
 * in order, so each answer's position is part of what is checked.
 */
package com.netease.nusdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.npsdk.utils.LogHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.lua.LuaBridge;
import standin.server.State;

/** J29: a Lua game's calls on NELuaAdaper, its answers through the Lua bridge stand-in (Lua function handles). */
@RunWith(RobolectricTestRunner.class)
public class NELuaAdaperTest extends AdapterTestBase {
    /**
     * The handle numbers the tests pass for each callback; they reappear in the bridge lines.
     */
    static final int INIT = 1, LOGIN = 2, PAY = 3, EXIT = 4;

    @Override
    protected void initGame() {
        LuaBridge.calls.clear();
        NELuaAdaper.mLuaInitCallbackFunc = NELuaAdaper.mLuaLoginCallBackFunc = -1; // a new process
        NELuaAdaper.init(activity, AT_ONCE);
        NELuaAdaper.setInitListener(INIT);
        NELuaAdaper.setLoginListener(LOGIN);
    }

    /** The first count calls the bridge got. */
    static List<String> calls(int count) {
        // Waits until at least count calls have arrived, then copies under the list's lock so the
        // copy is made while nothing changes the list.
        await(count + " Lua bridge calls", () -> LuaBridge.calls.size() >= count);
        synchronized (LuaBridge.calls) {
            return new ArrayList<String>(LuaBridge.calls.subList(0, count));
        }
    }

    @Test
    public void loginPurchaseAndLogout() throws Exception {
        // Init answers on handle 1 and releases it at once, before any login.
        assertEquals(Arrays.asList("call 1 {\"result\":\"success\",\"msg\":\"\"}", "release 1"), calls(2));
        NELuaAdaper.login("Login");
        State.Account account = emailLogin("cy@example.com");

        // Index 2 is the third bridge line, after the two init lines; stripping the prefix leaves
        // the JSON payload.
        JSONObject login = new JSONObject(calls(3).get(2).substring("call 2 ".length()));
        assertEquals("success", login.getString("result"));
        assertEquals(String.valueOf(account.uid), login.getString("channelUserId"));
        assertEquals("cy@example.com", login.getString("userName"));

        googlePlayWillPay("tok-l");
        NELuaAdaper.pay(99, "100 gems", "gem100", "USD", 1, "info", "url", PAY);
        payWithGooglePlay();
        // Indexes 3 and 4 are the pay answer on handle 3 and its release; the first pay after the
        // server reset is order ORD1001.
        assertEquals(Arrays.asList("call 3 pay succeeded. orderNumber = Pay success", "release 3"), calls(5).subList(3, 5));
        assertEquals("google", server.pay.order("ORD1001").paidBy);

        NELuaAdaper.logout("Out");
        // Logout answers on the still-registered login handle 2, with msg switchAccount.
        assertEquals("call 2 {\"result\":\"logout\",\"msg\":\"switchAccount\"}", calls(6).get(5));
    }

    @Test
    public void errorAnswers() {
        NELuaAdaper.login("Login");
        tap(loginScreen(), "close");
        NELuaAdaper.pay(600, "60 gems", "gems.60", "USD", 1, "info", "url", PAY);
        NELuaAdaper.exit(EXIT);

        // Closing the screen gives a fail with reason UserCloseUI on handle 2, which isn't
        // released. Pay and exit, made with no user logged in, each answer once and release their
        // handle.
        assertEquals(Arrays.asList("call 2 {\"result\":\"fail\",\"msg\":\"LoginFailed\",\"reason\":\"UserCloseUI\"}",
                "call 3 user id is null", "release 3", "call 4 FAILD", "release 4"), calls(7).subList(2, 7));
    }

    @Test
    public void theOtherCallsReachTheSdk() {
        NELuaAdaper.setRoleData("r1", "Ann", "3", "z1", "Zone");
        NELuaAdaper.setDataInt("level", 3);
        NELuaAdaper.setDataBoolean("setDebug", false);
        // Both false and true are checked, so the flag is seen to follow the value and not merely
        // be set.
        assertFalse(LogHelper.debug);
        NELuaAdaper.setDataBoolean("setDebug", true);
        assertTrue(LogHelper.debug);
        assertNull(NELuaAdaper.extend("any", 2, 5)); // no extend channel
        assertTrue(NELuaAdaper.isMusicEnabled());
    }
}
