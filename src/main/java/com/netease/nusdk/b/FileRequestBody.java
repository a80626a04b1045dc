/*
 * Saves a response body to a file by delegating to StreamRequestBody, which closes the file stream
 * once copying ends.
 */
package com.netease.nusdk.b;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Writes the response body into a file.
 */
final class FileRequestBody extends RequestBody {
    private final File file;

    FileRequestBody(File file) {
        this.file = file;
    }

    @Override
    public void onResponse(HttpURLConnection connection) throws IOException {
        // The file is created or truncated as soon as this runs, before any response byte is read.
        new StreamRequestBody(new FileOutputStream(file), true).onResponse(connection);
    }
}
