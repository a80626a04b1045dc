/*
 * Lets stream-based code append into a ByteWriter.
 */
package com.netease.nusdk.utils;

import java.io.OutputStream;

/**
 * Response sink: an OutputStream that appends to a ByteWriter.
 */
public final class WritableInputStream extends OutputStream {
    private final ByteWriter writer;

    public WritableInputStream(ByteWriter writer) {
        this.writer = writer;
    }

    /**
     * Under OutputStream's contract only the low eight bits of b matter; the range write passes
     * off and len through unchanged.
     */
    @Override
    public void write(int b) {
        writer.writeSingleByte(b);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        writer.write(b, off, len);
    }
}
