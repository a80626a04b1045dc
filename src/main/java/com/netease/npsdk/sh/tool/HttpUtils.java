/*
 * Wraps HttpURLConnection in one private execute method behind three entry points: a blocking
 * POST, a blocking GET and an asynchronous POST to the account agent. execute sends the headers
 * and an optional UTF-8 JSON body, throws on any non-2xx status and returns the whole response as
 * a string. The blocking wrappers turn every exception into null. The async one runs on
 * NPExecutor.networkIO and posts either the text or an error message back through a main-looper
 * Handler.
 */
package com.netease.npsdk.sh.tool;

import android.os.Handler;
import android.os.Looper;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPExecutor;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain HTTP calls of the SDK screens (JSON over HttpURLConnection). The synchronous calls block
 * and must run off the main thread (callers use NPExecutor.networkIO); they give null on any
 * failure.
 */
public class HttpUtils {

    /**
     * Applied separately as the connect and the read timeout, in milliseconds (15 s each).
     */
    private static final int TIMEOUT = 15000;

    /**
     * POSTs a JSON body and returns the response text, or null.
     */
    public static String postRequest(String url, String body) {
        try {
            return execute("POST", url, body, null);
        } catch (Exception e) {
            LogHelper.log(e);
            return null;
        }
    }

    /**
     * GETs the url and returns the response text, or null.
     */
    public static String executeHttpGet(String url) {
        try {
            return execute("GET", url, null, null);
        } catch (Exception e) {
            LogHelper.log(e);
            return null;
        }
    }

    /**
     * POSTs a JSON body to the account agent (NPConst.ACCOUNT_AGENT_POST_URL + path) on the network
     * executor, as the logged-in user: the same "auth=uid|session" cookie the SDK web pages get,
     * and the app id header. The callback runs on the main thread: onNetworkSuccess with the
     * response text, or onNetworkFailure with the error.
     */
    public static void acAgentHttpPostAsync(final String path, final String json, final HttpCallback callback) {
        // Bound to the main looper at call time, so the callback lands on the main thread
        // whichever thread called this.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        NPExecutor.networkIO.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error = null;
                try {
                    if (NPConst.ACCOUNT_AGENT_POST_URL == null) {
                        throw new IllegalStateException("NPConst not initialised");
                    }
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // For example user id 42 with session s1 gives the cookie auth=42|s1.
                    headers.put("Cookie", "auth=" + UserInfo.getUserId() + "|" + UserInfo.getSessionId());
                    headers.put("APPID", IUtils.getAppId());
                    result = execute("POST", NPConst.ACCOUNT_AGENT_POST_URL + path, json, headers);
                } catch (Exception e) {
                    LogHelper.log(e);
                    // String.valueOf turns a null exception message into the text "null", so
                    // onNetworkFailure never receives a null argument.
                    error = String.valueOf(e.getMessage());
                }
                final String finalResult = result;
                final String finalError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The request still runs when no callback was given; only the delivery is
                        // skipped.
                        if (callback == null) {
                            return;
                        }
                        // execute never returns null, so a null result means an exception was
                        // caught and finalError is set.
                        if (finalResult != null) {
                            callback.onNetworkSuccess(finalResult);
                        } else {
                            callback.onNetworkFailure(finalError);
                        }
                    }
                });
            }
        });
    }

    /**
     * One request; a status outside 2xx throws.
     */
    private static String execute(String method, String url, String body, Map<String, String> headers) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setUseCaches(false);
            conn.setRequestProperty("Accept", "application/json");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                byte[] bytes = body.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Content-Length is the UTF-8 byte count, which exceeds the char count for
                // non-ASCII text, e.g. "é" is 1 char but 2 bytes; fixed-length mode streams the
                // body without buffering it.
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            // Any status outside 200–299 becomes IOException "HTTP <code>", e.g. "HTTP 404", which
            // the async path passes on as the error text.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                // Reads in 4 KB chunks until end of stream and decodes all bytes at once, so
                // multi-byte characters split across chunks stay intact.
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return new String(buffer.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // Runs on every path, including a thrown status, so the connection is always released.
            conn.disconnect();
        }
    }
}
