/*
 * An extra payment entry point taking a context and a PayInfo.
 */
package com.netease.nusdk.base;

import android.content.Context;

public interface IPayExtend {
    void payExtend(Context context, PayInfo payInfo);
}
