/*
 * Performs one HTTP request on a background thread with retries, redirects and an optional proxy,
 * then reports the final TaskState to a listener. The constructor reads a DownloadTask for the
 * URL, the output target and the retry and redirect limits. start() spawns a DownloadRunnable that
 * calls execute() once. Each attempt in execute() opens a connection, lets the output hook prepare
 * it, applies headers and body length, connects, writes the body and reads the response code, and
 * closes the connection whether or not the attempt succeeded. state moves from Stopped to Started
 * to Finished or Error under stateLock, and a Canceled state stops further attempts.
 */
package com.netease.nusdk.b;

import android.os.Handler;

import com.netease.nusdk.bridge.HttpTask;
import com.netease.nusdk.utils.ByteBufferInputStream;
import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.utils.WritableInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;

public final class DownloadTask2 implements Task {
    private static final String bodyLengthHeader = Utils.bytesToString(new byte[]{});
    private static final String redirectHeader = Utils.bytesToString(new byte[]{});
    private static final String proxyHost = Utils.bytesToString(new byte[]{});
    private static final String proxyApn = Utils.bytesToString(new byte[]{});
    private static final String secondaryProxyApn = Utils.bytesToString(new byte[]{});

    private DownloadTask config;
    private URL url;
    private ConnectionHook connectionHook;
    private HttpURLConnection connection;
    private Integer responseCode;
    private int retryCount;
    private int redirectCount;
    private ResultHolder resultHolder;
    Thread thread;

    private TaskState state = TaskState.Stopped;  // Stopped -> Started -> Finished/Error/Canceled
    private Object stateLock = new Object();
    private int maxRetries = 3;
    private int retryDelayMillis = 1000;
    private int maxRedirects = 30;
    private boolean followRedirects = true;

    /**
     * Any failure here, such as a malformed URL or a config value of the wrong type, is rethrown
     * unwrapped through sneakyThrow, so callers can receive a checked exception that the signature
     * does not declare.
     */
    public DownloadTask2(DownloadTask task) {
        this.config = task;
        try {
            url = new URL(task.url);

            Object output = config.output;
            RequestBody body = null;
            // Maps the output target to a hook: a String is taken as a file path, and a File is
            // made absolute. OutputStream, ByteWriter, ByteBuffer and byte[] become stream bodies.
            // Any other type leaves connectionHook null, so no response data is handed anywhere.
            if (output != null) {
                if (output instanceof String) {
                    body = new FileRequestBody(new File((String) output));
                } else if (output instanceof File) {
                    body = new FileRequestBody(((File) output).getAbsoluteFile());
                } else if (output instanceof OutputStream) {
                    body = new StreamRequestBody((OutputStream) output, false);
                } else if (output instanceof ByteWriter) {
                    body = new StreamRequestBody(new WritableInputStream((ByteWriter) output), true);
                } else if (output instanceof ByteBuffer) {
                    body = new StreamRequestBody(new ByteBufferInputStream((ByteBuffer) output), true);
                } else if (output instanceof byte[]) {
                    body = new StreamRequestBody(new ByteBufferInputStream(ByteBuffer.wrap((byte[])output)), true);
                }
            }
            connectionHook = body;
            // These config values replace the field initialisers. The retry delay falls back to
            // 100 ms here, not the 1000 ms set on the field.
            maxRetries = (Integer) task.getValueOrDefault(DownloadTask.RETRIES, 3);
            retryDelayMillis = (Integer) task.getValueOrDefault(DownloadTask.RETRY_DELAY, 100);
            maxRedirects = (Integer) task.getValueOrDefault(DownloadTask.MAX_REDIRECTS, 30);
            followRedirects = (Boolean) task.getValueOrDefault(DownloadTask.FOLLOW_REDIRECTS, true);
            resultHolder = new ResultHolder(task.listener, task.handler);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private void setState(TaskState state) {
        synchronized (stateLock) {
            this.state = state;
        }
    }

    @Override
    public final void start() {
        if (getState() == TaskState.Stopped) {
            // The state is set to Started before the thread starts, so execute() never sees
            // Stopped. Because nothing resets it to Stopped, a second start() call does nothing.
            thread = new Thread(new DownloadRunnable(this));
            setState(TaskState.Started);
            thread.start();
        }
    }

    private void closeConnection() {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
            } catch (Error e) {
            }
        }
    }

    private boolean hasRequestBody() {
        return (config.getValue(DownloadTask.BODY) != null);
    }

    /**
     * Header names beginning with "@" are skipped, and so are null values. setRequestProperty
     * replaces any value of the same name set earlier, including one set by the hook.
     */
    private static void applyRequestHeaders(HttpURLConnection connection, DownloadTask config) {
        for (String name : config.headers.keySet()) {
            if (!name.startsWith("@")) {
                String value = config.headers.get(name);
                if (value != null) {
                    connection.setRequestProperty(name, value);
                }
            }
        }
    }

    public final void execute() {
        boolean err = true;
        // retryCount starts at 0 and is compared with <=, so maxRetries 3 allows up to 4 attempts.
        // -1 removes the limit. Cancellation is only checked between attempts.
        while ((retryCount <= maxRetries || maxRetries == -1) && getState() != TaskState.Canceled) {
            try {
                if (!Utils.checkNetwork()) {
                    throw new IOException("");
                }
                String apn = Utils.getCurrentAPN();
                Proxy proxy = null;
                if (apn != null && (apn.equals(proxyApn) ||
                        apn.equals(secondaryProxyApn))) {
                    proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, 80));
                }

                // the proxy is only used from the second retry on
                if (proxy != null && retryCount > 1) {
                    connection = (HttpURLConnection) url.openConnection(proxy);
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }

                // The read timeout defaults to 30000 ms, and the connect timeout defaults to
                // whatever the read timeout ended up being.
                int timeoutMillis = (Integer) config.getValueOrDefault(DownloadTask.READ_TIMEOUT, 30000);
                connection.setReadTimeout(timeoutMillis);
                connection.setConnectTimeout((Integer) config.getValueOrDefault(DownloadTask.CONNECT_TIMEOUT, timeoutMillis));

                String method = (String) config.getValue(DownloadTask.METHOD);
                // With no explicit METHOD, the presence of a BODY value selects POST; otherwise
                // GET is used.
                if (method == null) {
                    method = hasRequestBody() ? "POST" : "GET";
                }
                connection.setRequestMethod(method);

                if (connectionHook != null) {
                    connection.setDoInput(true);
                    connectionHook.onPrepare(connection, config, url);
                }
                applyRequestHeaders(connection, config);
                // Request properties and doOutput must be set before connect(), since
                // HttpURLConnection rejects them afterwards. The body is then written on the open
                // connection before getResponseCode() sends it.
                applyRequestBody(connection);
                connection.connect();
                executeRequestBody(connection);

                responseCode = connection.getResponseCode();
                // A redirect does not exit the loop. It also increments retryCount and sleeps, so
                // redirects use up the retry budget. With followRedirects false, a 301 or 302 is
                // simply retried against the same URL.
                if (responseCode == 301 || responseCode == 302) {
                    if (followRedirects) {
                        redirectCount++;
                        // With maxRedirects 30, the 30th redirect breaks out with err still true,
                        // so the task ends in Error.
                        if (redirectCount >= maxRedirects) {
                            break;
                        }
                        String location = connection.getHeaderField(redirectHeader);
                        // A missing Location value leaves url unchanged. A malformed one restores
                        // the old URL and throws, and the catch below turns that into an ordinary
                        // failed attempt.
                        if (location != null) {
                            URL previousUrl = url;
                            try {
                                url = new URL(location);
                            } catch (MalformedURLException e) {
                                url = previousUrl;
                                throw e;
                            }
                        }
                    }
                } else if (responseCode == 200 || responseCode == 206) {
                    // The hook reads the response body only on 200 or 206. A 304 finishes without
                    // any body being handed over.
                    if (connectionHook != null) {
                        connectionHook.onResponse(connection);
                    }
                    setState(TaskState.Finished);
                    err = false;
                    break;
                } else if (responseCode == 304) {
                    setState(TaskState.Finished);
                    err = false;
                    break;
                }
            } catch (Throwable e) {
            } finally {
                // The connection is closed after every attempt, including the successful one,
                // after the hook has already consumed the response.
                closeConnection();
            }

            // Reached for every attempt that did not break out, whether it ended in an exception,
            // a redirect or an unhandled status code.
            retryCount++;
            try {
                if (retryDelayMillis > 0) {
                    Thread.sleep(retryDelayMillis);
                }
            } catch (InterruptedException e) {
            }
        }

        // Only a Started task becomes Error. A task that was Canceled keeps that state for the
        // listener.
        if (err && getState() == TaskState.Started) {
            setState(TaskState.Error);
        }
        ResultHolder holder = resultHolder;
        TaskState finalState = getState();
        if (holder.listener != null) {
            // With an Android Handler, the result is posted to that handler's thread. Otherwise
            // the listener is called directly on the download thread.
            if (holder.handler != null && holder.handler instanceof Handler) {
                ((Handler) holder.handler).post(new ResultRunnable(holder, this, finalState, null));
                return;
            }
            holder.listener.onResult(finalState);
        }
    }

    private void executeRequestBody(HttpURLConnection connection) throws IOException {
        if (!hasRequestBody()) {
            return;
        }
        Object body = config.getValue(DownloadTask.BODY);
        if (body == null) {
            return;
        }

        // The body goes out through the connection's output stream, and the stream is closed after
        // writing.
        OutputStream os = connection.getOutputStream();
        if (body instanceof byte[]) {
            os.write((byte[]) body);
        } else if (body instanceof File) {
            FileInputStream fis = new FileInputStream(((File) body));
            // File bodies are streamed in 4096-byte chunks with no length limit (-1).
            HttpTask.copyStream(fis, -1L, os, 4096, null);
            fis.close();
        } else if (body instanceof ByteBuffer) {
            ByteBuffer buf = ((ByteBuffer) body);
            byte[] bytes = new byte[buf.remaining()];
            // duplicate() copies only the remaining bytes and leaves the caller's buffer position
            // untouched. For example, position 10 and limit 50 send 40 bytes.
            buf.duplicate().get(bytes);
            os.write(bytes);
        } else if (body instanceof ByteWriter) {
            ((ByteWriter) body).writeTo(os);
        }
        os.close();
    }

    private void applyRequestBody(HttpURLConnection connection) {
        Object body = config.getValue(DownloadTask.BODY);
        if (body == null) {
            return;
        }
        connection.setDoOutput(true);
        if (bodyLengthHeader.isEmpty()) {
            return; // no header name: the connection sets the length itself
        }
        if (body instanceof byte[]) {
            connection.addRequestProperty(bodyLengthHeader,
                    Integer.toString(((byte[]) body).length));
        } else if (body instanceof File) {
            connection.addRequestProperty(bodyLengthHeader,
                    Long.toString(((File) body).length()));
        } else if (body instanceof ByteBuffer) {
            connection.addRequestProperty(bodyLengthHeader,
                    Integer.toString(((ByteBuffer) body).remaining()));
        } else if (body instanceof ByteWriter) {
            connection.addRequestProperty(bodyLengthHeader,
                    Integer.toString(((ByteWriter) body).size()));
        } else if (body instanceof LengthRequestBody) {
            // A negative contentLength() means the length is unknown, so no length header is
            // added.
            long length = ((LengthRequestBody) body).contentLength();
            if (length >= 0) {
                connection.addRequestProperty(bodyLengthHeader, Long.toString(length));
            }
        }
    }

    private TaskState getState() {
        synchronized (stateLock) {
            return state;
        }
    }

    @Override
    public final void finalize() {
        // If the task is garbage-collected while still Started, any open connection is dropped.
        // Errors are ignored because this runs on the finalizer thread.
        if (connection != null && state == TaskState.Started) {
            try {
                connection.disconnect();
            } catch (Throwable e) {
            }
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
