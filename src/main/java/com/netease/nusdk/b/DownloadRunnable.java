/*
 * Runs a DownloadTask2's execute() on its own thread, swallowing any exception or error, then
 * clears the task's thread reference.
 */
package com.netease.nusdk.b;

final class DownloadRunnable implements Runnable {
    private DownloadTask2 task;

    DownloadRunnable(DownloadTask2 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            task.execute();
        } catch(Exception e) {
        } catch(Error e) {
        }
        task.thread = null;
    }
}
