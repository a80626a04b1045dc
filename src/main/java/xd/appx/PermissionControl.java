/*
 * Checks and requests Android runtime permissions for the current Unity activity.
 * RequestPermission registers, on first use, a listener on the "EventApp" event manager for
 * permission results. That listener records which permissions the user has refused for good. Later
 * calls for such a permission open the app's details settings screen, where other calls show the
 * system prompt. On API levels below 23 every permission counts as granted and nothing is
 * requested.
 */
package xd.appx;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

import java.util.HashSet;
import java.util.Set;

import xd.app.XDEvent;
import xd.data.DataManager;
import xd.event.EventDelegate;
import xd.event.EventManager;

public class PermissionControl {

    /**
     * API 23 is Android M, where runtime permissions begin.
     */
    public static boolean RunOnAndroidMorGrator() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean HasPermissionEnable(String type) {
        if (!RunOnAndroidMorGrator()) return true;
        Activity act = UnityPlayer.currentActivity;
        if(act == null) return false;

        // Returns true only when checkSelfPermission reports PERMISSION_GRANTED.
        return (ContextCompat.checkSelfPermission(act, type) != PackageManager.PERMISSION_GRANTED) ? false : true;
    }

    /**
     * The result listener is registered once per process; permanent refusals are remembered per
     * permission across calls.
     */
    private static boolean regiested = false;
    /**
     * Holds permissions whose last refusal came with no rationale allowed, that is, permanent
     * refusals. A permission leaves the set once a rationale may be shown again.
     */
    private static final Set<String> setting_types = new HashSet<String>();
    private static boolean granted = false;
    private static boolean go_setting = false;

    public static void RequestPermission(final String type) {
        if (!RunOnAndroidMorGrator()) return;
        Activity act = UnityPlayer.currentActivity;
        if(act == null) return;

        if (!regiested) {
            EventManager<XDEvent> em = DataManager.Get("EventApp");
            // The listener judges each result by the activity and permission it reports.
            em.RegistEvent(XDEvent.ActivityRequestPermissionsResult, new EventDelegate() {
                @Override
                public void OnEvent(Object parm[]) {

                    Activity activity = (Activity) parm[0];
                    int requestCode = (int) parm[1];
                    String[] permissions = (String[]) parm[2];
                    int[] grantResults = (int[]) parm[3];
                    // Only the first permission and the first result are examined, which matches
                    // the single-permission requests made below.
                    if (permissions.length == 0) return;

                    // A grant only sets the flag and leaves setting_types unchanged.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        granted = true;
                        return;
                    } else {
                        // Once the user has declined for good, later requests go to the app settings instead
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                            go_setting = false;
                            setting_types.remove(permissions[0]);
                            return;
                        } else {
                            go_setting = true;
                            setting_types.add(permissions[0]);
                        }
                    }
                }
            });
            regiested = true;
        }
        // Both flags are recomputed here from the live permission state and the set, so the values
        // the listener wrote to them do not decide this call.
        granted = HasPermissionEnable(type);
        go_setting = setting_types.contains(type);
        if (!granted) {
            if (go_setting == false) {
                // Request code 2 comes back in the result event, which the listener does not
                // check.
                ActivityCompat.requestPermissions(act, new String[]{type}, 2);
            } else {
                // Opens this app's details page, where the user can grant the permission by hand.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", act.getPackageName(), null);

                intent.setData(uri);
                act.startActivity(intent);
            }
        }
	}
}
