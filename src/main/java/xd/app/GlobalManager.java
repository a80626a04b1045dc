/*
 * Process-wide static holder for the Application and the current Activity, plus helpers to run
 * code on the UI thread and to poll a condition on a Handler. SetApplicatin is called from
 * Boot.Start and SetActivity from XDActivity.onCreate, so the getters return null before those
 * calls.
 */
package xd.app;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import xd.event.EventCondition;
import xd.event.EventDelegate;
import xd.tool.Debug;

public class GlobalManager {
    private static Activity activity;
    private static Application app;
    /**
     * Created when the class is first initialized and bound to that thread's Looper. Posted tasks
     * run on that thread, and creation throws if the thread has no Looper.
     */
    private static Handler handler = new Handler();

    public static void SetApplicatin(Application a) {
        app = a;
    }

    public  static<T extends Application> T GetApplication() {
        // Unchecked cast: a wrong type argument fails with ClassCastException where the caller
        // assigns the result.
        return  (T) app;
    }

    public static void SetActivity(final Activity activity) {
        GlobalManager.activity = activity;
    }

    public  static<T extends Activity> T GetActivity() {
        return  (T) activity;
    }

    public static void RunUI(Runnable r){
        // Needs SetActivity to have run first, because activity is null until then.
        activity.runOnUiThread(r);
    }

    /**
     * Checks the condition every time milliseconds, starting after one delay, and fires the event
     * once when it holds. For example, time 500 with a condition first true on the third check
     * fires after about 1500 ms. While the condition stays false, polling goes on without limit.
     */
    public static void RunTask(final EventDelegate event, final Object[] param, final EventCondition condition, long time) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Condition() is evaluated twice per check, once for this log and once for the
                // decision, so the two results can differ.
                Debug.Log("Check Condition="+condition.Condition());
                if (condition.Condition()) {
                    event.OnEvent(param);
                } else {
                    handler.postDelayed(this,time);
                }
            }
        }, time);
    }
}
