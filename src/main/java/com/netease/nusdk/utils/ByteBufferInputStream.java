/*
 * Lets stream-based code fill a ByteBuffer directly.
 */
package com.netease.nusdk.utils;

import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Response sink: an OutputStream that puts into a ByteBuffer.
 */
public final class ByteBufferInputStream extends OutputStream {
    private final ByteBuffer buffer;

    public ByteBufferInputStream(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Each write goes at the buffer's position and advances it; a full buffer throws
     * BufferOverflowException, and the caller must flip the buffer before reading.
     */
    @Override
    public void write(int b) {
        buffer.put((byte) b);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        buffer.put(b, off, len);
    }
}
