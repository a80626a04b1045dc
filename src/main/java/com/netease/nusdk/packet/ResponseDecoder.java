/*
 * Keeps a map of parsers by message type; decode walks the answer's messages and fills a
 * ParseResult with what those parsers return.
 */
package com.netease.nusdk.packet;

import com.netease.nusdk.utils.ByteReader;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads an answer framed like a request (PacketWriter2): i32 0x9FFE891D, u8 version, varlong,
 * u16 count, then count messages [u16 type][i32 length][payload]. Registered types are parsed,
 * others skipped. A wrong marker or a short packet gives null.
 */
public final class ResponseDecoder {
    private final Map<Integer, OrderField> fields = new HashMap<Integer, OrderField>();

    /**
     * Registering the same type again replaces the earlier parser.
     */
    public void register(int type, OrderField field) {
        fields.put(type, field);
    }

    public ParseResult decode(byte[] data) {
        ByteReader r = new ByteReader(data);
        // In Java this literal is a negative int, which matches the signed value readInt returns.
        if (r.readInt() != 0x9FFE891D) {
            return null;
        }
        r.readUnsignedByte();
        // Skips a varint: each byte with the high bit set continues it, and at most ten bytes are
        // read; e.g. 0x81 0x01 consumes two bytes.
        for (int i = 0; i < 10 && (r.readUnsignedByte() & 0x80) != 0; i++) {
        }
        int count = r.readUnsignedShort();
        ParseResult result = new ParseResult();
        for (int i = 0; i < count && !r.failed; i++) {
            int type = r.readUnsignedShort();
            int length = r.readInt();
            // Checking length against the bytes left keeps a parser or the skip from running past
            // the packet; e.g. length 10 with 6 bytes left returns null.
            if (r.failed || length < 0 || length > r.remaining()) {
                return null;
            }
            OrderField field = fields.get(type);
            if (field != null) {
                // The parser sees only this message's bytes; a null result is not stored, and a
                // repeated type overwrites the earlier entry.
                Object item = field.parse(new ByteReader(r, length));
                if (item != null) {
                    result.items.put(type, item);
                }
            }
            r.skip(length);
        }
        // A truncated header or count also ends in null here.
        return r.failed ? null : result;
    }
}
