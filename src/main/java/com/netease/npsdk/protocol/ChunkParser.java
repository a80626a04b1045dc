/*
 * Decodes one chunk type from a slice of a reply buffer.
 */
package com.netease.npsdk.protocol;

// 解析某一类型的块内容: buf[offset, offset+length)
public interface ChunkParser {
    Chunk parse(byte[] buf, int offset, int length) throws BadChunkFormatException;
}
