/*
 * Logs in by email, then calls NPSDKHelper's real-name, anti-addiction, role and gift-code entries
 * and checks each listener call as text. All three listeners write to the same heard list, and
 * next() takes entries in order, so a test can mix calls and still check their sequence. Failures
 * come from the server's answers, from closing the account's sessions and from stopping the
 * server. Once stopped, the server stays down for the rest of that test.
 */
package com.netease.npsdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.npsdk.StandInTestBase;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.helper.NPSDKHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import standin.server.StandInServer;
import standin.server.State;
import standin.server.UserCenterService;

/**
 * J24: real name, anti-addiction, role info and gift codes, each from its NPSDKHelper call to its listener, from
 * the server's answer; and the failures: a refused id number, a wrong or used gift code, an ended session, no network.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServicesJobTest extends StandInTestBase {
    final LoginRecorder login = new LoginRecorder();
    final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    final NPInfoListener info = new NPInfoListener() {
        public void onCallBack(int code, String msg) {
            // Records code and message as "code:msg"; for example, code 0 with message 1 becomes
            // "0:1".
            heard.add(code + ":" + msg);
        }
    };
    final NPRealNameRegListener realName = new NPRealNameRegListener() {
        public void realNameRegSuccess(String msg) {
            heard.add("realNameRegSuccess:" + msg);
        }

        public void realNameRegFail(String msg) {
            heard.add("realNameRegFail:" + msg);
        }
    };
    final NPSubmitRoleListener role = new NPSubmitRoleListener() {
        public void submitSuccess() {
            heard.add("submitSuccess");
        }

        public void submitFail(String msg) {
            heard.add("submitFail:" + msg);
        }
    };

    String next() {
        await("a listener call", () -> !heard.isEmpty());
        return heard.remove(0);
    }

    /** An id number of someone born on 1 January of that many years ago. */
    static String idNumber(int age) {
        // The year is the current year minus age minus one, so age 12 puts the birth year 13 years
        // back and age 30 puts it 31 years back; the digits before and after it are fixed.
        return "110101" + (Calendar.getInstance().get(Calendar.YEAR) - age - 1) + "0101123X";
    }

    @Test
    public void realNameThenTheAntiAddictionQueryTellsAMinor() {
        State.Account account = loginByEmail(login, "ri@example.com");
        NPSDKHelper.antiAddictionQuery(activity, info);
        assertEquals("0:0", next()); // not verified yet

        NPSDKHelper.realNameRegister(activity, "Li Lei", "13800000020", idNumber(12), realName);
        assertEquals("realNameRegSuccess:SUCCESS", next());
        // The server's account now records the verification, and the SDK reports the user as
        // verified.
        assertEquals(1, account.verified);
        assertTrue(NPSDKHelper.isRealnameVerified(activity));

        NPSDKHelper.antiAddictionQuery(activity, info);
        // After a 12-year-old is registered, the query answers 1 in place of the earlier 0.
        assertEquals("0:1", next());
    }

    @Test
    public void anAdultsRoleIsSubmittedAndAGiftCodeGivesItsGiftOnce() {
        State.Account account = loginByEmail(login, "ro@example.com");
        NPSDKHelper.realNameRegister(activity, "Han Mei", "13800000021", idNumber(30), realName);
        assertEquals("realNameRegSuccess:SUCCESS", next());
        NPSDKHelper.antiAddictionQuery(activity, info);
        // An adult's registration makes the query answer 2.
        assertEquals("0:2", next());

        NPSDKHelper.submitRoleInfo(activity, new NPRoleInfo(1, "r-7", "Knight", "12", "s1", "Server One"), role);
        assertEquals("submitSuccess", next());
        // The server keeps submitted roles in order; this test submits only one.
        UserCenterService.Role submitted = UserCenterService.roles().get(0);
        assertEquals(account.uid, submitted.uid);
        assertEquals("Knight@Server One", submitted.name + "@" + submitted.serverName);

        NPSDKHelper.checkGiftCode(activity, "WELCOME2024", info);
        // The first use returns the code's gift as the message; the second use of the same code is
        // refused with code 8.
        assertEquals("0:100 gold", next());
        NPSDKHelper.checkGiftCode(activity, "WELCOME2024", info);
        assertEquals("8:gift code already used", next());
    }

    @Test
    public void refusedInputsReachTheListenersAsFailures() {
        loginByEmail(login, "rx@example.com");
        NPSDKHelper.checkGiftCode(activity, "NOSUCHCODE", info);
        assertEquals("8:invalid gift code", next());

        // "12345" is refused as an id number: the listener gets FAIL and the server's reason is
        // shown as a toast.
        NPSDKHelper.realNameRegister(activity, "Li Lei", "13800000022", "12345", realName);
        assertEquals("realNameRegFail:FAIL", next());
        assertTrue(ShadowToast.showedToast("invalid name, mobile or id number"));

        // An empty role id is refused, and the server's message is passed to submitFail.
        NPSDKHelper.submitRoleInfo(activity, new NPRoleInfo(1, "", "Nobody", "1", "s1", "Server One"), role);
        assertEquals("submitFail:missing role or server id", next());
    }

    @Test
    public void anEndedSessionAndNoNetworkFailTheCalls() {
        State.Account account = loginByEmail(login, "rz@example.com");
        // Once the sessions are closed, the server answers with code 12.
        server.closeSessions(account);
        NPSDKHelper.antiAddictionQuery(activity, info);
        assertEquals("12:session expired", next());

        StandInServer.stop();
        NPSDKHelper.antiAddictionQuery(activity, info);
        // Without a network each call reports in its own way: the query with code 12 and the
        // network-error resource string, the gift code with code 10 and a fixed message, the role
        // with that same fixed message, and real name with FAIL plus a toast.
        assertEquals("12:" + string("toastmsg_network_error"), next());
        NPSDKHelper.checkGiftCode(activity, "WELCOME2024", info);
        assertEquals("10:连接失败，请检查你的网络设置", next());
        NPSDKHelper.submitRoleInfo(activity, new NPRoleInfo(1, "r-1", "Knight", "1", "s1", "Server One"), role);
        assertEquals("submitFail:连接失败，请检查你的网络设置", next());
        NPSDKHelper.realNameRegister(activity, "Li Lei", "13800000023", idNumber(30), realName);
        assertEquals("realNameRegFail:FAIL", next());
        assertTrue(ShadowToast.showedToast(string("toastmsg_network_error")));
    }
}
