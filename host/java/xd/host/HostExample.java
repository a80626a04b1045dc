/*
 * Runs the app inside a Robolectric test and drives it from a script. run() prepares the device
 * side and opens the splash, then takes one step per input line: a step calls UnityEntry, changes
 * StandInServer.state or the billing products, or acts on the views on screen. After every step
 * the main looper runs and openAndClose turns started and finished activities into screen changes.
 * The screens list is the shared state: open pushes onto it, openAndClose pops from it, and
 * windows, top and view read it to decide which windows count as shown. permissionDialog holds at
 * most one pending request, from open until answerPermission.
 */
package xd.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.netease.npsdk.sh.floatview.FloatViewService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import standin.server.StandInServer;
import xd.app.SplashActivity;
import xd.unity.UnityEntry;

/**
 * The host's part that Unity and the device play, for trying the program here: Android (Robolectric)
 * starts the app from its manifest and its launcher activity, the splash hands on to the game
 * activity, the app's package is installed signed with the device's certificate, and the SDK's servers
 * run on their stand-in. Then each input line is one step:
 * <pre>
 *   request KEY TASK_ID JSON      UnityEntry.Request(KEY, TASK_ID, JSON, true)
 *   register KEY                  UnityEntry.SetRegisted(KEY, true)
 *   type ID_NAME TEXT             types TEXT into the view with that id name on the top window
 *   type-sms ID_NAME              types the last SMS code that the server sent into that view
 *   tap ID_NAME [INDEX]           taps that view (or its child at INDEX) as a finger: the view, or its nearest
 *                                 parent or list that takes taps, if it is shown and enabled
 *   tap-text TEXT                 taps the view that shows TEXT in the same way
 *   back                          presses Back on the top screen (dialog or activity)
 *   screen                        prints the texts shown on the top window
 *   wait MILLIS                   lets the program run that long
 *   product ID PRICE CURRENCY TITLE  puts a product in the Play store (price in the currency's units)
 *   account phone|email ID PASSWORD  creates that account on the server, as its registration page does
 *   grant PERMISSION / deny PERMISSION  answers the pending permission request as the person does
 *   allow-overlay                 allows drawing over other apps (the float button), as in the settings
 * </pre>
 * After each step, as Android does, the host opens each activity of this app that the program asked for, with
 * its intent, and when one finishes it hands its result back to the activity that asked (onActivityResult).
 * Lines starting with # are skipped. Each message sent to Unity, and each SMS the server sends, is printed.
 * Input: the file named by the system property host.input, or standard input.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /** The device's signing certificate, with which the host installs the app (fixed bytes of this host's own). */
    private static final byte[] DEVICE_CERTIFICATE = {0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86,
            (byte) 0xf7, 0x0d, 0x01, 0x01, 0x0b, 0x05, 0x00, 0x03, 0x01, 0x00};

    /** An activity the host opened: who asked for it, with which intent and request code (-1: no result). */
    private static final class Screen {
        /**
         * Drives this activity's lifecycle; its get() is the live activity that isFinishing, the
         * results and the window look-ups read.
         */
        final ActivityController<? extends Activity> controller;
        /**
         * Gets this activity's result when it finishes; null for the first screen, which nothing
         * opened.
         */
        final Activity requester;
        final Intent intent;
        /**
         * Negative means no result is expected, so openAndClose hands nothing back when this
         * screen closes.
         */
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Activity requester, Intent intent, int requestCode) {
            this.controller = controller;
            this.requester = requester;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /** The open activities, the top one last. */
    private final List<Screen> screens = new ArrayList<>();
    /** The system's permission dialog that the program asked for and the person hasn't answered yet. */
    private Screen permissionDialog;

    /**
     * The whole session is one JUnit test: device setup, the splash hand-off, then the step loop
     * until the input ends. An exception from any step, such as an unknown view or a number that
     * won't parse, ends the test.
     */
    @Test
    public void run() throws Exception {
        // Started before any activity of the app exists, so whatever the first screens send has
        // something to answer it.
        StandInServer.start();
        // Robolectric binds services to null unless told what a bind gives: the SDK's float button service
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
                Robolectric.setupService(FloatViewService.class).onBind(null));
        // Sets the installed package's signatures to DEVICE_CERTIFICATE alone, before the first
        // activity opens, so any signature check the app makes sees that certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(DEVICE_CERTIFICATE)};
        // The launcher path: the splash opens with no requester and -1 and becomes the bottom
        // screen. 500 ms lets its posted work run, openAndClose opens what it started, and 1000 ms
        // lets that settle.
        open(new Intent(app, SplashActivity.class), null, -1);
        run(500);
        openAndClose();
        run(1000);

        // An absent or empty property means standard input; a file that can't be opened throws
        // here and ends the test.
        String input = System.getProperty("host.input");
        BufferedReader reader = new BufferedReader(input == null || input.isEmpty()
                ? new InputStreamReader(System.in) : new FileReader(input));
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // Splitting into at most four parts lets a request's JSON keep its spaces in part[3].
            // Steps that end in free text split the line again (type into 3 parts, tap-text into
            // 2, product into 5). A step with too few words throws ArrayIndexOutOfBoundsException.
            String[] part = line.split(" ", 4);
            switch (part[0]) {
                case "request":
                    // With no JSON an empty object is sent; TASK_ID must parse as an int.
                    UnityEntry.Request(part[1], Integer.parseInt(part[2]), part.length > 3 ? part[3] : "{}", true);
                    break;
                case "register":
                    UnityEntry.SetRegisted(part[1], true);
                    break;
                // The text is everything after the id name, so "type name a b" sets "a b". The
                // view must be a TextView or the cast fails.
                case "type":
                    ((TextView) view(part[1])).setText(line.split(" ", 3)[2]);
                    break;
                // Reads the code at the moment of the step, so it must come after the step that
                // makes the server send one.
                case "type-sms":
                    ((TextView) view(part[1])).setText(StandInServer.state.lastSmsCode);
                    break;
                case "tap":
                    View tapped = view(part[1]);
                    // With an INDEX the named view must be a ViewGroup; its child then goes
                    // through the same parent walk as a plain tap.
                    tap(part.length > 2 ? ((ViewGroup) tapped).getChildAt(Integer.parseInt(part[2])) : tapped);
                    break;
                case "tap-text":
                    tapText(line.split(" ", 2)[1]);
                    break;
                case "back":
                    View top = top();
                    // Down then up, as a real key press arrives, so views that act on the up event
                    // see a whole press. It goes to the top window's root, so an open dialog gets
                    // it before the activity under it.
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    break;
                case "screen":
                    print(top(), "  ");
                    break;
                case "wait":
                    run(Long.parseLong(part[1]));
                    break;
                case "product":
                    // Worked example: "product gem 0.99 USD Gem pack" gives price "$0.99", since
                    // USD's symbol in Locale.US is "$", and price_amount_micros 990000, since
                    // movePointRight(6) turns 0.99 into 990000. longValue drops any digits past
                    // the sixth decimal place.
                    String[] product = line.split(" ", 5);
                    BigDecimal price = new BigDecimal(product[2]);
                    BillingClient.putProduct(new SkuDetails(new JSONObject().put("productId", product[1])
                            .put("type", BillingClient.SkuType.INAPP).put("title", product[4])
                            .put("price", Currency.getInstance(product[3]).getSymbol(Locale.US) + product[2])
                            .put("price_amount_micros", price.movePointRight(6).longValue())
                            .put("price_currency_code", product[3]).toString()));
                    break;
                case "account":
                    // part[3] holds the rest of the line, so the password is everything after the
                    // id, spaces included.
                    StandInServer.state.create(part[1], part[2], part[3]);
                    break;
                case "grant":
                case "deny":
                    // The step's own name picks the answer. The permission must be named in full,
                    // as the app requested it.
                    answerPermission(part[1], part[0].equals("grant"));
                    break;
                case "allow-overlay":
                    // Only changes the setting; the app sees the new value the next time it
                    // checks.
                    ShadowSettings.setCanDrawOverlays(true);
                    break;
                default:
                    // An unknown step is only printed; the looper and openAndClose still run after
                    // it.
                    System.out.println("unknown step: " + part[0]);
            }
            // 300 ms after every step lets posted work and server answers arrive; openAndClose
            // then applies any activity the step started or finished.
            run(300);
            openAndClose();
        }
    }

    /** Runs the main looper for the given time, in steps, so that answers from other threads get in. */
    private static void run(long millis) throws InterruptedException {
        // Rounds up to whole 50 ms slices: 300 gives six slices, 120 gives three (150 ms of looper
        // time). Each slice first sleeps 20 ms of real time so that other threads, such as network
        // answers, can post to the main looper before it idles.
        for (long done = 0; done < millis; done += 50) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Android's part: the activities that finished are closed and their results handed to the activities that
     * asked; the activities that the program asked for are opened over the top one (another app's are shown only).
     */
    private void openAndClose() throws Exception {
        // Walks from the top down, so removing index i leaves the lower indices unchanged.
        for (int i = screens.size() - 1; i >= 0; i--) {
            Screen screen = screens.get(i);
            if (!screen.controller.get().isFinishing()) continue;
            screens.remove(i);
            screen.controller.pause().stop().destroy();
            // The screen below comes back only when the removed one was on top. It is restarted
            // before the result and resumed after, as Android calls onActivityResult between
            // onStart and onResume.
            if (i > 0 && i == screens.size()) screens.get(i - 1).controller.restart();
            // The requester gets the finished activity's own result code and data, matched by the
            // intent it was started with.
            if (screen.requestCode >= 0) {
                ShadowActivity finished = shadowOf(screen.controller.get());
                shadowOf(screen.requester).receiveResult(screen.intent, finished.getResultCode(), finished.getResultIntent());
            }
            if (i > 0 && i == screens.size()) screens.get(i - 1).controller.resume();
        }
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult next; (next = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivityForResult()) != null; ) {
            // Each drained entry goes in front of those drained before it, so the list ends in the
            // reverse of the order the queue gave them.
            started.add(0, next);
        }
        // Empties the application's record of started activities, so the next round sees only new
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (ShadowActivity.IntentForResult next : started) {
            // The requester is the top at that moment, which after a pushed open is the activity
            // just opened; a parked permission request, another app's intent or a reused
            // singleTask screen leave the top unchanged.
            Activity requester = screens.isEmpty() ? null : screens.get(screens.size() - 1).controller.get();
            open(next.intent, requester, next.requestCode);
        }
        // Activities just opened may start more, so the rounds repeat until one starts nothing.
        if (!started.isEmpty()) {
            run(300);
            openAndClose();
        }
    }

    /**
     * Plays the system's part for one started intent: a permission request is parked, an intent
     * that no activity of this package resolves is only printed, a singleTask activity already
     * open gets onNewIntent, and anything else is built and pushed as the new top.
     */
    private void open(Intent intent, Activity requester, int requestCode) throws Exception {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            // Only one request is kept; a second before the answer replaces the first.
            permissionDialog = new Screen(null, requester, intent, requestCode);
            System.out.println("(the system asks for " + String.join(", ",
                    intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + ")");
            return;
        }
        android.content.pm.ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0);
        // Resolution uses the app's manifest; null means nothing matches. Activities of other
        // packages are never started here.
        if (resolved == null || !resolved.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("(another app is asked to open " + intent + ")");
            return;
        }
        // A singleTask match reuses the open instance; the screens above it stay where they are.
        for (Screen screen : screens) {
            if (screen.controller.get().getClass().getName().equals(resolved.activityInfo.name)
                    && resolved.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                screen.controller.newIntent(intent);
                return;
            }
        }
        // The old top is paused and stopped before the new activity is created. The first screen
        // has no requester and nothing under it.
        if (requester != null) screens.get(screens.size() - 1).controller.pause().stop();
        Class<? extends Activity> type = Class.forName(resolved.activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible, so it
        // is on screen when the step ends.
        screens.add(new Screen(Robolectric.buildActivity(type, intent).setup(), requester, intent, requestCode));
    }

    /** The person's answer on the system's permission dialog, handed back as that dialog's activity result. */
    private void answerPermission(String permission, boolean grant) {
        // With nothing pending the step is only printed, and the permission state stays unchanged.
        if (permissionDialog == null) {
            System.out.println("no permission request is pending");
            return;
        }
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        } else {
            // A denial also sets the rationale flag, so the app can tell that the person has
            // refused once.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
            shadowOf(permissionDialog.requester.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // Results cover every name of the original request, read back from the current grant
        // state, so a name this step didn't mention reports whatever it already was.
        String[] names = permissionDialog.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int p = 0; p < results.length; p++) {
            results[p] = permissionDialog.requester.checkSelfPermission(names[p]);
        }
        shadowOf(permissionDialog.requester).receiveResult(permissionDialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // Cleared so that a second answer reports that nothing is pending.
        permissionDialog = null;
    }

    /** The root views of the windows shown: those of activities under the top one are hidden. */
    private List<View> windows() throws Exception {
        // Reads the window manager's private list of root views through reflection. Looping over a
        // copy keeps changes made to that list during the loop from disturbing it.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> shown = new ArrayList<>();
        for (View view : new ArrayList<View>((List<View>) views.get(instance))) {
            if (view.getVisibility() == View.VISIBLE) shown.add(view);
        }
        // Every screen but the last loses its decor view, so a step sees only the top activity and
        // the windows over it.
        for (int i = 0; i < screens.size() - 1; i++) {
            shown.remove(screens.get(i).controller.get().getWindow().getDecorView());
        }
        return shown;
    }

    /** The top window of the app (windows drawn over other apps, such as the float button, aside). */
    private View top() throws Exception {
        // The scan stops above index 0, so the first shown window is returned as the fallback even
        // when its type is a system one. Windows of type FIRST_SYSTEM_WINDOW and above are passed
        // over. With no window shown, get(0) throws.
        List<View> shown = windows();
        for (int i = shown.size() - 1; i > 0; i--) {
            if (((WindowManager.LayoutParams) shown.get(i).getLayoutParams()).type
                    < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) return shown.get(i);
        }
        return shown.get(0);
    }

    /** The view with that id name, looked for from the top window down. */
    private View view(String idName) throws Exception {
        // An unknown name gives id 0. The windows are searched from the last one down, so a
        // dialog's view wins over an activity's view with the same id.
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> shown = windows();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View found = shown.get(i).findViewById(id);
            if (found != null) return found;
        }
        throw new IllegalArgumentException("no view " + idName + " on screen");
    }

    /**
     * A finger's tap: it reaches the view, or the nearest parent (or list) that takes taps, and only if that is shown
     * and enabled.
     */
    private static void tap(View view) {
        // Climbs past views that don't take taps but stops below an AdapterView. Worked example: a
        // non-clickable TextView inside a non-clickable list row climbs to the row, then gets an
        // item click at the row's position.
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        // isShown needs every ancestor visible and attached, so a view inside a hidden layout is
        // refused too.
        if (!view.isShown() || !view.isEnabled()) {
            System.out.println("can't tap: the view is hidden or disabled");
        } else if (!view.isClickable() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    /**
     * Taps the first match, searching windows from the top down and each window depth-first; the
     * text must equal the whole shown text.
     */
    private void tapText(String text) throws Exception {
        List<View> shown = windows();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View found = withText(shown.get(i), text);
            if (found != null) {
                tap(found);
                return;
            }
        }
        throw new IllegalArgumentException("no text " + text + " on screen");
    }

    /**
     * Searches depth-first in child order. A view that isn't visible hides its whole subtree.
     * contentEquals compares characters, so styled text matches its plain characters.
     */
    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Prints each TextView that is visible and not empty, with its id's entry name or an empty
     * name. The indent never grows, so nesting doesn't show.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println(indent + name + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
