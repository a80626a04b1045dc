/*
 * Base for response consumers. onPrepare does nothing, so subclasses implement only onResponse.
 */
package com.netease.nusdk.b;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Takes the response body of a request.
 */
abstract class RequestBody implements ConnectionHook {
    @Override
    public void onPrepare(HttpURLConnection connection, DownloadTask task, URL url) {
    }
}
