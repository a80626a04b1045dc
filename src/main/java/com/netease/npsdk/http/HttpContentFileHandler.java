/*
 * Downloads an HTTP response body into a target file. It writes first to a sibling file with an
 * incomplete-data suffix and renames that over the target once the body is fully copied.
 * prepareContent must run before the request is sent: it reads the task parameters, and when a
 * partial file and a matching info file exist it adds If-Range and Range headers and sets
 * needResume. handleContent then reads the response, checks a 206 against the stored info or
 * restarts on a 200, optionally wraps the body in a decompressor, and copies it while updating
 * currentFileSize. The nested IncompleteFileInfo saves and loads the resume metadata in a binary
 * file beside the partial data.
 */
package com.netease.npsdk.http;

import com.netease.npsdk.utils.ByteArrayHelper;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.StreamHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

public class HttpContentFileHandler extends AbstractHttpContentHandler {
    /**
     * Only the final path is fixed here; the partial-data and info file paths are derived from it
     * in prepareContent.
     */
    public HttpContentFileHandler(File targetFile) {
        this.targetFile = targetFile;
    }

    @Override
    public void prepareContent(HttpURLConnection httpConnection, DownloadTaskDefinition taskDefinition, URL url) throws Exception {
        this.url = url.toString();
        // The task parameters default to decompressing, no resume, and the suffixes ".i" for
        // partial data and ".ii" for resume info, so a target /d/a.bin gives /d/a.bin.i and
        // /d/a.bin.ii.
        decompress = taskDefinition.getParameter(DownloadTaskDefinition.PARAM_DECOMPRESS, true);
        incompleteDataSuffix = taskDefinition.getParameter(DownloadTaskDefinition.PARAM_INCOMPLETE_DATA_SUFFIX, ".i");
        targetIncompleteFile = new File(targetFile.getAbsolutePath() + incompleteDataSuffix);
        mayResume = taskDefinition.getParameter(DownloadTaskDefinition.PARAM_RESUME, false);
        infoSuffix = taskDefinition.getParameter(DownloadTaskDefinition.PARAM_RESUME_INFO_SUFFIX, ".ii");
        targetIncompleteInfoFile = new File(targetFile.getAbsoluteFile() + infoSuffix);
        // With no partial file there is nothing to resume, so needResume stays false and no range
        // headers are added.
        if (!targetIncompleteFile.exists()) {
            return;
        }

        // A directory or other non-regular entry at the partial path cannot be appended to, so the
        // download fails with E1.
        if (!targetIncompleteFile.isFile()) {
            throw new IOException("E1");
        }

        currentFileSize = targetIncompleteFile.length();
        // An empty partial file also gets its info checked even when resume is off. Either way the
        // saved info must load, name the same URL, and carry an ETag or Last-Modified validator.
        if (currentFileSize == 0 || mayResume) {
            incompleteFileInfo = new IncompleteFileInfo();
            boolean canLoadInfo = incompleteFileInfo.load();
            // 仅判断：url相同；且存在Etag或Last-Modified
            // 不验证Content-Type
            if (!canLoadInfo ||
                    !incompleteFileInfo.originalURL.equals(url.toString()) ||
                    (!incompleteFileInfo.ETagValid && !incompleteFileInfo.lastModifiedValid)) {
                incompleteFileInfo = null;
            } else {
                needResume = true;
                // If-Range prefers the saved ETag over Last-Modified, so the server should send a
                // 206 only for an unchanged resource and a full 200 otherwise. The Range starts at
                // the current partial length: with 1000 bytes on disk it asks for offset 1000
                // onward.
                httpConnection.setRequestProperty(IF_RANGE, incompleteFileInfo.ETagValid ? incompleteFileInfo.ETag : incompleteFileInfo.lastModified);
                httpConnection.setRequestProperty(RANGE, BYTES_ASSIGN + currentFileSize + "-");
            }
        }

        // A partial file that cannot be resumed is removed, so handleContent starts from an empty
        // file.
        if (!needResume) {
            targetIncompleteFile.delete();
        }
    }

    private boolean decompress;
    private String incompleteDataSuffix;
    private File targetIncompleteFile;
    private String infoSuffix;
    private File targetIncompleteInfoFile;
    private File targetFile;
    private boolean mayResume;
    /**
     * -1 means the total size is unknown; handleContent sets it from the response.
     */
    private long totalFileSize = -1;
    /**
     * Bytes written so far, including existing partial data when resuming; the copy callbacks add
     * to it.
     */
    private long currentFileSize;
    private String url;

    private boolean needResume;
    private IncompleteFileInfo incompleteFileInfo;

    /**
     * Fixed marker written first in the info file; load rejects any file whose first string
     * differs.
     */
    private static final String MAGIC = IUtils.bytesToString(new byte[]{'S', 'F', 'H', 'T', 'T', 'P', 'I', 'F', 'I'});

    /**
     * Resume metadata taken from a full 200 response. It is saved next to the partial file and
     * reloaded on a later attempt to validate a 206.
     */
    class IncompleteFileInfo {
        public String originalURL;
        public long fileSize;

        public boolean contentTypeValid;
        public String contentType;

        public boolean lastModifiedValid;
        public String lastModified;

        public boolean ETagValid;
        public String ETag;

        /**
         * The field order here must match the read order in load. Each optional string is preceded
         * by a one-byte flag and is written as empty when invalid.
         */
        public void save() {
            File infoFile = targetIncompleteInfoFile;
            try {
                PacketWriter packetWriter = new PacketWriter();

                packetWriter.writeUTF8WithULEB128Length(MAGIC);
                packetWriter.writeUTF8WithULEB128Length(originalURL);
                packetWriter.writeI64(fileSize);
                packetWriter.writeI8(contentTypeValid ? 1 : 0);
                packetWriter.writeUTF8WithULEB128Length(contentTypeValid ? contentType : "");
                packetWriter.writeI8(lastModifiedValid ? 1 : 0);
                packetWriter.writeUTF8WithULEB128Length(lastModifiedValid ? lastModified : "");
                packetWriter.writeI8(ETagValid ? 1 : 0);
                packetWriter.writeUTF8WithULEB128Length(ETagValid ? ETag : "");

                ByteArrayHelper.saveByteArrayToFile(packetWriter.toByteArray(), infoFile);
            } catch (Exception e) {
                // Any failure removes the info file so a half-written one is not read back.
                infoFile.delete();
            }
        }

        /**
         * Fields are filled as they are read, so after a false result they may hold partial data;
         * prepareContent discards the object in that case.
         */
        public boolean load() {
            boolean result;
            try {
                byte[] data = ByteArrayHelper.loadFileAsByteArray(targetIncompleteInfoFile);

                PacketReader packetReader = new PacketReader(data);

                String magic = packetReader.readUTF8AsStringWithULEB128Length();
                originalURL = packetReader.readUTF8AsStringWithULEB128Length();
                fileSize = packetReader.readI64();
                contentTypeValid = packetReader.readI8() == 1;
                contentType = packetReader.readUTF8AsStringWithULEB128Length();
                lastModifiedValid = packetReader.readI8() == 1;
                lastModified = packetReader.readUTF8AsStringWithULEB128Length();
                ETagValid = packetReader.readI8() == 1;
                ETag = packetReader.readUTF8AsStringWithULEB128Length();

                // The info is valid only if the reader hit no error and the leading marker matches
                // MAGIC.
                result = !packetReader.isBad() && magic != null && magic.equals(MAGIC);
            } catch (Exception e) {
                result = false;
            }

            return result;
        }
    }

    /**
     * True when the encoding is absent or is not GZIP, DEFLATE or COMPRESS, meaning the body bytes
     * are the file bytes. The value is compared as given, without trimming or lowercasing.
     */
    public boolean isIdentifyContent(String contentEncoding) {
        return contentEncoding == null ||
                (!contentEncoding.equals(GZIP) && !contentEncoding.equals(DEFLATE) && !contentEncoding.equals(COMPRESS));
    }

    // 只接受byte单位的Content-Range
    public static long parseLengthInContentRange(String contentRange) {
        // Returns the total length after the slash, or -1 for a null header, a non-byte unit, a
        // missing or empty length, or a non-numeric one. For example, "bytes 0-99/5000" yields
        // 5000, while a "*" total fails parseLong and yields -1.
        if (contentRange == null) {
            return -1;
        }
        contentRange = contentRange.trim().toLowerCase(Locale.ENGLISH);
        if (!contentRange.startsWith(BYTES_SPACE)) {
            return -1;
        }

        int splitPos = contentRange.indexOf("/");
        if (splitPos < 0 || splitPos == contentRange.length() - 1) {
            return -1;
        }
        String lengthText = contentRange.substring(splitPos + 1).trim();
        if (lengthText.length() == 0) {
            return -1;
        }

        try {
            return Long.parseLong(lengthText);
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public void handleContent(HttpURLConnection httpConnection) throws Exception {

        // Cleared only when a 206 is appended straight to the existing target file, which then
        // needs no rename.
        boolean needRename = true;
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {

            int responseCode = httpConnection.getResponseCode();
            String contentEncoding = httpConnection.getContentEncoding();
            long contentLength = httpConnection.getContentLength();
            String ETagValue = httpConnection.getHeaderField(ETAG);
            String contentType = httpConnection.getHeaderField(CONTENT_TYPE);
            String lastModified = httpConnection.getHeaderField(LAST_MODIFIED);

            if (responseCode == 206) {
                // When no resume was requested, a 206 is appended to an existing target file; if
                // no such file exists, the data has nothing to continue, so it fails with ECR.
                if (!needResume) {
                    if (!targetFile.exists() || !targetFile.isFile()) {
                        // 当前获取为断点数据
                        throw new IOException("ECR");
                    }

                    // 直接追加到已存在的目标文件
                    fileOutputStream = new FileOutputStream(targetFile, true);
                    needRename = false;
                    currentFileSize = targetFile.length();
                } else {

                    boolean fileChanged = true;

                    String contentRange = httpConnection.getHeaderField(CONTENT_RANGE);
                    long bytesTotal = parseLengthInContentRange(contentRange);
                    // The partial range is accepted only if it is unencoded, its length fits in
                    // the bytes still missing, and Content-Range reports the saved total. For
                    // example, a saved size of 5000 with 1000 bytes on disk needs a Content-Length
                    // of at most 4000 and a total of 5000.
                    boolean contentValid = isIdentifyContent(contentEncoding) &&
                            contentLength >= 0 &&
                            contentLength <= (incompleteFileInfo.fileSize - targetIncompleteFile.length()) &&
                            bytesTotal == incompleteFileInfo.fileSize;
                    // A missing ETag or Content-Type in either the response or the saved info
                    // counts as a match, so only a differing pair marks the file changed.
                    if (contentValid) {
                        // 比较ETag
                        if (ETagValue == null || !incompleteFileInfo.ETagValid || ETagValue.equals(incompleteFileInfo.ETag)) {
                            // 比较Content-Type
                            if (contentType == null || !incompleteFileInfo.contentTypeValid || contentType.equals(incompleteFileInfo.contentType)) {
                                fileChanged = false;
                            }
                        }
                    }

                    // Both the partial data and its info are removed so the next attempt starts a
                    // full download.
                    if (fileChanged) {
                        targetIncompleteInfoFile.delete();
                        targetIncompleteFile.delete();
                        // 文件改变，本次认为错误
                        throw new IOException("ER1");
                    }

                    totalFileSize = bytesTotal;
                    fileOutputStream = new FileOutputStream(targetIncompleteFile, true);
                    currentFileSize = targetIncompleteFile.length();
                }
            } else if (responseCode == 200) {

                // A 200 means the server sent the whole body, so any resume state and partial data
                // are discarded and the body is written from the start.
                if (needResume) {
                    needResume = false;
                    incompleteFileInfo = null;
                    targetIncompleteFile.delete();
                    targetIncompleteInfoFile.delete();
                }

                // Resume info is saved only when the bytes on disk will equal the server's bytes
                // (unencoded, or not decoded), the length is positive, and a validator exists to
                // send in If-Range.
                if (mayResume &&
                        (isIdentifyContent(contentEncoding) || !decompress) &&
                        contentLength > 0 &&
                        ((lastModified != null && lastModified.length() > 0) ||
                                (ETagValue != null && ETagValue.length() > 0))) {

                    // 可能断点续传
                    incompleteFileInfo = new IncompleteFileInfo();
                    incompleteFileInfo.originalURL = url;
                    incompleteFileInfo.contentTypeValid = contentType != null && contentType.length() > 0;
                    incompleteFileInfo.contentType = contentType;
                    incompleteFileInfo.lastModifiedValid = lastModified != null && lastModified.length() > 0;
                    incompleteFileInfo.lastModified = lastModified;
                    incompleteFileInfo.ETagValid = ETagValue != null && ETagValue.length() > 0;
                    incompleteFileInfo.ETag = ETagValue;
                    incompleteFileInfo.fileSize = contentLength;
                    incompleteFileInfo.save();
                }

                // Opened without append, so any leftover partial data is overwritten.
                fileOutputStream = new FileOutputStream(targetIncompleteFile);
                currentFileSize = 0;
                totalFileSize = contentLength;
            }

            InputStream source = httpConnection.getInputStream();
            // A stream the connection already decodes is used as is. Otherwise a decoder is added
            // only when decompress is set and the encoding is GZIP or DEFLATE; COMPRESS is
            // rejected with E3, and other encodings are copied raw.
            if (source instanceof GZIPInputStream || source.getClass().getName().equals(java_util_zip_InflaterInputStream)) {
                inputStream = source;
            } else if (contentEncoding != null && decompress) {
                contentEncoding = contentEncoding.trim().toLowerCase(Locale.ENGLISH);
                if (contentEncoding.equals(GZIP)) {
                    inputStream = new GZIPInputStream(source);
                } else if (contentEncoding.equals(DEFLATE)) {
                    try {
                        // InflaterInputStream is loaded by name so the code still runs where the
                        // class is absent; failure becomes E2.
                        @SuppressWarnings("unchecked")
                        Class<? extends InputStream> inflaterInputStreamClass = (Class<? extends InputStream>) Class.forName(java_util_zip_InflaterInputStream);
                        Constructor<? extends InputStream> constructor = inflaterInputStreamClass.getConstructor(InputStream.class);
                        inputStream = constructor.newInstance(source);
                    } catch (Exception e) {
                        throw new IOException("E2");
                    }
                } else if (contentEncoding.equals(COMPRESS)) {
                    throw new IOException("E3");
                }
            }

            // Without a decoder, the copy stops after exactly Content-Length bytes. With a
            // decoder, or with an unknown length, it reads to the end and reports the total as -1,
            // because the decoded size is not known.
            if (contentLength >= 0 && inputStream == null) {
                StreamHelper.dumpStreamToStream(source, contentLength, fileOutputStream, 4096, new StreamHelper.SizeUpdater() {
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

                StreamHelper.dumpStreamToStream(inputStream, fileOutputStream, 4096, new StreamHelper.SizeUpdater() {
                    @Override
                    public void updateSize(long delta) {
                        currentFileSize += delta;
                    }
                });
            }

            fileOutputStream.close();
            fileOutputStream = null;

            // The old target is deleted first because File.renameTo may not replace an existing
            // file on every platform.
            if (needRename) {
                targetFile.delete();
                targetIncompleteFile.renameTo(targetFile);
            }

            // After success the info file is no longer needed. If a failure happens before this
            // point, the partial and info files remain for a later resume.
            targetIncompleteInfoFile.delete();

        } finally {

            // Close errors are ignored so they do not hide an exception from the copy.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                }
            }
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
        // -1 until a response sets it, when Content-Length is absent, or when the body was read
        // through a decoder.
        return totalFileSize;
    }

    @Override
    public long getCurrentSize() {
        // Includes bytes already on disk when resuming, so progress is this value measured against
        // getTotalSize.
        return currentFileSize;
    }
}
