/*
 * Checks that the float button appears as an overlay window once shown, goes away on pause, comes
 * back on resume, is removed by hideFloatView, and opens NeProfileActivity when tapped. The button
 * is found by window type in Robolectric's shadow window manager, and the overlay permission is
 * set through ShadowSettings. Each test logs in by email first.
 */
package com.netease.npsdk.sh.floatview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.sh.profile.NeProfileActivity;
import com.netease.npsdk.sh.profile.UserCenterTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * J26: NPSDKHelper.showFloatView / hideFloatView and the game's pause and resume put the float button over the game
 * and take it away; a tap on it opens the user centre. Without the overlay permission no button is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatViewJobTest extends UserCenterTestBase {
    final LoginRecorder login = new LoginRecorder();

    /** The overlay window over the game, or null. */
    View floatButton() {
        // Returns the first view in the shadow window manager whose layout type is
        // TYPE_APPLICATION_OVERLAY, so the activity's other windows are ignored.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                return v;
            }
        }
        return null;
    }

    static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        // One event at (10,10) with the current uptime as both down and event time; a tap needs
        // ACTION_DOWN followed by ACTION_UP.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void theButtonIsShownAndHiddenAndATapOpensTheUserCentre() {
        loginByEmail(login, "fl@example.com");
        // IS_PERMISSION is cleared in both tests, so only the setCanDrawOverlays value differs
        // between them.
        NPConst.IS_PERMISSION = false;
        ShadowSettings.setCanDrawOverlays(true);

        NPSDKHelper.showFloatView(activity);
        View button = floatButton();
        assertNotNull(button);
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        // open asserts that the tap started the user centre.
        open(NeProfileActivity.class);

        // Pause must remove the overlay window, and resume must add it back without another
        // showFloatView.
        NPSDKHelper.onPause(activity);
        assertNull(floatButton());
        NPSDKHelper.onResume(activity);
        assertNotNull(floatButton());
        NPSDKHelper.hideFloatView(activity);
        assertNull(floatButton());
    }

    @Test
    public void withoutTheOverlayPermissionNoButtonIsShown() {
        loginByEmail(login, "fm@example.com");
        NPConst.IS_PERMISSION = false;
        ShadowSettings.setCanDrawOverlays(false);

        NPSDKHelper.showFloatView(activity);
        assertNull(floatButton());
    }
}
