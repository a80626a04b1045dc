/*
 * Tests SdkController with no real adapter. LoaderActivity hands out a ClassLoader that logs every
 * class name asked for and returns RecordingFactory under the name
 * NEAdapterLocator.adapterFactory() gives. The controller's reflective lookup therefore lands on
 * proxies that log each call. The static lists calls and loaded and the field userListener are
 * shared by the proxies and the tests, and are cleared in setUp. Tests check the order of the
 * logged calls, the listener the controller registers, and the main-looper timing of login against
 * logout.
 */
package com.netease.nusdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.netease.nusdk.base.IActivityStub;
import com.netease.nusdk.base.IAdapterFactory;
import com.netease.nusdk.base.ICharger;
import com.netease.nusdk.base.IExiter;
import com.netease.nusdk.base.IExtend;
import com.netease.nusdk.base.IUserManager;
import com.netease.nusdk.base.NEAdapterLocator;
import com.netease.nusdk.helper.NEOnlineInitListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J3-J6: init, lifecycle, login and logout through SdkController to the factory its reflection path loads. */
@RunWith(RobolectricTestRunner.class)
public class SdkControllerTest {
    /**
     * Static because the proxies and the loader write to it from objects made where no test
     * instance is at hand; setUp clears it.
     */
    static final List<String> calls = new ArrayList<String>();
    static final List<String> loaded = new ArrayList<String>();
    /**
     * The second argument of the last setUserListener call, kept so a test can check which object
     * the controller registered.
     */
    static Object userListener;

    /** Records "method:firstNonActivityArg" for every call on the stub and the user manager. */
    static <T> T recorder(Class<T> type) {
        // One proxy per interface, and every call returns null whatever its return type.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method m, Object[] args) {
                if (m.getName().equals("setUserListener")) {
                    userListener = args[1];
                }
                // Only args[1] is logged, so a call with just the activity logs its bare name, as
                // onCreate does, while logout(activity, "Out") logs "logout:Out".
                calls.add(m.getName() + (args != null && args.length > 1 ? ":" + args[1] : ""));
                return null;
            }
        }));
    }

    /** What the class loader hands out under the name the locator gives. */
    public static class RecordingFactory implements IAdapterFactory {
        /**
         * Each factory gets its own proxies, but all of them log into the same static calls list.
         */
        final IActivityStub stub = recorder(IActivityStub.class);
        final IUserManager users = recorder(IUserManager.class);
        public IActivityStub activityStub() { return stub; }
        public ICharger charger() { return null; }
        public IExtend extend() { return null; }
        public IUserManager userManager() { return users; }
        public IExiter exiter() { return null; }
    }

    public static class LoaderActivity extends Activity {
        @Override
        public ClassLoader getClassLoader() {
            // A new wrapping loader on each call, which hands every other name on to the
            // activity's own loader.
            return new ClassLoader(super.getClassLoader()) {
                @Override
                public Class<?> loadClass(String name) throws ClassNotFoundException {
                    // Every name is logged, so a test can see which classes the controller asked
                    // for and in what order.
                    loaded.add(name);
                    // The name comes from NEAdapterLocator itself, so the test follows whatever
                    // name the locator returns.
                    return name.equals(NEAdapterLocator.adapterFactory()) ? RecordingFactory.class : super.loadClass(name);
                }
            };
        }
    }

    SdkController controller;
    Activity activity;

    @Before
    public void setUp() {
        calls.clear();
        loaded.clear();
        userListener = null;
        // A fresh controller for each test, so nothing it held in an earlier test carries over.
        controller = new SdkController();
        activity = Robolectric.buildActivity(LoaderActivity.class).setup().get();
    }

    @Test
    public void initLoadsTheLocatorsFactoryAnswersSuccessAndListensForLogins() {
        final String[] answer = new String[2];
        controller.init(activity, new NEOnlineInitListener() {
            @Override
            public void onResponse(String result, String msg) {
                answer[0] = result;
                answer[1] = msg;
            }
        });
        // Runs whatever init posted to the main looper before the answer is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("success", ""), Arrays.asList(answer));
        // The locator class is the first name asked for; the factory's name, taken from it, is
        // asked for later.
        assertEquals(NEAdapterLocator.class.getName(), loaded.get(0));
        assertTrue(loaded.contains(NEAdapterLocator.adapterFactory()));
        assertTrue(controller.getAdapterFactory(activity) instanceof RecordingFactory);
        // Init forwards onCreate to the stub, then registers the controller itself as the user
        // listener.
        assertEquals(Arrays.asList("onCreate", "setUserListener:" + controller), calls);
        assertSame(controller, userListener);
    }

    @Test
    public void eachLifecycleCallReachesItsOwnStubCall() {
        controller.onAppCreate(activity);
        controller.onAppStart(activity);
        controller.onAppResume(activity);
        controller.onAppPause(activity);
        controller.onAppStop(activity);
        controller.onAppRestart(activity);
        controller.onAppDestroy(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy"),
                calls);
    }

    @Test
    public void loginWaits200msOnTheHandlerWhileLogoutGoesAtOnce() {
        controller.login(activity, "Login");
        controller.logout(activity, "Out");
        // Logout is logged before the looper runs at all, while login isn't yet.
        assertEquals(Arrays.asList("logout:Out"), calls);

        // At 199 ms login still hasn't run; one more millisecond reaches the 200 ms delay, and it
        // runs after logout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertEquals(1, calls.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.asList("logout:Out", "login:Login"), calls);
    }
}
