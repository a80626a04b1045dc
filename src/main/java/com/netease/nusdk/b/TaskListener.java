/*
 * Receives each state change of a download task.
 */
package com.netease.nusdk.b;

public interface TaskListener {
    void onDownloadTaskStatusChanged(TaskState state);
}
