/*
 * Controls and tracks one download: start, stop or cancel it, read its sizes and status, or start
 * it and get a DownloadTaskFuture to wait on.
 */
package com.netease.npsdk.http;

/**
 * 一个下载任务。getResponse 的名字以 "@" 开头时取任务自身的值, 其余为应答头。
 */
public interface IDownloadTask {

	String HTTP_RESPONSE_CODE = "@ResponseCode";
	String HTTP_CONTENT_TYPE = "@ContentType";
	String HTTP_CONTENT_ENCODING = "@ContentEncoding";
	String HTTP_LAST_MODIFIED = "@LastModified";

	void start();

	void stop();

	void cancel(boolean removeFile);

	long getTotalSize();

	long getCurrentSize();

	DownloadTaskStatus getStatus();

	<T> T getResponse(String name);

	DownloadTaskFuture startForsFuture();
}
