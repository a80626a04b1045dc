/*
 * Checks NEUnityAdapter the way a Unity game calls it. Each call names a game object and a method,
 * and the answer goes through UnityPlayer.UnitySendMessage, kept as [object, method, JSON] triples
 * in UnityPlayer.messages. sent() filters the triples for object "Game" and one method, so the
 * answers to init, login, pay, exit, common API and extend are checked apart although they share
 * one list. Pay answers result 2 with the order number, then 0 on success or 1 on failure. Login
 * answers 1 on success and 2 when the screen is closed, and logout answers 0 on the login method.
 */
package com.netease.nusdk.base;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.State;

/** J27: a Unity game's static calls on NEUnityAdapter, its answers in UnityPlayer.UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public class NEUnityAdapterTest extends AdapterTestBase {

    @Override
    protected void initGame() {
        NEUnityAdapter.initHandle = null; // a new process: the adapter's handler is made for this activity
        // Cleared so that message positions start at this test's init.
        UnityPlayer.messages.clear();
        NEUnityAdapter.onCreate(activity, "Game", "OnInit");
        NEUnityAdapter.setLoginListener(activity, "Game", "OnLogin");
    }

    /** The first count messages sent to Game.method, as JSON. */
    static List<JSONObject> sent(String method, int count) {
        // Refilled on every poll, since messages keep arriving while await retries.
        List<JSONObject> found = new ArrayList<JSONObject>();
        await(count + " " + method, () -> {
            // Cleared so that a retried poll doesn't count earlier matches twice.
            found.clear();
            // Iterated under the list's lock, so the loop never meets a list that is changing
            // under it.
            synchronized (UnityPlayer.messages) {
                for (String[] m : UnityPlayer.messages) {
                    if (m[0].equals("Game") && m[1].equals(method)) {
                        found.add(new JSONObject(m[2]));
                    }
                }
            }
            return found.size() >= count;
        });
        // Only the first count are returned, so later answers don't shift the positions being
        // checked.
        return found.subList(0, count);
    }

    @Test
    public void loginPurchaseAndLogout() throws Exception {
        // Init answers on its own method, before any login.
        assertEquals("success", sent("OnInit", 1).get(0).getString("tag"));
        NEUnityAdapter.login(activity, "Login");
        State.Account account = emailLogin("ann@example.com");

        JSONObject login = sent("OnLogin", 1).get(0);
        assertEquals("1", login.getString("result"));
        assertEquals(String.valueOf(account.uid), login.getJSONObject("userinfo").getString("channeluserid"));
        assertEquals("ann@example.com", login.getJSONObject("userinfo").getString("username"));

        googlePlayWillPay("tok-u");
        NEUnityAdapter.pay(activity, "Game", 99, "gem100", "USD", "100 gems", 1, "info", "url", "OnPay");
        // Result 2 carries the order number before the purchase is paid; the paid answer follows
        // as the second OnPay message.
        assertEquals("{\"result\":\"2\",\"data\":\"ORD1001\"}", sent("OnPay", 1).get(0).toString());
        payWithGooglePlay();
        assertEquals("{\"result\":\"0\",\"data\":\"pay succeeded. orderNumber = Pay success\"}",
                sent("OnPay", 2).get(1).toString());
        assertEquals("google", server.pay.order("ORD1001").paidBy);

        NEUnityAdapter.logout(activity, "Out");
        // Logout comes back on the login method, with result 0.
        assertEquals("0", sent("OnLogin", 2).get(1).getString("result"));
    }

    @Test
    public void payWithoutProductIdAndExtendedPay() throws Exception {
        NEUnityAdapter.login(activity, "Login");
        emailLogin("dee@example.com");
        sent("OnLogin", 1);
        // This overload takes no product id or currency.
        NEUnityAdapter.pay(activity, "Game", 99, "100 gems", 1, "info", "url", "OnPay");
        payWithGooglePlay(); // the store has no product without an id
        assertEquals("{\"result\":\"1\",\"data\":\"pay failed. errorcode = 3. error message = Google Fail\"}",
                sent("OnPay", 2).get(1).toString());
        // Order ORD1001 was made anyway, with an empty product id and CNY as its currency.
        assertEquals("/CNY", server.pay.order("ORD1001").productId + "/" + server.pay.order("ORD1001").currency);

        googlePlayWillPay("tok-e");
        // With "{}" as its extra JSON, payExtend keeps the given product and currency on order
        // ORD1002.
        NEUnityAdapter.payExtend(activity, "Game", 99, "100 gems", "gem100", "USD", "item1", "{}", 1, "info", "url", "OnPay");
        payWithGooglePlay();
        // Each pay here sends its order-number message before its result, so this pay's success is
        // the fourth OnPay message.
        assertEquals("{\"result\":\"0\",\"data\":\"pay succeeded. orderNumber = Pay success\"}",
                sent("OnPay", 4).get(3).toString());
        assertEquals("gem100/USD", server.pay.order("ORD1002").productId + "/" + server.pay.order("ORD1002").currency);

        // An empty string in place of the extra JSON fails with "parse remain error.".
        NEUnityAdapter.payExtend(activity, "Game", 99, "100 gems", "gem100", "USD", "item1", "", 1, "info", "url", "OnPay");
        assertEquals("{\"result\":\"1\",\"data\":\"pay failed. error message = parse remain error.\"}",
                sent("OnPay", 6).get(5).toString());
    }

    @Test
    public void errorAnswers() throws Exception {
        NEUnityAdapter.login(activity, "Login");
        tap(loginScreen(), "close");
        assertEquals("2", sent("OnLogin", 1).get(0).getString("result"));

        // No login succeeded, so the pay is refused with result 1.
        NEUnityAdapter.pay(activity, "Game", 600, "gems.60", "USD", "60 gems", 1, "info", "url", "OnPay");
        JSONObject pay = sent("OnPay", 1).get(0);
        assertEquals("1", pay.getString("result"));
        assertEquals("user id is null", pay.getString("data"));

        NEUnityAdapter.exit(activity, "Game", "OnExit");
        assertEquals("{\"result\":\"1\",\"data\":\"\"}", sent("OnExit", 1).get(0).toString());
    }

    @Test
    public void theOtherCallsReachTheSdkAndAnswerTheGame() throws Exception {
        NEUnityAdapter.setRoleData(activity, "r1", "Ann", "3", "z1", "Zone");
        NEUnityAdapter.callCommonApi(activity, "BindAccount", "", "Game", "OnApi");
        // The callbackmap names one callback method, while the extend answer itself goes to the
        // extendcallback method OnExtend.
        NEUnityAdapter.extend(activity, "any", "Game", "{\"callbackmap\":{\"callbackcount\":\"1\",\"callback1\":\"OnCb\"},"
                + "\"extendcallback\":\"OnExtend\"}");
        // Called with no user logged in, setData userCenter shows the not-logged-in toast checked
        // below.
        NEUnityAdapter.setData(activity, "userCenter", "");

        assertEquals("{\"index\":\"1\",\"tag\":\"BindAccount\",\"value\":\"bind_failure\"}", sent("OnApi", 1).get(0).toString());
        assertEquals("{\"customParams\":\"\"}", sent("OnExtend", 1).get(0).toString()); // no extend channel: no result
        assertEquals(string("toastmsg_user_notlogin"), ShadowToast.getTextOfLatestToast());
        // getData returns its answer directly rather than through UnitySendMessage.
        assertEquals("YES", NEUnityAdapter.getData(activity, "isUserCenterExist", ""));
    }
}
