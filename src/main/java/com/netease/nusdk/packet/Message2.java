/*
 * Base message holding a type code; writeHeader emits the type as a short followed by a size int,
 * and prepare and write are empty hooks for subclasses.
 */
package com.netease.nusdk.packet;

import com.netease.nusdk.utils.ByteWriter;

/**
 * 消息
 */
public abstract class Message2 {

    private int type;

    public Message2() {

    }

    public Message2(int type) {
        this.type = type;
    }

    public final void writeHeader(ByteWriter writer, int size) {
        writer.writeShort(type);
        writer.writeInt(size);
    }

    public void prepare() {
    }

    public void write(ByteWriter writer) {
    }
}
