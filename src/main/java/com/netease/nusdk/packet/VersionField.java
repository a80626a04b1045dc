/*
 * Wraps a version string as a type-5 message; a null version is sent as an empty string.
 */
package com.netease.nusdk.packet;

/**
 * SDK version (type 5): a u16 byte length and UTF-8.
 */
public final class VersionField extends BufferedMessage {
    public static final int TYPE = 5;

    public VersionField(String version) {
        super(TYPE);
        OrderBody.putString(getBuffer(), version);
    }
}
