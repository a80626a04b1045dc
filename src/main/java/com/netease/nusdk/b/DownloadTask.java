/*
 * Settings are untyped: values keeps any Object per key, and getValueOrDefault supplies a
 * fallback. headers keeps insertion order. The fields are final, but both maps stay mutable, so
 * settings can be added after construction.
 */
package com.netease.nusdk.b;

import android.os.Handler;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request: url, where the response goes (output), who hears the result and on which
 * Handler, plus headers and settings by key. Run by TaskManager through DownloadTask2.
 */
public final class DownloadTask {
    public static final String BODY = "body";
    /** The same key as BODY: DownloadTask2 sends what is stored under BODY. */
    public static final String BINARY_BODY = BODY;
    public static final String RETRIES = "retries";
    public static final String RETRY_DELAY = "retryDelay";
    public static final String MAX_REDIRECTS = "maxRedirects";
    public static final String FOLLOW_REDIRECTS = "followRedirects";
    public static final String READ_TIMEOUT = "readTimeout";
    public static final String CONNECT_TIMEOUT = "connectTimeout";
    public static final String METHOD = "method";

    public final String url;
    public final Object output;
    public final TaskListener listener;
    public final Handler handler;
    public final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final Map<String, Object> values = new HashMap<String, Object>();

    public DownloadTask(String url, Object output, TaskListener listener, Handler handler) {
        this.url = url;
        this.output = output;
        this.listener = listener;
        this.handler = handler;
    }

    /**
     * Uses the same map as setValue, so bytes stored under BODY replace any earlier value under
     * that key.
     */
    public void setRequestBody(String key, byte[] body) {
        values.put(key, body);
    }

    public void setValue(String key, Object value) {
        values.put(key, value);
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public Object getValueOrDefault(String key, Object def) {
        Object v = values.get(key);
        // A stored null cannot be told apart from a missing key: both return def.
        return v != null ? v : def;
    }
}
