/*
 * Message whose body is collected in a lazily created ByteWriter. write runs prepare, then emits
 * the header with the body's byte size followed by the body bytes. If getBuffer was never called,
 * it emits only a header with size 0.
 */
package com.netease.nusdk.packet;

import com.netease.nusdk.utils.ByteWriter;

/**
 * 带大小的消息格式
 */
public abstract class BufferedMessage extends Message2 {
    private ByteWriter buffer;

    public BufferedMessage(int type) {
        super(type);
    }

    public final ByteWriter getBuffer() {
        if (buffer == null) {
            buffer = new ByteWriter();
        }
        return buffer;
    }

    @Override
    public final void write(ByteWriter writer) {
        prepare();
        if (this.buffer == null) {
            writeHeader(writer, 0);
        } else {
            writeHeader(writer, buffer.size());
            writer.write(buffer.toByteArray());
        }
    }
}
