/*
 * Walks the user centre as a person would, from NPSDKHelper.showUserCenter through its activities,
 * and checks both the screens and the account state on the StandInServer. Taps, typed text and
 * returned results are driven by the helpers of UserCenterTestBase. Login events are collected by
 * one LoginRecorder and read in order with event(n), and toasts and asynchronous screen changes
 * are waited for with await. The failure tests stop the server or end the account's sessions once
 * the screens are open, so only the request that follows fails.
 */
package com.netease.npsdk.sh.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.login.gdpr.ConfirmWithDrawFragment;
import com.netease.npsdk.sh.login.gdpr.GdprManagerActivity;
import com.netease.npsdk.sh.profile.change.NeChangeAccountActivity;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;
import standin.server.State;

/**
 * J8: NPSDKHelper.showUserCenter and the user centre's pages: personal info, edit name, pick icon, the help pages,
 * account management, change account, logout, GDPR (withdraw consent, delete account), with the profile updates
 * reaching the server; and the failures: an ended session, no network.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobTest extends UserCenterTestBase {
    /**
     * One recorder per test; the login adds its first event, so events caused afterwards are read
     * from event(2).
     */
    final LoginRecorder login = new LoginRecorder();

    @Override
    public void configure(State.AppConfig config) {
        config.agreementUrl = StandInServer.root() + StandInServer.WEB_PATH + "/agreement";
        config.privacyUrl = StandInServer.root() + StandInServer.WEB_PATH + "/privacy";
    }

    /**
     * Opens the user centre and returns the NeProfileActivity it started.
     */
    NeProfileActivity userCentre() {
        NPSDKHelper.showUserCenter(activity);
        return open(NeProfileActivity.class);
    }

    /** The n-th event the login listener heard (1 = the first). */
    String event(final int n) {
        // Waits until at least n events have arrived, so event(2) also covers the one before it; n
        // is 1-based, hence n - 1.
        await("login listener event " + n, () -> login.events.size() >= n);
        return login.events.get(n - 1);
    }

    void awaitToast(final String text) {
        await("toast " + text, () -> ShadowToast.showedToast(text));
    }

    @Test
    public void theUserCentreShowsTheUserOpensItsPagesAndLogsOut() {
        loginByEmail(login, "uc@example.com");
        NeProfileActivity profile = userCentre();
        assertEquals("uc@example.com", text(profile, "user_name"));

        tapText(profile, string("ne_sh_privacy_policy"));
        NeUserHelpActivity privacy = open(NeUserHelpActivity.class);
        assertEquals(string("ne_sh_privacy_policy"), text(privacy, "user_help"));
        // The WebView's last requested URL must be the privacyUrl set in configure.
        assertEquals(server.config.privacyUrl, shadowOf((WebView) view(privacy, "help_web")).getLastLoadedUrl());
        tap(privacy, "rl_back");
        assertTrue(privacy.isFinishing());

        tapText(profile, string("ne_sh_user_agreement"));
        NeUserHelpActivity agreement = open(NeUserHelpActivity.class);
        assertEquals(server.config.agreementUrl, shadowOf((WebView) view(agreement, "help_web")).getLastLoadedUrl());

        tapText(profile, string("user_profile_account_mannger"));
        NeWebViewActivity manage = open(NeWebViewActivity.class);
        String url = shadowOf((WebView) view(manage, "ne_sh_webview")).getLastLoadedUrl();
        // Account management opens NPConst.USER_MANNAGE with a query string that includes
        // type=email for an email login.
        assertTrue(url, url.startsWith(NPConst.USER_MANNAGE + "?") && url.contains("type=email"));

        tap(profile, "change_user");
        // change_user logs out: the logout is the second event, after the login, and the user
        // centre closes.
        assertEquals("logoutSuccess:90881", event(2));
        assertTrue(profile.isFinishing());
        assertFalse(NPUserCenter.instance().isLogined());
    }

    @Test
    public void aNewNameAndAPickedIconReachTheServerAndTheScreensShowThem() {
        State.Account account = loginByEmail(login, "ed@example.com");
        NeProfileActivity profile = userCentre();
        tap(profile, "user_profile");
        // openForResult, so returnResult can later pass the child's result back to this screen.
        NePersonalInfoActivity info = openForResult(profile, NePersonalInfoActivity.class);

        tap(info, "channge_user_name");
        NeEditUserNameActivity edit = openForResult(info, NeEditUserNameActivity.class);
        type(edit, "edit_user_name", "Neo");
        tap(edit, "save");
        // Saving is asynchronous; the edit screen finishes only after the save, which is why
        // account.nickname is checked after the wait.
        await("the name saved", edit::isFinishing);
        assertEquals("Neo", account.nickname);
        assertTrue(ShadowToast.showedToast(string("toastmsg_save_success")));
        // Hands the edit screen's result back to the info screen, which then shows the new name.
        returnResult(edit, info);
        assertEquals("Neo", text(info, "user_name"));

        tap(info, "change_user_icon");
        NeSelectUserIconActivity icons = openForResult(info, NeSelectUserIconActivity.class);
        final GridView grid = (GridView) view(icons, "select_user_icon_grid_view");
        // The avatars come from the server, so the wait is for the adapter to be set and all four
        // children to be laid out.
        await("the avatars", () -> grid.getAdapter() != null && grid.getChildCount() == 4);
        View third = grid.getChildAt(2);
        // Position 2 is the third avatar, which is why the saved URL must end with a3.png.
        grid.performItemClick(third, 2, grid.getItemIdAtPosition(2));
        tap(icons, "save");
        await("the icon saved", icons::isFinishing);
        assertTrue(account.avatar, account.avatar.endsWith("/bs/avatar/a3.png"));
        assertEquals(account.avatar, UserInfo.getAvatarUrl());
        returnResult(icons, info);

        tap(info, "rl_back");
        // The new name also reaches the profile screen once the info screen returns its result.
        returnResult(info, profile);
        assertEquals("Neo", text(profile, "user_name"));
    }

    @Test
    public void changeAccountLogsInAnotherAccountAndClosesTheUserCentre() {
        loginByEmail(login, "ca@example.com");
        State.Account other = server.create(State.EMAIL, "cb@example.com", "secret99");
        NeProfileActivity profile = userCentre();
        tap(profile, "change_account");
        NeChangeAccountActivity change = open(NeChangeAccountActivity.class);

        tapText(change, string("ne_sh_login_type_email")); // the only saved account is this one: the login types
        type(change, "ed_email", "cb@example.com");
        type(change, "ed_pass_word", "secret99");
        tap(change, "email_login");

        // The change is reported as changeAccount with the other account's uid, UserInfo switches
        // to it, and both screens close.
        assertEquals("changeAccount:" + other.uid, event(2));
        assertEquals(other.uid, UserInfo.getUserId());
        assertTrue(change.isFinishing());
        assertTrue(profile.isFinishing());
    }

    /** A person in the EU (the app asks for privacy consent) logs in, accepts the data declaration, opens GDPR. */
    GdprManagerActivity gdprPage(State.Account account) {
        // The flag is set before restart, so the restarted SDK logs in with privacy consent asked
        // for.
        server.config.privacyFlag = 1;
        restart();
        account.country = "DE";
        // Login type 2 on the phone screen leads to the email form awaited next; the password must
        // match the one the callers created the account with.
        tapLoginType(phoneScreen(login), 2);
        Fragment form = awaitFragment("NeEmailLoginFragment");
        type(form, "ed_email", account.name);
        type(form, "ed_pass_word", "pw123456");
        tap(form, "email_login");
        Fragment declare = awaitFragment(ConfirmWithDrawFragment.class.getName()); // the EU data declaration
        // Both declaration boxes are ticked before confirm, and only then is loginSuccess expected
        // as the first event.
        tap(declare, "privacy_button");
        tap(declare, "age_button");
        tap(declare, "confirm");
        assertEquals("loginSuccess:" + account.uid, event(1));

        tapText(userCentre(), "GDPR");
        return open(GdprManagerActivity.class);
    }

    @Test
    public void gdprWithdrawingConsentLeadsToDeletingTheAccount() throws Exception {
        State.Account account = server.create(State.EMAIL, "eu@example.com", "pw123456");
        GdprManagerActivity gdpr = gdprPage(account);
        tap(gdpr, "withdraw_consent");
        assertEquals(string("ne_sh_withdraw_consent"), text(gdpr, "title"));
        tap(gdpr, "confirm"); // "disagree" is the choice shown
        tap(gdpr, "delete");
        // The delete page lists the account's games from the server, so the wait is for their name
        // to appear.
        await("the delete page", () -> shows(gdpr, "Stand-in Game")); // the account's games, from the server
        assertEquals(string("ne_sh_delete_account"), text(gdpr, "title"));

        type(gdpr, "ed_delete", "delete it");
        tap(gdpr, "confirm");
        // A wrong confirmation text only shows a toast, and the account stays on the server
        // unchanged.
        assertTrue(ShadowToast.showedToast(string("ne_sh_incorrect_input")));
        assertEquals(account, server.account(account.uid));
        // The exact text required is the string resource ne_sh_confirm_delete_content.
        type(gdpr, "ed_delete", string("ne_sh_confirm_delete_content"));
        Thread.sleep(1000); // the page's click filter reads the wall clock
        tap(gdpr, "confirm");

        // The exit page is recognised by its back view being INVISIBLE; by then the account and
        // its email lookup are gone from the server.
        await("the exit page", () -> view(gdpr, "back").getVisibility() == View.INVISIBLE);
        assertNull(server.account(account.uid));
        assertNull(server.find(State.EMAIL, "eu@example.com"));
        // Back is sent straight to onKeyDown, and idle runs whatever it posts before the check
        // that the page stayed open.
        gdpr.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse("Back leaves the exit page open", gdpr.isFinishing());
    }

    @Test
    public void withoutNetworkTheDeletePageIsNotShownAndTheTitleStays() {
        GdprManagerActivity gdpr = gdprPage(server.create(State.EMAIL, "ev@example.com", "pw123456"));
        // The server stops only after the GDPR page is open, so only the delete request fails.
        StandInServer.stop();
        tap(gdpr, "delete_account");

        awaitToast(string("toastmsg_network_error"));
        // The GDPR title and the withdraw option remain, so the delete page never replaced them.
        assertEquals(string("ne_sh_gdpr_title"), text(gdpr, "title"));
        assertTrue(view(gdpr, "withdraw_consent").isShown());
    }

    @Test
    public void anEndedSessionOrNoNetworkKeepsTheOldName() {
        State.Account account = loginByEmail(login, "ex@example.com");
        NeProfileActivity profile = userCentre();
        tap(profile, "user_profile");
        NePersonalInfoActivity info = openForResult(profile, NePersonalInfoActivity.class);
        tap(info, "channge_user_name");
        NeEditUserNameActivity edit = openForResult(info, NeEditUserNameActivity.class);

        // First failure, an ended session: the session expired toast shows and the edit screen
        // stays open.
        server.closeSessions(account);
        type(edit, "edit_user_name", "Zed");
        tap(edit, "save");
        awaitToast("session expired");
        assertFalse(edit.isFinishing());

        // Second failure, no network, with the same name still typed; after both failures the
        // server and UserInfo still hold the email as the name.
        StandInServer.stop();
        tap(edit, "save");
        awaitToast(string("toastmsg_network_error"));
        assertFalse(edit.isFinishing());
        assertEquals("ex@example.com", account.nickname);
        assertEquals("ex@example.com", UserInfo.getUserName());
    }
}
