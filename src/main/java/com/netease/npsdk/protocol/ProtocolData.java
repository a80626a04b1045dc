/*
 * Collects the chunks parsed from one reply, keyed by type, and records how many chunks were of an
 * unknown type.
 */
package com.netease.npsdk.protocol;

import android.util.SparseArray;

// 一个应答包解析出的块, 按类型查找
public class ProtocolData {

    private final SparseArray<Chunk> chunks = new SparseArray<Chunk>();

    private int unknownChunkCount;

    public void add(Chunk chunk) {
        // A null chunk is ignored. put replaces any earlier chunk of the same type, so when a type
        // appears twice only the last one is kept.
        if (chunk != null)
            chunks.put(chunk.getType(), chunk);
    }

    public Chunk get(int type) {
        return chunks.get(type);
    }

    public int size() {
        return chunks.size();
    }

    public void setUnknownChunkCount(int count) {
        unknownChunkCount = count;
    }
}
