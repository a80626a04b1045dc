/*
 * Single callback that receives an error message string on failure.
 */
package com.netease.npsdk.sh.tool;

public interface FailedCallback {
    void onFailed(String errorMessage);
}
