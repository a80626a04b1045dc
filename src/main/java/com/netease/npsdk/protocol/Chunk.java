/*
 * Immutable base for a parsed chunk, identified only by its type code.
 */
package com.netease.npsdk.protocol;

// 应答包中解析出的一个块
public class Chunk {

    private final int type;

    public Chunk(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
