/*
 * Holds an activity and the interface that names the permissions, the request code and the success
 * callback.
 */
package com.welsalix.tool.web;

import android.app.Activity;

/**
 * Asks for those of the interface's permissions that are not granted yet.
 */
public class PermissionHelper {

    private Activity mActivity;
    private PermissionInterface mPermissionInterface;

    public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
        mActivity = activity;
        mPermissionInterface = permissionInterface;
    }

    /**
     * All granted: requestPermissionsSuccess at once. Otherwise the system asks for the denied
     * ones; the answer arrives in the activity's onRequestPermissionsResult.
     */
    public void requestPermissions() {
        // PermissionUtil answers null when nothing is denied; in that case no prompt is shown and
        // success is reported at once.
        String[] denied = PermissionUtil.getDeniedPermissions(mActivity, mPermissionInterface.getPermissions());
        if (denied == null) {
            mPermissionInterface.requestPermissionsSuccess();
            return;
        }
        // The interface's request code is what the activity's onRequestPermissionsResult uses to
        // recognize this request; success is not reported from here on this path.
        PermissionUtil.requestPermissions(mActivity, denied, mPermissionInterface.getPermissionsRequestCode());
    }
}
