/*
 * Callback that receives a progress report as a count of bytes.
 */
package com.netease.nusdk.utils;

public interface ProgressListener {
    void onProgress(int bytes);
}
