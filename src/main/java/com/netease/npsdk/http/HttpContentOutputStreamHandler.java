/*
 * Streams an HTTP response body into a caller-supplied OutputStream, decoding GZIP or DEFLATE when
 * decompress is set, with no resume or temporary files. prepareContent reads the task parameters
 * before the request. handleContent then picks the source stream and copies it while counting
 * bytes in currentFileSize. Its finally block closes the decoder and, if closeStream is set, the
 * target stream.
 */
package com.netease.npsdk.http;

import com.netease.npsdk.utils.StreamHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

public class HttpContentOutputStreamHandler extends AbstractHttpContentHandler {
    /**
     * closeStream decides whether handleContent closes the caller's stream when done, including
     * after a failure.
     */
    public HttpContentOutputStreamHandler(OutputStream targetOutputStream, boolean closeStream) {
        this.targetOutputStream = targetOutputStream;
        this.closeStream = closeStream;
    }

    @Override
    public void prepareContent(HttpURLConnection httpConnection, DownloadTaskDefinition taskDefinition, URL url) throws Exception {
        decompress = taskDefinition.getParameter(DownloadTaskDefinition.PARAM_DECOMPRESS, true);
        // The constructor's closeStream value is the default when the task definition gives none.
        closeStream = taskDefinition.getParameter(DownloadTaskDefinition.PARAM_DECOMPRESS, closeStream);
    }

    private boolean decompress;
    private OutputStream targetOutputStream;
    private boolean closeStream;
    private long totalFileSize = -1;
    private long currentFileSize;

    /**
     * The raw encoding value, untrimmed, must not be GZIP, DEFLATE or COMPRESS for the body to
     * count as plain bytes.
     */
    public boolean isIdentifyContent(String contentEncoding) {
        return contentEncoding == null ||
                (!contentEncoding.equals(GZIP) && !contentEncoding.equals(DEFLATE) && !contentEncoding.equals(COMPRESS));
    }

    @Override
    public void handleContent(HttpURLConnection httpConnection) throws Exception {
        InputStream inputStream = null;
        try {

            String contentEncoding = httpConnection.getContentEncoding();
            long contentLength = httpConnection.getContentLength();

            InputStream source = httpConnection.getInputStream();
            // A stream the connection already decodes is used directly. A DEFLATE decoder class is
            // loaded by name and any failure there becomes E1, while COMPRESS fails with E2 and
            // other encodings are copied raw.
            if (source instanceof GZIPInputStream || source.getClass().getName().equals(java_util_zip_InflaterInputStream)) {
                inputStream = source;
            } else if (contentEncoding != null && decompress) {
                contentEncoding = contentEncoding.trim().toLowerCase(Locale.ENGLISH);
                if (contentEncoding.equals(GZIP)) {
                    inputStream = new GZIPInputStream(source);
                } else if (contentEncoding.equals(DEFLATE)) {
                    try {
                        @SuppressWarnings("unchecked")
                        Class<? extends InputStream> inflaterInputStreamClass = (Class<? extends InputStream>) Class.forName(java_util_zip_InflaterInputStream);
                        Constructor<? extends InputStream> constructor = inflaterInputStreamClass.getConstructor(InputStream.class);
                        inputStream = constructor.newInstance(source);
                    } catch (Exception e) {
                        throw new IOException("E1");
                    }
                } else if (contentEncoding.equals(COMPRESS)) {
                    throw new IOException("E2");
                }
            }

            // With a known length and no decoder, exactly Content-Length bytes are copied and that
            // length is the reported total. Otherwise the copy runs to the end of the stream and
            // the total stays -1.
            if (contentLength >= 0 && inputStream == null) {
                totalFileSize = contentLength;
                StreamHelper.dumpStreamToStream(source, contentLength, targetOutputStream, 4096, new StreamHelper.SizeUpdater() {
                    @Override
                    public void updateSize(long delta) {
                        currentFileSize += delta;
                    }
                });
            } else {
                totalFileSize = -1;
                if (inputStream == null) {
                    inputStream = source;
                }

                StreamHelper.dumpStreamToStream(inputStream, targetOutputStream, 4096, new StreamHelper.SizeUpdater() {
                    @Override
                    public void updateSize(long delta) {
                        currentFileSize += delta;
                    }
                });
            }
        } finally {
            // The target is closed only when closeStream is set, so a caller that keeps ownership
            // of the stream must pass false.
            if (closeStream && targetOutputStream != null) {
                try {
                    targetOutputStream.close();
                } catch (Exception e) {
                }
            }
            // Closes the decoder, or the raw source when no decoder was added; close errors are
            // ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public long getTotalSize() {
        return totalFileSize;
    }

    @Override
    public long getCurrentSize() {
        return currentFileSize;
    }
}
