/*
 * Serializes a PayInfo, a request number and callback info into an order request.
 */
package com.netease.nusdk.packet;

import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.utils.ByteWriter;

/**
 * Order request (type 3): itemName, i32 unitPrice, i32 defaultCount, productId, currency,
 * callbackUrl, the pay's callbackInfo, requestNo, callbackInfo, u8 isCharge. Strings are a u16
 * byte length and UTF-8; null is written as "".
 */
public final class OrderBody extends BufferedMessage {
    public static final int TYPE = 3;

    /**
     * Both payInfo.callbackInfo and the callbackInfo argument are written, in separate slots;
     * moving any write changes the wire layout the server reads.
     */
    public OrderBody(PayInfo payInfo, String requestNo, String callbackInfo) {
        super(TYPE);
        ByteWriter w = getBuffer();
        putString(w, payInfo.itemName);
        w.writeInt(payInfo.unitPrice);
        w.writeInt(payInfo.defaultCount);
        putString(w, payInfo.mProductId);
        putString(w, payInfo.mCurrentcyType);
        putString(w, payInfo.callbackUrl);
        putString(w, payInfo.callbackInfo);
        putString(w, requestNo);
        putString(w, callbackInfo);
        w.writeSingleByte(payInfo.isCharge ? 1 : 0);
    }

    /**
     * A null string goes out as "" (length 0, no bytes); "ab" goes out as length 2 followed by its
     * two bytes.
     */
    static void putString(ByteWriter w, String s) {
        w.writeString(s == null ? "" : s, 2);
    }
}
