/*
 * Covers what happens around a login beyond the form itself: a silent login, captcha challenges,
 * the terms screen and an announcement. Tests that change server.config call restart() so the SDK
 * reads the new configuration before logging in.
 */
package com.netease.npsdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;

import com.netease.npsdk.StandInTestBase;
import com.netease.npsdk.helper.NPSDKHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import standin.server.State;

/** J4's steps around a login: the silent style, the captcha retry, the consent and the announcement. */
@RunWith(RobolectricTestRunner.class)
public class LoginStepsTest extends StandInTestBase {
    final LoginRecorder listener = new LoginRecorder();

    @Test
    public void silentStyleLogsAGuestInWithoutAskingAnything() {
        server.config.loginStyle = 1;
        // remove(5) drops the entry at index 5 of the login types, which the comment gives as
        // Google's, so the silent login falls back to a guest.
        server.config.loginTypes.remove(5); // no Google: the first login is a guest's
        restart();

        // No screen is tapped: with loginStyle 1, login() finishes on its own.
        NPSDKHelper.login(activity, listener);

        String event = awaitEvent(listener);
        assertEquals("loginSuccess:" + listener.user.user_id, event);
        assertEquals(State.GUEST, server.account(listener.user.user_id).kind);
    }

    /** The captcha stand-in's dialog, passed as a person would. */
    void passCaptcha() {
        await("the captcha", new Callable<Boolean>() {
            public Boolean call() {
                // Checking isShowing keeps the second wait from returning the first captcha, which
                // has been dismissed but stays the latest dialog until a new one appears.
                return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
            }
        });
        AlertDialog captcha = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Pressing the positive button passes the captcha.
        captcha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void theServerAsksForACaptchaForTheSmsCodeAndForTheLoginAndBothAreRetried() {
        // Setting a captcha code makes the server ask for a captcha on both the SMS request and
        // the login; each pass is counted in captchasPassed.
        server.captchaCode = 3109;
        Fragment phone = phoneScreen(listener);
        type(phone, "moble_number", "13800000005");
        tap(phone, "next");
        passCaptcha();
        Fragment verify = awaitFragment("VerifyCodeFragment");
        type(verify, "ed_code", server.smsCodes.get("13800000005"));
        passCaptcha();

        String event = awaitEvent(listener);
        assertEquals("loginSuccess:" + server.find(State.PHONE, "13800000005").uid, event);
        assertEquals(2, server.captchasPassed.size());
    }

    @Test
    public void newTermsAreShownAndAgreedToOnce() {
        server.config.agreementShowFlag = 1;
        server.config.agreementVersion = 3;
        server.config.privacyVersion = 2;
        restart();
        State.Account account = server.create(State.EMAIL, "fay@example.com", "pw123456");

        tapLoginType(phoneScreen(listener), 2);
        Fragment form = awaitFragment("NeEmailLoginFragment");
        type(form, "ed_email", "fay@example.com");
        type(form, "ed_pass_word", "pw123456");
        tap(form, "email_login");
        // With agreementShowFlag 1, the terms screen comes before the login ends, and agreeing
        // stores the server's versions on the account.
        tap(awaitFragment("NeUserProtocolSureFragment"), "btn_agree");

        assertEquals("loginSuccess:" + account.uid, awaitEvent(listener));
        assertEquals(3, account.agreementVersion);
        assertEquals(2, account.privacyVersion);
    }

    @Test
    public void declinedTermsFailTheLogin() {
        server.config.agreementShowFlag = 1;
        server.config.agreementVersion = 3;
        restart();

        tapLoginType(phoneScreen(listener), 3);
        tapText(awaitFragment("MoreLoginFragment"), string("ne_sh_login_type_quick"));
        // Declining with btn_cancle fails the login with cancle_user_protocol.
        tap(awaitFragment("NeUserProtocolSureFragment"), "btn_cancle");

        assertEquals("loginFail:cancle_user_protocol", awaitEvent(listener));
    }

    @Test
    public void anAnnouncementIsShownBeforeTheLoginEnds() {
        server.config.notice = "{\"type\":2,\"version\":4,\"url\":\"\"}";
        restart();

        tapLoginType(phoneScreen(listener), 3);
        tapText(awaitFragment("MoreLoginFragment"), string("ne_sh_login_type_quick"));
        Fragment announcement = awaitFragment("NeAnnouncementFragment");
        // While the announcement is open, no login event has been sent yet.
        assertTrue(listener.events.isEmpty());
        tap(announcement, "close");

        assertTrue(awaitEvent(listener).startsWith("loginSuccess:"));
    }
}
