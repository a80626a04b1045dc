/*
 * Lets a caller send a type that has no class of its own by wrapping a ready-made payload under
 * that type number.
 */
package com.netease.nusdk.packet;

import com.netease.nusdk.utils.ByteWriter;

/**
 * A message of the given type whose payload the caller has written.
 */
public final class RequestPart extends BufferedMessage {
    public RequestPart(int type, ByteWriter payload) {
        super(type);
        getBuffer().write(payload.toByteArray());
    }
}
