/*
 * Stateless static helpers, each needing only a Context.
 */
package com.welsalix.tool.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Small checks for the share tool: an app installed, a network up, dp to pixels.
 */
public class ToolUtils {

    public static boolean isInstall(Context context, String packageName) {
        try {
            // Throws NameNotFoundException for a package that is absent or, from Android 11, not
            // visible to this app without a queries declaration.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean existAvailableNetwork(Context context) {
        // A missing service and the lack of an active network both give false.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dip2pixel(Context context, float dp) {
        // e.g. density 3.0 and 10.5 dp gives 31.5, which rounds to 32.
        return Math.round(context.getResources().getDisplayMetrics().density * dp);
    }
}
