package com.netease.nusdk.plugin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
    public final static String APPLICATION_ID = "com.netease.sdk.plugin";
    public final static String BUILD_TYPE = "debug";
    public final static String FLAVOR = "npsdk_abroad";
    public final static int VERSION_CODE = -1;
    public final static String VERSION_NAME = "";
}
