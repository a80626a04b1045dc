/*
 * Keeps, as byte constants, the names this layer needs for reflective calls into the channel
 * locator and into the host's Lua bridge, along with the tags its log lines use. Callers turn each
 * constant back into text with Utils.bytesToString before use.
 */
package com.netease.nusdk.utils;

import com.netease.nusdk.base.NEAdapterLocator;

/**
 * Names and log texts as bytes (read with Utils.bytesToString). The adapter locator, the Lua
 * bridge (the host's class that NELuaAdaper calls) and their method names are this project's own;
 * the log texts and the other names are hidden (empty).
 */
public final class LogStrings {
    /**
     * Taken from the class itself, so renaming NEAdapterLocator keeps this in step; getBytes uses
     * the platform charset, which is UTF-8 on Android.
     */
    public static final byte[] ADAPTER_FACTORY_CLASS = NEAdapterLocator.class.getName().getBytes();
    /**
     * Plain literals: they must match NEAdapterLocator's method names adapterFactory and
     * payExtend, or the reflective lookup by name fails.
     */
    public static final byte[] GET_ADAPTER_FACTORY_METHOD = "adapterFactory".getBytes();
    public static final byte[] GET_PAY_EXTEND_METHOD = "payExtend".getBytes();

    public static final byte[] PAY_ITEM_TAG = new byte[]{};
    public static final byte[] PAY_UNIT_TAG = new byte[]{};
    public static final byte[] ADAPTER_CHECK = new byte[]{};
    public static final byte[] SET_LOGIN_LISTENER_TAG = new byte[]{};
    public static final byte[] LOGOUT_TAG = new byte[]{};
    public static final byte[] NO_LISTENER_TAG = new byte[]{};
    public static final byte[] LOGIN_SUCCESS_TAG = new byte[]{};
    public static final byte[] LOGIN_FAILED_TAG = new byte[]{};
    public static final byte[] SWITCH_ACCOUNT_TAG = new byte[]{};
    public static final byte[] SET_ROLE_DATA_TAG = new byte[]{};
    public static final byte[] SET_DATA_TAG = new byte[]{};
    public static final byte[] GET_DATA_TAG = new byte[]{};
    public static final byte[] STUB_QUERY_METHOD = new byte[]{};
    public static final byte[] PAY_EXTEND_TAG = new byte[]{};
    public static final byte[] PAY_EXTEND_FAILED = new byte[]{};
    public static final byte[] PAY_EXTEND_ERROR = new byte[]{};
    public static final byte[] INIT_LISTENER = new byte[]{};
    public static final byte[] EXPAND = new byte[]{};
    public static final byte[] PAY_RESULT_EXPAND = new byte[]{};
    public static final byte[] ACTIVITY_RESULT = new byte[]{};
    public static final byte[] CHARGE = new byte[]{};
    public static final byte[] DESTROY = new byte[]{};
    public static final byte[] HANDLER_ERROR = new byte[]{};
    public static final byte[] EXIT = new byte[]{};
    public static final byte[] INIT = new byte[]{};
    public static final byte[] LOGIN = new byte[]{};
    public static final byte[] LOGOUT = new byte[]{};
    public static final byte[] PAUSE = new byte[]{};
    public static final byte[] PAY_EXTEND = new byte[]{};
    public static final byte[] RESUME = new byte[]{};
    public static final byte[] START = new byte[]{};
    public static final byte[] STOP = new byte[]{};
    /**
     * The bridge names are literals tied to the host's class; if that class or its methods are
     * renamed, these must change with it.
     */
    public static final byte[] bridgeClassName = "standin.lua.LuaBridge".getBytes();
    public static final byte[] releaseMethodName = "releaseLuaFunction".getBytes();
    public static final byte[] callMethodName = "callLuaFunctionWithString".getBytes();
    /**
     * Same text as bridgeClassName but a separate array, so changing one leaves the other as it
     * was.
     */
    public static final byte[] bridgeClassNameForLog = "standin.lua.LuaBridge".getBytes();
}
