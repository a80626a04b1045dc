/*
 * A ScheduledTask that can also be started explicitly.
 */
package com.netease.nusdk.b;

import com.netease.nusdk.net.ScheduledTask;

public interface Task extends ScheduledTask {
    void start();
}
