/*
 * Lets a caller ask a provider whether it handles a URL before asking it for a task.
 */
package com.netease.npsdk.http;

import java.io.IOException;

public interface IDownloadServiceProvider {
	boolean isSupported(String url);

	IDownloadTask createTask(DownloadTaskDefinition def) throws IOException;
}
