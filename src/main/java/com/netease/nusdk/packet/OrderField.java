/*
 * Base parser that ResponseDecoder calls for each registered message type; subclasses override
 * parse to read other payloads.
 */
package com.netease.nusdk.packet;

import com.netease.nusdk.utils.ByteReader;

import java.nio.charset.Charset;

/**
 * Reads one answer message's payload. This one reads the order answer (type 3): i32 status, then
 * orderId as a u16 byte length and UTF-8.
 */
public class OrderField {
    public Object parse(ByteReader r) {
        OrderResult result = new OrderResult();
        result.status = r.readInt();
        result.orderId = readString(r);
        // A short payload sets the reader's failed flag and gives null, so the decoder stores
        // nothing for this type.
        return r.failed ? null : result;
    }

    static String readString(ByteReader r) {
        // The length runs from 0 to 65535; 0 yields "", and a length of 5 before "ORD01" yields
        // orderId "ORD01".
        byte[] b = new byte[r.readUnsignedShort()];
        r.readBytes(b, 0, b.length);
        return new String(b, Charset.forName("UTF-8"));
    }
}
