/*
 * Registers the listener for extended payment results on the given context.
 */
package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.helper.NEPayResultExtendListener;

public interface IPayResultExpand {
    void setPayResultExtendListener(Context context, NEPayResultExtendListener listener);
}
