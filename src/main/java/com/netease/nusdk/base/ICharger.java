/*
 * Payment entry points, each taking a context and a PayInfo describing the purchase.
 */
package com.netease.nusdk.base;

import android.content.Context;

public interface ICharger {
    void pay(Context context, PayInfo payInfo);

    void charge(Context context, PayInfo payInfo);
}
