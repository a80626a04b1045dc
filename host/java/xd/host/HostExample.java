package xd.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.npsdk.sh.floatview.FloatViewService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;
import xd.app.SplashActivity;
import xd.unity.UnityEntry;

/**
 * The host's part that Unity plays on a device, for trying the program here: Android (Robolectric)
 * starts the app from its manifest and its launcher activity, the splash hands on to the game
 * activity, and the SDK's servers run on their stand-in. Then each input line is one step:
 * <pre>
 *   request KEY TASK_ID JSON      UnityEntry.Request(KEY, TASK_ID, JSON, true)
 *   register KEY                  UnityEntry.SetRegisted(KEY, true)
 *   type ID_NAME TEXT             types TEXT into the view with that id name on the top window
 *   tap ID_NAME [INDEX]           taps that view (or its child at INDEX)
 *   tap-text TEXT                 taps the view that shows TEXT (or the nearest parent that takes taps)
 *   screen                        prints the texts shown on the top window
 *   wait MILLIS                   lets the program run that long
 * </pre>
 * Lines starting with # are skipped. Each message sent to Unity is printed as it goes out.
 * Input: the file named by the system property host.input, or standard input.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        StandInServer.start();
        // Robolectric binds services to null unless told what a bind gives: the SDK's float button service
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
                Robolectric.setupService(FloatViewService.class).onBind(null));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        run(500);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        run(1000);

        String input = System.getProperty("host.input");
        BufferedReader reader = new BufferedReader(input == null || input.isEmpty()
                ? new InputStreamReader(System.in) : new FileReader(input));
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            String[] part = line.split(" ", 4);
            switch (part[0]) {
                case "request":
                    UnityEntry.Request(part[1], Integer.parseInt(part[2]), part.length > 3 ? part[3] : "{}", true);
                    break;
                case "register":
                    UnityEntry.SetRegisted(part[1], true);
                    break;
                case "type":
                    ((TextView) view(part[1])).setText(line.split(" ", 3)[2]);
                    break;
                case "tap":
                    View tapped = view(part[1]);
                    (part.length > 2 ? ((ViewGroup) tapped).getChildAt(Integer.parseInt(part[2])) : tapped).performClick();
                    break;
                case "tap-text":
                    tapText(line.split(" ", 2)[1]);
                    break;
                case "screen":
                    print(top(), "  ");
                    break;
                case "wait":
                    run(Long.parseLong(part[1]));
                    continue;
                default:
                    System.out.println("unknown step: " + part[0]);
            }
            run(300);
        }
    }

    /** Runs the main looper for the given time, in steps, so that answers from other threads get in. */
    private static void run(long millis) throws InterruptedException {
        for (long done = 0; done < millis; done += 50) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The root views of every window, the top one last. */
    private static List<View> windows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> shown = new ArrayList<>();
        for (View view : new ArrayList<View>((List<View>) views.get(instance))) {
            if (view.getVisibility() == View.VISIBLE) shown.add(view);
        }
        return shown;
    }

    private static View top() throws Exception {
        List<View> shown = windows();
        return shown.get(shown.size() - 1);
    }

    /** The view with that id name, looked for from the top window down. */
    private static View view(String idName) throws Exception {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> shown = windows();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View found = shown.get(i).findViewById(id);
            if (found != null) return found;
        }
        throw new IllegalArgumentException("no view " + idName + " on screen");
    }

    private static void tapText(String text) throws Exception {
        List<View> shown = windows();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View found = withText(shown.get(i), text);
            if (found != null) {
                while (!found.hasOnClickListeners() && found.getParent() instanceof View) {
                    found = (View) found.getParent();
                }
                found.performClick();
                return;
            }
        }
        throw new IllegalArgumentException("no text " + text + " on screen");
    }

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
