/*
 * Captures a holder and one TaskState, and when run passes that state to the holder's listener.
 */
package com.netease.nusdk.b;

final class ResultRunnable implements Runnable {
    private final ResultHolder holder;
    private final TaskState state;

    ResultRunnable(ResultHolder holder, DownloadTask2 task, TaskState state, Object extra) {
        this.holder = holder;
        this.state = state;
    }

    @Override
    public void run() {
        holder.listener.onResult(state);
    }
}
