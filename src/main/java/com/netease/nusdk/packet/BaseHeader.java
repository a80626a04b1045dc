/*
 * Carries no payload; its type number 1 alone marks the start of a request.
 */
package com.netease.nusdk.packet;

/**
 * First message of every request (type 1, empty payload).
 */
public final class BaseHeader extends BufferedMessage {
    public static final int TYPE = 1;

    public BaseHeader() {
        super(TYPE);
    }
}
