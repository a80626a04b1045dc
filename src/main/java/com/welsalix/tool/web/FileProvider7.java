/*
 * A FileProvider subclass whose helper builds the authority from the package name.
 */
package com.welsalix.tool.web;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * content:// URIs for files handed to other apps (camera output, share images) on Android 7+.
 * Declared in the manifest as a provider with authority {@code <package>.welsalix.fileprovider}
 * and the paths in res/xml/welsalix_file_paths.xml.
 */
public class FileProvider7 extends FileProvider {

    public static Uri getUriForFile(Context context, File file) {
        // The authority must equal the manifest's exactly, and the file must lie under a path
        // listed in the XML, or FileProvider throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".welsalix.fileprovider", file);
    }
}
