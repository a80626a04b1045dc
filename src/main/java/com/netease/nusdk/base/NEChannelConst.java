/*
 * Holds the version bytes that each request sends; nothing here sets or checks them.
 */
package com.netease.nusdk.base;

public final class NEChannelConst {
    /** Version sent in every request; the value is hidden (empty). */
    public static final byte[] VERSION = new byte[]{};
}
