/*
 * Handles a response in two calls: prepareContent readies the target from the connection and the
 * definition, then handleContent takes in the body. The sizes can be read to show progress.
 */
package com.netease.npsdk.http;

import java.net.HttpURLConnection;
import java.net.URL;

// 处理HTTP应答内容(写入文件或流)
public interface IHttpContentHandler {
	void prepareContent(HttpURLConnection connection, DownloadTaskDefinition definition, URL url) throws Exception;

	void handleContent(HttpURLConnection connection) throws Exception;

	long getTotalSize();

	long getCurrentSize();
}
