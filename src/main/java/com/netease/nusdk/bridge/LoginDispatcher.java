/*
 * Starts a login request on a new thread and receives that request's task status callbacks. The
 * TaskManager is package-visible so LoginRequestTask can queue its download on it.
 */
package com.netease.nusdk.bridge;

import com.netease.nusdk.b.TaskListener;
import com.netease.nusdk.b.TaskManager;
import com.netease.nusdk.b.TaskState;
import com.netease.nusdk.base.LoginInfo;

public final class LoginDispatcher implements TaskListener {
	TaskManager taskManager;

	public LoginDispatcher() {

		taskManager = new TaskManager();
	}

	public final void login(LoginInfo loginInfo) {

		new Thread(new LoginRequestTask(this, loginInfo)).start();
	}

	@Override
	public final void onDownloadTaskStatusChanged(TaskState downloadTaskState) {

		// Every state ends the method, here or at its closing brace, so a status change, Finished
		// included, leads to no further work.
		if ((downloadTaskState == TaskState.Started) || (downloadTaskState == TaskState.Canceled) || (downloadTaskState == TaskState.Error) || (downloadTaskState == TaskState.Stopped) || (downloadTaskState != TaskState.Finished)) {
			return;
		}
	}
}
