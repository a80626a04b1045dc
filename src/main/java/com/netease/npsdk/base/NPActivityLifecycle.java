/*
 * Records each activity when it is created and drops it when it is destroyed, through callbacks
 * registered with the Application. The static list is shared by all instances, and
 * finishAllActivity finishes whatever is still in it.
 */
package com.netease.npsdk.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Keeps the list of the app's live activities, so that they can all be finished at once. */
public class NPActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private static List<Activity> activityList = new ArrayList<Activity>();

    /**
     * A null list is replaced by an empty one, so the callbacks never see null; a list that is
     * given is used as it is.
     */
    public static void setActivityList(List<Activity> list) {
        activityList = list != null ? list : new ArrayList<Activity>();
    }

    public static void finishAllActivity() {
        // Loops over a copy because finish can lead to onActivityDestroyed removing entries.
        // Activities already finishing are skipped, and the list is cleared at once instead of
        // waiting for each one to be destroyed.
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The contains check keeps an activity from being listed twice when its creation is
        // reported again.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityList.remove(activity);
    }
}
