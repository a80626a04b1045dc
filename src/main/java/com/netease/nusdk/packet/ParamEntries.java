/*
 * Nothing here tracks writes: callers put entries into getBuffer and must raise count to match.
 */
package com.netease.nusdk.packet;

/**
 * Extra order parameters (type 4): entries of u16 key and a u16-length UTF-8 value; count is how
 * many the caller wrote.
 */
public final class ParamEntries extends BufferedMessage {
    public static final int TYPE = 4;
    public int count;

    public ParamEntries() {
        super(TYPE);
    }
}
