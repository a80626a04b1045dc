/*
 * Single callback that hands back the outcome as a BusinessResult.
 */
package com.netease.npsdk.sh.tool;

public interface BusinessCallback {
    void onResult(BusinessResult businessResult);
}
