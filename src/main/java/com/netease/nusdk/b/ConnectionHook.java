/*
 * Connection callbacks: onPrepare gets the connection with its task and URL, and onResponse reads
 * the reply and may throw IOException.
 */
package com.netease.nusdk.b;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public interface ConnectionHook {
    void onPrepare(HttpURLConnection connection, DownloadTask task, URL url);

    void onResponse(HttpURLConnection connection) throws IOException;
}
