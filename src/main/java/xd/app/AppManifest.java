/*
 * Reads one string value from the application's manifest meta-data, reached through the current
 * Unity activity. Returns an empty string when the lookup throws, for example when package info is
 * missing or there is no meta-data bundle.
 */
package xd.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

public class AppManifest {
    public static String GetAppMeta(String key) {
        try {
            Activity activity = UnityPlayer.currentActivity;
            Application application = activity.getApplication();
            String pkgName = application.getPackageName();
            ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            // A key missing from an existing meta-data bundle gives null here, not the empty
            // fallback.
            return appInfo.metaData.getString(key);
        } catch (Exception e) {
            // missing package info or meta-data falls back to an empty value
        }
        return "";
    }
}
