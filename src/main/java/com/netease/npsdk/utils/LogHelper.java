/*
 * Wraps android.util.Log so that every tag carries the NPSDK_ prefix. The level methods v, d, i, w
 * and e, with or without a tag, all go through the private log(tag, msg, type), which picks the
 * Log call for the level and returns its result. These level methods ignore the debug flag. The
 * public log overloads instead always write at error level, and only while the static debug flag
 * is true; setDebug changes that flag for the whole process. setLastErrorInfo stores a string in
 * the shared static errorInfo.
 */
package com.netease.npsdk.utils;

import android.util.Log;

public class LogHelper {

    private final static String TAG_PREFIX = "NPSDK_";
    private final static int V = 0;
    private final static int D = 1;
    private final static int I = 2;
    private final static int W = 3;
    private final static int E = 4;
    /**
     * Shared static switch that gates only the public log overloads, not v, d, i, w or e; it
     * starts out true.
     */
    public static boolean debug = true;
    public static String errorInfo = "";

    public static int v(final String tag, final String msg) {
        return log(tag, msg, V);
    }

    public static int d(final String tag, final String msg) {
        return log(tag, msg, D);
    }

    public static int i(final String tag, final String msg) {
        return log(tag, msg, I);
    }

    public static int w(final String tag, final String msg) {
        return log(tag, msg, W);
    }

    public static int e(final String tag, final String msg) {
        return log(tag, msg, E);
    }

    public static int v(final String msg) {
        return log("", msg, V);
    }

    public static int d(final String msg) {
        return log("", msg, D);
    }

    public static int i(final String msg) {
        return log("", msg, I);
    }

    public static int w(final String msg) {
        return log("", msg, W);
    }

    public static int e(final String msg) {
        return log("", msg, E);
    }

    /**
     * Maps the level constant to the matching Log method, so tag "Pay" with W becomes
     * Log.w("NPSDK_Pay", msg). Any other type value logs nothing and returns 0.
     */
    private static int log(final String tag, final String msg, final int type) {
        String logTag = TAG_PREFIX + tag;
        int ret = 0;

        switch (type) {
            case V:
                ret = Log.v(logTag, msg);
                break;
            case D:
                ret = Log.d(logTag, msg);
                break;
            case I:
                ret = Log.i(logTag, msg);
                break;
            case W:
                ret = Log.w(logTag, msg);
                break;
            case E:
                ret = Log.e(logTag, msg);
                break;
            default:
                break;
        }
        return ret;
    }

    public static void setDebug(boolean flag) {
        debug = flag;
    }

    /**
     * Unlike the level methods, this writes at error level and writes nothing while debug is
     * false.
     */
    public static void log(String message) {
        if (debug) {
            Log.e(TAG_PREFIX, message);
        }
    }

    public static void log(String tag, String message) {
        if (debug) {
            Log.e(TAG_PREFIX + tag, message);
        }
    }

    public static void log(Throwable error) {
        if (debug) {
            // Logs getMessage(), as "null" when absent, and no stack trace; a null error throws.
            Log.e(TAG_PREFIX, String.valueOf(error.getMessage()));
        }
    }

    public static void setLastErrorInfo(String errorInfo) {
        LogHelper.errorInfo = errorInfo;
    }
}
