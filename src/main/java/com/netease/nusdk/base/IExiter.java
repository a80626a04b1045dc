/*
 * Runs the exit flow for an activity and reports through the given listener.
 */
package com.netease.nusdk.base;

import android.app.Activity;

import com.netease.nusdk.helper.NEOnlineExitListener;

public interface IExiter {
    void exit(Activity activity, NEOnlineExitListener listener);
}
