/*
 * Static helpers, callable from Unity, that check and request Android runtime permissions against
 * the current Unity activity and open the app's system settings page. Each method first checks the
 * API level. Below Android 6.0 (API 23), permissions are granted at install, so the checks report
 * true and the request and settings calls do nothing.
 */
package pfx.appx;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

public class PermissionChecker {
    /**
     * True on API 23 (Android 6.0) and above, where runtime permissions exist.
     */
    public static boolean RunOnAndroidMorGrator(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean HasPermissionEnable(String permission) {
        if (!RunOnAndroidMorGrator()) {
            return true;
        }
        int hasResult = ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, permission);

        return (hasResult == PackageManager.PERMISSION_GRANTED);
    }

    public static void RequestPermission(String permission) {
        if (!RunOnAndroidMorGrator()) {
            return;
        }
        // Request code 2 comes back through the activity's onRequestPermissionsResult; when that
        // activity is XDActivity, the code is forwarded as ActivityRequestPermissionsResult.
        ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{permission},  2);
    }

    public static boolean ShouldShowRequestPermissionRationale(String permission) {
        if (!RunOnAndroidMorGrator()) {
            // Below API 23 this reports true, the same answer as when a rationale should be shown.
            return true;
        }
        return  ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity, permission);

    }

    public static void OpenAppDetails() {
        if (!RunOnAndroidMorGrator()) {
            return;
        }
        final Activity activity = UnityPlayer.currentActivity;
        // The "package:" URI points the settings screen at this app's own details page.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,Uri.parse("package:" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
