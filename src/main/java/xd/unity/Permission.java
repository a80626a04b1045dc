/*
 * Checks and requests Android runtime permissions for Unity and reports "granted", "requesting",
 * "request_fail" or "setting". ProcessRequest dispatches on the "action" input. "check" only
 * reports whether any listed permission is missing. "request" asks the system for the missing
 * ones, using the tid as the request code. "setting" opens the app's details screen. The system's
 * answer returns through the ActivityRequestPermissionsResult event, whose request code becomes
 * the tid of the reply. Below API 23, check and request report "granted" without asking.
 */
package xd.unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xd.app.XDEvent;
import xd.event.EventDelegate;
import xd.event.EventManager;
import xd.sdk.MapInput;
import xd.tool.Debug;

public class Permission extends UnityHandle {
    @Override
    public String GetReceiver() {
        return "Permission";
    }

    @Override
    public void Regist(EventManager<XDEvent> eventManager) {
        eventManager.RegistEvent(XDEvent.ActivityRequestPermissionsResult, new EventDelegate() {
            @Override
            public void OnEvent(Object[] objects) {
                List<String> request_list = new ArrayList<>();

                final Activity activity = UnityPlayer.currentActivity;
                // The request code passed to requestPermissions was the tid, so it comes back here
                // to address the reply.
                int tid = (int) objects[1];
                String[] permissions = (String[]) objects[2];
                int[] grantResults = (int[]) objects[3];
                boolean isDenied = false;
                // An empty grant array, as from an interrupted request, leaves both flags unset
                // and reports "requesting".
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            // A refusal with no rationale to show is treated as final, so the user
                            // must go to settings. A refusal that still allows a rationale is kept
                            // so it can be asked for again.
                            if (!shouldShowRequestPermissionRationale(activity, permissions[i])) {
                                isDenied = true;
                            } else {
                                request_list.add(permissions[i]);
                            }
                        }
                        Debug.Log("ActivityRequestPermissionsResult" + permissions[i] + ",Result=" + grantResults[i] + "   Den=" + shouldShowRequestPermissionRationale(activity, permissions[i]) + "   , GoSetting=" + isDenied);
                    }
                }
                Map output = new HashMap();
                // A re-askable refusal gives "requesting"; otherwise a final refusal gives
                // "request_fail", and all granted gives "granted". E.g. [granted, denied with
                // rationale] gives "requesting", and [granted, denied without rationale] gives
                // "request_fail".
                output.put("result", request_list.size() == 0 && grantResults.length > 0 ? (isDenied ? "request_fail" : "granted") : "requesting");
                SendToUnity(tid, output);
            }
        });
    }

    /**
     * Below API 23 there is no runtime rationale, so this returns false.
     */
    private static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

    private static boolean RunOnAndroidMorGrator() {
        return Build.VERSION.SDK_INT >= 23;
    }

    @Override
    public void ProcessRequest(int tid, Map input) {
        String str_act = (String) MapInput.GetData(input, "action");
        Debug.Log("Check ProcessRequest=" + str_act);
        // An action other than these three sends no reply.
        if (str_act.equals("check"))
            ProcessCheck(tid, input);
        else if (str_act.equals("request"))
            ProcessPermission(tid, input);
        else if (str_act.equals("setting"))
            ProcessSetting(tid);
    }

    /**
     * Replies "setting" right after launching the settings screen; it does not wait for, or
     * report, what the user changes there.
     */
    private void ProcessSetting(int tid) {
        Activity activity = UnityPlayer.currentActivity;
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(localIntent);

        Map output = new HashMap();
        output.put("result", "setting");
        SendToUnity(tid, output);
    }

    private void ProcessPermission(int tid, Map input) {
        if (!RunOnAndroidMorGrator()) {            // 不需要动态申请权限
            Map output = new HashMap();
            output.put("result", "granted");
            SendToUnity(tid, output);
            return;
        }
        Activity activity = UnityPlayer.currentActivity;
        String[] deniedPermissions = CheckPermission(input, activity);
        if (deniedPermissions.length == 0) {        //全部授权了
            Map output = new HashMap();
            output.put("result", "granted");
            SendToUnity(tid, output);
            return;
        }
        // No reply is sent here. The answer arrives later through the permissions-result event
        // registered in Regist, matched by this tid used as the request code.
        activity.requestPermissions(deniedPermissions, tid);

    }

    /**
     * Splits the comma-separated "permissions" input and returns, in input order, the ones this
     * process does not hold. E.g. "android.permission.CAMERA,android.permission.RECORD_AUDIO" with
     * only the camera granted yields just the audio permission. A name repeated in the input is
     * returned repeatedly.
     */
    public String[] CheckPermission(Map input, Activity activity) {
        List<String> deniedPermissionList = new ArrayList();
        String str_permissions = (String) MapInput.GetData(input, "permissions");
        String[] permissions = str_permissions.split(",");
        for (int i = 0; i < permissions.length; ++i) {
            if (checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissionList.add(permissions[i]);
            }
            Debug.Log("Check Permission" + permissions[i] + ",Result=" + checkSelfPermission(activity, permissions[i]) + "   Den=" + shouldShowRequestPermissionRationale(activity, permissions[i]));
        }
        String[] deniedPermissions = new String[deniedPermissionList.size()];
        for (int i = 0; i < deniedPermissions.length; i++) {
            deniedPermissions[i] = deniedPermissionList.get(i);
        }
        return deniedPermissions;
    }

    private void ProcessCheck(int tid, Map input) {
        if (!RunOnAndroidMorGrator()) {
            Map output = new HashMap();
            output.put("result", "granted");
            SendToUnity(tid, output);                // 不需要动态申请权限
            return;
        }
        Activity activity = UnityPlayer.currentActivity;
        String[] deniedPermissions = CheckPermission(input, activity);
        Map output = new HashMap();
        // Check never prompts the user; any missing permission reports "requesting".
        output.put("result", deniedPermissions.length != 0 ? "requesting" : "granted");
        SendToUnity(tid, output);
    }

    /**
     * Checks against this process's own pid and uid, which gives the app's own grant status; a
     * null name throws IllegalArgumentException.
     */
    private static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }

        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }
}
