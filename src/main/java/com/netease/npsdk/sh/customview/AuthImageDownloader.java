/*
 * Configures the base image downloader with fixed timeouts, holding only the application context.
 */
package com.netease.npsdk.sh.customview;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * The image downloader of the SDK screens' image loader (avatars). It keeps the application
 * context only, since the loader is a process-wide singleton configured from an activity.
 */
public class AuthImageDownloader extends BaseImageDownloader {

    /**
     * Both timeouts are in milliseconds: 10 s to connect and 20 s to read.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;

    public AuthImageDownloader(Context context) {
        super(context.getApplicationContext(), CONNECT_TIMEOUT, READ_TIMEOUT);
    }
}
