/*
 * Returns channel class names as plain strings, so the channel code is found by reflection rather
 * than linked; renaming those classes means changing these strings too.
 */
package com.netease.nusdk.base;

/**
 * Names the channel classes that SdkController loads by reflection (LogStrings holds this class's
 * name and its method names).
 */
public final class NEAdapterLocator {
    public static String adapterFactory() {
        return "com.netease.nusdk.npsdk.stub.NEAdapterFactory";
    }

    public static String payExtend() {
        return "com.netease.nusdk.npsdk.stub.PayExtendFactory";
    }
}
