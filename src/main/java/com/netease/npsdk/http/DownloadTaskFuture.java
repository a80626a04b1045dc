/*
 * A monitor shared by a waiting thread and the thread that reports status. Each report replaces
 * the stored status and wakes every waiter.
 */
package com.netease.npsdk.http;

/**
 * Waits for a task to leave the Started state: get() blocks until Finished, Error, Canceled or
 * Stopped is reported and returns that status.
 */
public class DownloadTaskFuture implements IDownloadTaskStatusListener {

	private DownloadTaskStatus status;

	public DownloadTaskFuture(DownloadTaskStatus status) {
		this.status = status;
	}

	@Override
	public synchronized void onDownloadTaskStatusChanged(IDownloadTask task, DownloadTaskStatus status, Object arg) {
		this.status = status;
		notifyAll();
	}

	public synchronized DownloadTaskStatus get() throws InterruptedException {
		// Checks again after each wakeup, so a spurious wakeup just waits again. A future built
		// with any status other than Started returns that status at once.
		while (status == DownloadTaskStatus.Started) {
			wait();
		}
		return status;
	}
}
