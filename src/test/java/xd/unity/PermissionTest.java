/*
 * Exercises runtime-permission handling through the Unity Permission handle and through the static
 * helpers PermissionControl, PermissionChecker and PermissionManager, on a booted XDActivity.
 * Grant state comes from Robolectric's shadow application (grantPermissions), and the rationale
 * flag comes from the activity's shadow package manager. The user's answer is simulated by calling
 * onRequestPermissionsResult directly. JUnit runs the inherited bootApp before freshHelperState,
 * so PermissionControl's static state is reset after the app has booted and before each test body.
 */
package xd.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import jp.torvinia.PermissionManager;
import pfx.appx.PermissionChecker;
import xd.appx.PermissionControl;

/** J15 permissions: the Permission handle's check / request / setting, and the three static helpers. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest extends AppTestBase {
    /**
     * These are full permission strings; the handle receives them joined by commas in its
     * permissions field.
     */
    static final String CAMERA = "android.permission.CAMERA";
    static final String MIC = "android.permission.RECORD_AUDIO";

    @Before
    public void freshHelperState() {
        // PermissionControl keeps its listener and verdicts for the process; each test boots anew.
        ReflectionHelpers.setStaticField(PermissionControl.class, "regiested", false);
        ReflectionHelpers.setStaticField(PermissionControl.class, "granted", false);
        ReflectionHelpers.setStaticField(PermissionControl.class, "go_setting", false);
        ((java.util.Set<?>) ReflectionHelpers.getStaticField(PermissionControl.class, "setting_types")).clear();
    }

    /**
     * Delivers the user's answer as the platform would, then drains the looper so any reply to
     * Unity is sent before the assertions. Entries in results line up with permissions index by
     * index.
     */
    private void answer(int code, String[] permissions, int... results) {
        activity.onRequestPermissionsResult(code, permissions, results);
        idle();
    }

    @Test
    public void requestAsksForTheMissingOnesAndRepliesWithTheOutcome() {
        // MIC is already held, so only CAMERA should appear in the system request below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MIC);
        request("Permission", 21, "{\"action\":\"request\",\"permissions\":\"" + CAMERA + "," + MIC + "\"}");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals("the task id is the request code", 21, asked.requestCode);
        assertArrayEquals(new String[]{CAMERA}, asked.requestedPermissions);
        assertTrue("no reply before the user answers", com.unity3d.player.UnityPlayer.messages.isEmpty());

        // The reply's task id follows the request code of the answer. That is why the answers with
        // codes 22 and 23 below yield replies for task ids 22 and 23 without new Unity requests.
        answer(21, asked.requestedPermissions, PackageManager.PERMISSION_GRANTED);
        assertEquals("granted", lastResult("Permission", 21).get("result"));

        // A denial with the rationale flag set means the dialog may be shown again and is reported
        // as requesting. Once the flag is cleared, the same denial is final and reported as
        // request_fail.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        answer(22, new String[]{CAMERA}, PackageManager.PERMISSION_DENIED);
        assertEquals("denied, may ask again", "requesting", lastResult("Permission", 22).get("result"));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        answer(23, new String[]{CAMERA}, PackageManager.PERMISSION_DENIED);
        assertEquals("denied for good", "request_fail", lastResult("Permission", 23).get("result"));
    }

    @Test
    public void checkAndSettingAnswerAtOnce() {
        // check never asks the user: a missing permission replies requesting and a held one
        // replies granted, both at once.
        request("Permission", 1, "{\"action\":\"check\",\"permissions\":\"" + CAMERA + "\"}");
        assertEquals("requesting", lastResult("Permission", 1).get("result"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        request("Permission", 2, "{\"action\":\"check\",\"permissions\":\"" + CAMERA + "\"}");
        assertEquals("granted", lastResult("Permission", 2).get("result"));
        request("Permission", 3, "{\"action\":\"request\",\"permissions\":\"" + CAMERA + "\"}");
        assertEquals("all held: granted without asking", "granted", lastResult("Permission", 3).get("result"));
        // Null shows that no system dialog was opened, because every requested permission was
        // already held.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        request("Permission", 4, "{\"action\":\"setting\"}");
        assertEquals("setting", lastResult("Permission", 4).get("result"));
        // setting replies immediately and also opens the app-details screen for the test
        // application's package, xd.app.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:xd.app", settings.getDataString());
    }

    @Test
    public void requestWithoutActionOrPermissionsIsRefused() {
        // Each JSON leaves out one of the two fields the handle needs: first action, then
        // permissions.
        for (String json : new String[]{"{\"permissions\":\"" + CAMERA + "\"}", "{\"action\":\"check\"}"}) {
            try {
                // Called directly so the exception reaches the test; fail runs only if Request
                // returns normally instead of throwing NullPointerException.
                UnityEntry.Request("Permission", 5, json, false);
                fail(json);
            } catch (NullPointerException expected) {
            }
        }
    }

    @Test
    public void permissionControlAsksThenSendsToSettingsAfterAFinalDenial() {
        assertFalse(PermissionControl.HasPermissionEnable(CAMERA));
        PermissionControl.RequestPermission(CAMERA);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // PermissionControl asks with request code 2.
        assertEquals(2, asked.requestCode);
        // Denied while the rationale flag is at its default of false, which PermissionControl
        // records as a final denial of CAMERA.
        answer(2, new String[]{CAMERA}, PackageManager.PERMISSION_DENIED);

        // Asking again for the denied permission opens app details instead of the dialog. The MIC
        // request shows that this switch applies per permission, not to every later request.
        PermissionControl.RequestPermission(CAMERA);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        PermissionControl.RequestPermission(MIC);
        assertArrayEquals("another permission is still asked", new String[]{MIC}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // HasPermissionEnable reads the live grant state, so a grant through the shadow flips it
        // without another request.
        assertTrue(PermissionControl.HasPermissionEnable(CAMERA));
    }

    @Test
    public void permissionCheckerAndPermissionManager() {
        assertFalse(PermissionChecker.HasPermissionEnable(CAMERA));
        PermissionChecker.RequestPermission(CAMERA);
        // PermissionChecker also asks with request code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        assertTrue(PermissionChecker.ShouldShowRequestPermissionRationale(CAMERA));
        PermissionChecker.OpenAppDetails();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("package:xd.app", details.getDataString());
        // The flag is tested by masking, since other flags may be set on the intent as well.
        assertTrue((details.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        PermissionManager.requestPermission(MIC);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // PermissionManager asks with request code 0.
        assertEquals(0, asked.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MIC);
        assertTrue(PermissionManager.hasPermission(MIC));
        PermissionManager.requestPermission(MIC);
        // assertSame on the very same PermissionsRequest object proves that no second request was
        // recorded once MIC was held.
        assertSame("held: not asked again", asked, shadowOf(activity).getLastRequestedPermission());
        PermissionManager.requestDetailsSettings();
        // The details screen is opened for a result, with request code 0.
        assertEquals(0, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // A channel created with IMPORTANCE_NONE is blocked, so it reports not permitted even
        // while app-wide notifications are on.
        nm.createNotificationChannel(new NotificationChannel("muted", "Muted", NotificationManager.IMPORTANCE_NONE));
        assertFalse(PermissionManager.isPermitNotification("muted"));
        // A channel name that was never created falls back to the app-wide switch, which the
        // shadow then turns off.
        assertTrue("an unknown channel follows the app switch", PermissionManager.isPermitNotification("unknown"));
        shadowOf(nm).setNotificationsEnabled(false);
        assertFalse(PermissionManager.isPermitNotification("unknown"));
    }
}
