package com.netease.nusdk.net;

/**
 * A request handed to a TaskManager.
 */
public interface ScheduledTask {
}
