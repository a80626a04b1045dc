/*
 * The states of a download task; DownloadTaskFuture treats only Started as still running.
 */
package com.netease.npsdk.http;

public enum DownloadTaskStatus {
	Stopped, Started, Finished, Error, Canceled
}
