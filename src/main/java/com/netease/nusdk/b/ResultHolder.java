/*
 * Wraps a TaskListener into the inner Listener interface and pairs it with a handler object. A
 * null TaskListener gives a null listener.
 */
package com.netease.nusdk.b;

/**
 * Who hears a request's final state, and on which Handler (null: on the request's thread).
 */
final class ResultHolder {
    interface Listener {
        void onResult(TaskState state);
    }

    final Listener listener;
    final Object handler;

    ResultHolder(final TaskListener listener, Object handler) {
        // The anonymous class captures the final parameter and forwards each state unchanged.
        this.listener = listener == null ? null : new Listener() {
            @Override
            public void onResult(TaskState state) {
                listener.onDownloadTaskStatusChanged(state);
            }
        };
        this.handler = handler;
    }
}
