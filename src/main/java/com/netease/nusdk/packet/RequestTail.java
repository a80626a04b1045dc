/*
 * Has no payload; only its type number 6 is written.
 */
package com.netease.nusdk.packet;

/**
 * Closing message of a request (type 6, empty payload).
 */
public final class RequestTail extends BufferedMessage {
    public static final int TYPE = 6;

    public RequestTail() {
        super(TYPE);
    }
}
