/*
 * Base for Robolectric tests that run the SDK end to end against StandInServer. Before each test
 * it starts and resets the server, lets the subclass change the app config, inits the SDK on a new
 * Activity through the adapter and waits for NPConst.INIT_SUCCESS; endActivity destroys that
 * activity afterwards. The helpers find fragments by tag and views by resource name, and they type
 * and tap, idling the main looper after each action so that posted work runs. Static SDK state
 * that outlives a test (INIT_SUCCESS, the account file cache) is cleared by hand before every
 * init, and restart repeats those steps.
 */
package com.netease.npsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.app.Fragment;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.sh.floatview.FloatViewService;
import com.netease.npsdk.sh.tool.AccountInfoInSdcard;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.npsdk.stub.ActivityStubImpl;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.StandInServer;
import standin.server.State;

/**
 * The SDK's jobs against the stand-in server: a fresh server state and a game activity, the SDK initialised as the
 * nusdk adapter does it (ActivityStubImpl.onCreate), and the helpers a test drives the screens with. The server
 * answers over real HTTP on background threads, so await() idles the main looper until a condition holds.
 */
public abstract class StandInTestBase {
    /**
     * Replaced by restart; fragment, view and resource lookups all go through the current
     * activity.
     */
    public Activity activity;
    /**
     * The server's state after reset: tests add accounts to it and read the requests it recorded.
     */
    public State server;

    @Before
    public void startServerAndSdk() throws Exception {
        StandInServer.start();
        // reset follows start, so every test begins from the same server state whichever test ran
        // before.
        StandInServer.reset();
        server = StandInServer.state;
        // Called before the SDK is created, so the subclass's changes are what the app config
        // request returns.
        configure(server.config);
        // Cleared before onCreate; otherwise the await below would pass at once on the flag that
        // the previous test left true.
        NPConst.INIT_SUCCESS = false;
        AccountInfoInSdcard.setAccountInfoCacheNull(); // a new process: the file cache of the last test's files
        // Done before onCreate, because the init it starts may bind the float service.
        bindFloatViewService();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ActivityStubImpl().onCreate(activity);
        await("init", new Callable<Boolean>() {
            public Boolean call() {
                return NPConst.INIT_SUCCESS;
            }
        });
    }

    /**
     * Robolectric binds services to null unless told what a bind gives: the float button's real service. Told before
     * the service's creation idles the main looper, which may run a bind of an init answered after the last test.
     */
    public static void bindFloatViewService() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<FloatViewService> service = Robolectric.buildService(FloatViewService.class);
        // onBind(null) is called on the service instance before create(), and the returned binder
        // is what every later bindService for this component receives.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
                service.get().onBind(null));
        service.create();
    }

    /** WeChat on the device as the WeChat SDK looks for it: its certificate (the one the SDK carries) and a pay entry. */
    public static void installWeChat() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The signature is read by reflection from the WeChat SDK's own constant, so the package's
        // certificate matches whatever that constant holds.
        weChat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                ConstantsAPI.WXApp.WXAPP_MSG_ENTRY_CLASSNAME);
        // Installed through Robolectric's package manager, so package queries see this name,
        // signature and meta-data.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /**
     * WeChat takes the app's request (awaited) and answers as WeChat does: the SDK's response bundle with WeChat's
     * token, sent from WeChat's package to the app's entry activity, which opens.
     */
    public static void answerAsWeChat(Class<? extends Activity> entry, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        // Waits until the app has started an activity, checks that it went to WeChat's package,
        // and consumes it with getNextStartedActivity, so the next started activity is the entry
        // activity.
        await("the request to WeChat", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = app.getPackageName();
        answer.targetClassName = entry.getName();
        answer.bundle = new Bundle();
        // resp.toBundle writes the response as the SDK reads it back, and the token entry goes
        // into the same bundle.
        resp.toBundle(answer.bundle);
        answer.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // The wrapper overrides getPackageName to return WeChat's package, so the answer is sent
        // as if from WeChat.
        MMessageActV2.send(new ContextWrapper(app) {
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, answer);
        // send has started the entry activity through the app; building it from that recorded
        // intent runs its onCreate with the answer.
        Robolectric.buildActivity(entry, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** A restart of the game: the activity ends, a new process and activity init the SDK again. */
    public void restart() {
        // Unlike startServerAndSdk, restart neither restarts nor resets the server, and it does
        // not call configure, so accounts and recorded requests from before the restart remain.
        new ActivityStubImpl().onDestroy(activity);
        idle();
        // Cleared after the destroy has been idled, so the await below waits for the new init and
        // not for the old one.
        NPConst.INIT_SUCCESS = false;
        AccountInfoInSdcard.setAccountInfoCacheNull();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ActivityStubImpl().onCreate(activity);
        await("init", new Callable<Boolean>() {
            public Boolean call() {
                return NPConst.INIT_SUCCESS;
            }
        });
    }

    /** NPSDKHelper.login on a fresh install shows the phone screen (app config type 0). */
    public Fragment phoneScreen(LoginRecorder listener) {
        NPSDKHelper.login(activity, listener);
        return awaitFragment("NeLoginFragment");
    }

    /** Taps one of the phone screen's other login types: 1, 2, 3 and "more". */
    public void tapLoginType(Fragment phoneScreen, int index) {
        ((ViewGroup) view(phoneScreen, "login_types")).getChildAt(index).performClick();
        // Idling lets the click's posted work run before the caller looks for the next screen.
        idle();
    }

    /** A person logs in with a new e-mail account; gives the account. */
    public State.Account loginByEmail(LoginRecorder listener, String email) {
        // The account exists on the server before the form is filled in, with the same password
        // that is typed below.
        State.Account account = server.create(State.EMAIL, email, "pw123456");
        // Child 2 of the login_types row leads to NeEmailLoginFragment, which the next line waits
        // for.
        tapLoginType(phoneScreen(listener), 2);
        Fragment form = awaitFragment("NeEmailLoginFragment");
        type(form, "ed_email", email);
        type(form, "ed_pass_word", "pw123456");
        tap(form, "email_login");
        // awaitEvent returns the recorder's first event, so the listener passed in must not have
        // heard anything before this login.
        assertEquals("loginSuccess:" + account.uid, awaitEvent(listener));
        return account;
    }

    /** Changes the app config before init (silent style, consent versions, ...). */
    public void configure(State.AppConfig config) {
    }

    /** The game's activity ends as the adapter ends it (NPSDKHelper.onDestroy). */
    @After
    public void endActivity() {
        // Idling first lets work posted by the test finish while the activity still lives, before
        // onDestroy runs.
        idle();
        new ActivityStubImpl().onDestroy(activity);
        // Idling again runs what onDestroy posted, so it does not spill into the next test.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (30 s at most). */
    public static void await(String what, Callable<Boolean> condition) {
        // 30 seconds in nanoseconds; nanoTime is used because it does not jump with the wall
        // clock.
        long end = System.nanoTime() + 30_000_000_000L;
        // The handler below passes assertion and runtime failures on unchanged, and wraps a
        // checked exception from the condition or the sleep's interrupt in an AssertionError.
        try {
            while (true) {
                // Idling before each check matters: the condition often turns true only once a
                // server answer posted to the main looper has run.
                idle();
                if (condition.call()) {
                    return;
                }
                // The time-out message adds the latest toast and the server's recorded requests,
                // which show where the flow stopped.
                if (System.nanoTime() > end) {
                    throw new AssertionError("timed out waiting for " + what + "; toast: "
                            + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "; server requests "
                            + StandInServer.state.requests);
                }
                // The short sleep gives background HTTP threads time to progress between idles.
                Thread.sleep(5);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Awaits the recorder's first event. */
    public static String awaitEvent(final LoginRecorder recorder) {
        await("a login listener event", new Callable<Boolean>() {
            public Boolean call() {
                return !recorder.events.isEmpty();
            }
        });
        // Always returns the first event, even when more have arrived; tests that need later
        // events read recorder.events.
        return recorder.events.get(0);
    }

    /** The shown fragment of that tag on the game activity, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T fragment(String tag) {
        // The cast is unchecked, so a wrong T fails only where the caller uses the fragment.
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    public <T extends Fragment> T awaitFragment(final String tag) {
        await(tag, new Callable<Boolean>() {
            public Boolean call() {
                Fragment f = fragment(tag);
                // A fragment counts as shown once it is added and has a view; a dialog fragment
                // counts once it is added, since it may have no content view of its own.
                return f != null && f.isAdded() && (f.getView() != null || f instanceof DialogFragment);
            }
        });
        return fragment(tag);
    }

    /** The view of a dialog fragment. */
    public static View root(Fragment fragment) {
        // A dialog fragment's views live in its dialog's window, so the search starts at the decor
        // view; a fragment without a dialog falls back to its own view.
        if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
            return ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
        }
        return fragment.getView();
    }

    public View view(Fragment fragment, String idName) {
        // The id is looked up by resource name at run time through ResourceUtils, against the
        // current activity.
        View v = root(fragment).findViewById(ResourceUtils.getResourceId(activity, idName));
        // Fails with the id's name rather than with a later NullPointerException.
        assertTrue("no view " + idName, v != null);
        return v;
    }

    public void type(Fragment fragment, String idName, String text) {
        ((TextView) view(fragment, idName)).setText(text);
        idle();
    }

    public void tap(Fragment fragment, String idName) {
        view(fragment, idName).performClick();
        idle();
    }

    /** Taps the view that shows that text (or its parent when the text view itself has no click listener). */
    public void tapText(Fragment fragment, String text) {
        List<TextView> found = new ArrayList<TextView>();
        collect(root(fragment), text, found);
        assertTrue("no text " + text, !found.isEmpty());
        // Only the first match in depth-first order is tapped, so a text shown twice picks the one
        // earlier in the view tree.
        View v = found.get(0);
        // Climbs until a view has a click listener or the parent is not a View; if no view on the
        // way has a listener, the topmost one gets the click.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    private static void collect(View v, String text, List<TextView> found) {
        // contentEquals compares the characters of any CharSequence, so styled text matches as
        // well.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            found.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, found);
            }
        }
    }

    public String string(String name) {
        return ResourceUtils.getString(activity, name);
    }

    /** A login listener that keeps what it hears, e.g. "loginSuccess:10001". */
    public static class LoginRecorder implements NPLoginListener {
        /**
         * Synchronized because the SDK may report from other threads while the test thread polls
         * through await.
         */
        public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Volatile for the same reason: it is written by the listener calls and read by the test
         * thread.
         */
        public volatile NPUserInfo user;

        public void loginSuccess(NPUserInfo info) {
            user = info;
            // Each event is a name, then a colon and the user id, which assertions compare as a
            // whole string.
            events.add("loginSuccess:" + info.user_id);
        }

        public void loginFail(String msg) {
            events.add("loginFail:" + msg);
        }

        public void loginUiClose() {
            events.add("loginUiClose");
        }

        public void changeAccount(NPUserInfo info) {
            user = info;
            events.add("changeAccount:" + info.user_id);
        }

        public void logoutSuccess(int code, String msg) {
            events.add("logoutSuccess:" + code);
        }
    }
}
