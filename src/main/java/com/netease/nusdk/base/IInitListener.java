/*
 * Registers the listener that hears initialization results.
 */
package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.helper.NEOnlineInitListener;

public interface IInitListener {
    void setInitListener(Context context, NEOnlineInitListener listener);
}
