/*
 * Provides helpers that take an activity the code under test started from Robolectric's record of
 * started intents, build it with setup() and hand it back, and that find views by resource name to
 * type into, tap and read them. Each helper that looks at views first moves the paused main
 * looper's clock forward, so posted layout and click-filter delays have run. Results go back by
 * passing the finished child's result to the parent's shadow, which pairs it with the request
 * through the intent.
 */
package com.netease.npsdk.sh.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.npsdk.StandInTestBase;
import com.netease.npsdk.utils.ResourceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's own activities (user centre, bind, GDPR, change account) driven as a person would: an activity the code
 * starts is opened as the system would open it, taps come more than the screens' one-second click filter apart,
 * and a finished activity's result goes back to the activity that asked for it.
 */
public abstract class UserCenterTestBase extends StandInTestBase {

    /** Awaits the next activity the code starts, which must be of that type, and opens it. */
    public <T extends Activity> T open(Class<T> type) {
        Intent intent = started(type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Awaits the next activity the code starts and gives its intent (not opened). */
    public Intent started(Class<? extends Activity> type) {
        await(type.getSimpleName() + " to start",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Compares the explicit component's class name, so an activity of another type started
        // next fails here instead of being opened as the wrong class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the activity the parent started for a result. */
    public <T extends Activity> T openForResult(Activity parent, Class<T> type) {
        // Unlike started(), this does not wait: the parent must already have called
        // startActivityForResult, and the queue read is the parent's own, not the application's.
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        assertTrue("no activity started for a result", started != null);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** The child has finished: its result goes to the parent that started it. */
    public void returnResult(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        // Robolectric pairs the result with the pending request through the child's intent, which
        // is the one openForResult built it from, so the parent's onActivityResult gets the
        // original request code.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle();
    }

    /** Lets time pass (the click filters, layout) and runs what is due. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public View view(Activity activity, String idName) {
        // A short pass lets pending layout and posted view changes run before the lookup.
        pass(20);
        View v = activity.findViewById(ResourceUtils.getResourceId(activity, idName));
        assertTrue("no view " + idName, v != null);
        return v;
    }

    public void type(Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
        // idle() runs work posted by text watchers, so a screen that reacts to typed input has
        // moved on before the test continues.
        idle();
    }

    public void tap(Activity activity, String idName) {
        tap(view(activity, idName));
    }

    public static void tap(View v) {
        // 1100 ms is more than the one-second click filter, so a tap right after an earlier one is
        // not dropped.
        pass(1100);
        // performClick returns false when no click listener is set, so an unwired view fails the
        // test.
        assertTrue("not clickable", v.performClick());
        idle();
    }

    public String text(Activity activity, String idName) {
        return ((TextView) view(activity, idName)).getText().toString();
    }

    /** Taps the view that shows that text (or its nearest parent that takes clicks). */
    public static void tapText(View root, String text) {
        pass(20);
        List<View> found = new ArrayList<View>();
        // Matches are gathered depth first from the root, so found.get(0) is the first matching
        // view in tree order.
        collect(root, text, found);
        assertTrue("no text " + text, !found.isEmpty());
        View v = found.get(0);
        // A label is often a bare TextView inside a clickable row; climbing stops at the first
        // ancestor with a listener, or at the top view whose parent is not a View, where tap()
        // fails if that view takes no clicks.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    public static void tapText(Activity activity, String text) {
        tapText(activity.getWindow().getDecorView(), text);
    }

    /** Whether a view of the activity shows that text. */
    public static boolean shows(Activity activity, String text) {
        pass(20);
        List<View> found = new ArrayList<View>();
        collect(activity.getWindow().getDecorView(), text, found);
        return !found.isEmpty();
    }

    static void collect(View v, String text, List<View> found) {
        // contentEquals compares the whole displayed text, so a partial text does not match.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            found.add(v);
        }
        // Every child is visited whether or not it is visible, so shows() is true for a view that
        // is present but hidden.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, found);
            }
        }
    }
}
