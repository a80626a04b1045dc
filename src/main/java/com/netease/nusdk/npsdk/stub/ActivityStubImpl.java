/*
 * Lifecycle stub for this channel that logs each callback under TAG and forwards create, start,
 * resume, pause, stop and destroy to NPSDKHelper. applicationInit, applicationDestroy,
 * onActivityResult, onNewIntent and onRestart only log. onStop also asks ActivityManager whether
 * the app is still in the foreground. getApplicationName is a standalone helper that reads the
 * label from PackageManager.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.netease.npsdk.base.NPEnvironment;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.nusdk.base.IActivityStub;

import java.util.List;

/**
 * 软件渠道Activity生命周期接口实现
 */
public class ActivityStubImpl implements IActivityStub {

    /**
     * Starts true and is only ever cleared, in onStop, when no foreground process of this package
     * is found.
     */
    private boolean isAppForeground = true;
    public String TAG = "NUSDK_npsdk_abroad";
    public static final int OK = 1;

    /**
     * 通过包上下文获取应用名字
     *
     * @param context 应用上下文
     * @return 应用名称
     */
    public static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            // Looks up the calling package's ApplicationInfo through the application context's
            // PackageManager; a NameNotFoundException is swallowed here.
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    @Override
    public void applicationDestroy(Activity activity) {
        Log.e(TAG, "applicationDestroy");
    }

    @Override
    public void applicationInit(Activity activity) {
        Log.e(TAG, "applicationInit");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult");
    }

    @Override
    public void onCreate(Activity activity) {
        Log.e(TAG, "onCreate");
        // 设置服务器环境为正式环境
        NPEnvironment.getInstance().setServerEnv(NPEnvironment.ServerEnv.FORMAL);
        // Runs after the environment is set, so the SDK initialises against the formal server
        // environment.
        NPSDKHelper.init(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Log.e(TAG, "onStart");
        NPSDKHelper.onStart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.e(TAG, "onDestroy");
        NPSDKHelper.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.e(TAG, "onNewIntent");
    }

    @Override
    public void onPause(Activity activity) {
        Log.e(TAG, "onPause");
        NPSDKHelper.onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Log.e(TAG, "onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        Log.e(TAG, "onResume");
        NPSDKHelper.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Log.e(TAG, "onStop");
        // Checked before NPSDKHelper.onStop, using the process state at the moment this activity
        // stops.
        if (!isAppOnForeground(activity)) {
            isAppForeground = false;
        }
        NPSDKHelper.onStop(activity);
    }

    public boolean isAppOnForeground(Activity activity) {
        Log.e(TAG, "isAppOnForeground");
        ActivityManager activityManager = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = activity.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list from the system counts as not in the foreground.
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // A match needs both the exact package process name and IMPORTANCE_FOREGROUND; a
            // process with any other name, or with a lower importance, does not count.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
