/*
 * The host implements this to receive every SDK result as a Runnable and to choose where it
 * executes.
 */
package com.netease.nusdk.base;

/**
 * Supplied by the host (native or Lua side): runs each SDK callback on the thread it chooses.
 */
public interface NEActionCallback {
    void callback(Runnable r);
}
