/*
 * Wraps each DownloadTask in a DownloadTask2 and optionally starts it.
 */
package com.netease.nusdk.b;

import com.netease.nusdk.net.ScheduledTask;

public final class TaskManager {
    /**
     * Runs the request on its own thread when start is true.
     */
    public ScheduledTask addTask(DownloadTask task, boolean start) {
        DownloadTask2 t = new DownloadTask2(task);
        if (start) {
            t.start();
        }
        // Returned either way, so the caller holds the task whether or not it runs.
        return t;
    }
}
