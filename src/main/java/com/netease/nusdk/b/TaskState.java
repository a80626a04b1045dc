/*
 * The states delivered to TaskListener.
 */
package com.netease.nusdk.b;

public enum TaskState {
    Stopped, Started, Finished, Error, Canceled
}
