/*
 * Copies the whole response body into a given stream through HttpTask.copyStreamAll, with 4096 as
 * the buffer argument.
 */
package com.netease.nusdk.b;

import com.netease.nusdk.bridge.HttpTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Copies the response body into a stream.
 */
final class StreamRequestBody extends RequestBody {
    private final OutputStream out;
    /**
     * True hands ownership of out to this object, which closes it after the copy even when the
     * copy fails.
     */
    private final boolean closeAfter;

    StreamRequestBody(OutputStream out, boolean closeAfter) {
        this.out = out;
        this.closeAfter = closeAfter;
    }

    @Override
    public void onResponse(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getInputStream();
        try {
            HttpTask.copyStreamAll(in, out, 4096, null);
        } finally {
            // The input is always closed, but out only when closeAfter is set, so a caller passing
            // false keeps using its stream.
            in.close();
            if (closeAfter) {
                out.close();
            }
        }
    }
}
