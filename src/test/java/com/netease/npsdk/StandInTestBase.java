package com.netease.npsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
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

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
    public Activity activity;
    public State server;

    @Before
    public void startServerAndSdk() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        server = StandInServer.state;
        configure(server.config);
        NPConst.INIT_SUCCESS = false;
        AccountInfoInSdcard.setAccountInfoCacheNull(); // a new process: the file cache of the last test's files
        bindFloatViewService();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ActivityStubImpl().onCreate(activity);
        await("init", new Callable<Boolean>() {
            public Boolean call() {
                return NPConst.INIT_SUCCESS;
            }
        });
    }

    /** Robolectric binds services to null unless told what a bind gives: the float button's real service. */
    public static void bindFloatViewService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
                Robolectric.setupService(FloatViewService.class).onBind(null));
    }

    /** A restart of the game: the activity ends, a new process and activity init the SDK again. */
    public void restart() {
        new ActivityStubImpl().onDestroy(activity);
        idle();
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
        idle();
    }

    /** A person logs in with a new e-mail account; gives the account. */
    public State.Account loginByEmail(LoginRecorder listener, String email) {
        State.Account account = server.create(State.EMAIL, email, "pw123456");
        tapLoginType(phoneScreen(listener), 2);
        Fragment form = awaitFragment("NeEmailLoginFragment");
        type(form, "ed_email", email);
        type(form, "ed_pass_word", "pw123456");
        tap(form, "email_login");
        assertEquals("loginSuccess:" + account.uid, awaitEvent(listener));
        return account;
    }

    /** Changes the app config before init (silent style, consent versions, ...). */
    public void configure(State.AppConfig config) {
    }

    /** The game's activity ends as the adapter ends it (NPSDKHelper.onDestroy). */
    @After
    public void endActivity() {
        idle();
        new ActivityStubImpl().onDestroy(activity);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (30 s at most). */
    public static void await(String what, Callable<Boolean> condition) {
        long end = System.nanoTime() + 30_000_000_000L;
        try {
            while (true) {
                idle();
                if (condition.call()) {
                    return;
                }
                if (System.nanoTime() > end) {
                    throw new AssertionError("timed out waiting for " + what + "; toast: "
                            + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "; server requests "
                            + StandInServer.state.requests);
                }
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
        return recorder.events.get(0);
    }

    /** The shown fragment of that tag on the game activity, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T fragment(String tag) {
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    public <T extends Fragment> T awaitFragment(final String tag) {
        await(tag, new Callable<Boolean>() {
            public Boolean call() {
                Fragment f = fragment(tag);
                return f != null && f.isAdded() && (f.getView() != null || f instanceof DialogFragment);
            }
        });
        return fragment(tag);
    }

    /** The view of a dialog fragment. */
    public static View root(Fragment fragment) {
        if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
            return ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
        }
        return fragment.getView();
    }

    public View view(Fragment fragment, String idName) {
        View v = root(fragment).findViewById(ResourceUtils.getResourceId(activity, idName));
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
        View v = found.get(0);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    private static void collect(View v, String text, List<TextView> found) {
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
        public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        public volatile NPUserInfo user;

        public void loginSuccess(NPUserInfo info) {
            user = info;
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
