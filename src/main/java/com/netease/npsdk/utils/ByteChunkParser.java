/*
 * Parses a chunk of a fixed type by copying the bytes buf[offset, offset+length) into a fresh
 * PacketWriter held by a ByteChunk.
 */
package com.netease.npsdk.utils;

import com.netease.npsdk.protocol.BadChunkFormatException;
import com.netease.npsdk.protocol.Chunk;
import com.netease.npsdk.protocol.ChunkParser;

// 把块内容原样拷贝到ByteChunk中
public class ByteChunkParser implements ChunkParser {

	private final int type;

	public ByteChunkParser(int type) {
		this.type = type;
	}

	@Override
	public Chunk parse(byte[] buf, int offset, int length) throws BadChunkFormatException {
		// Rejects any range outside buf. An empty range is accepted and yields a chunk with an
		// empty writer.
		if (buf == null || offset < 0 || length < 0 || offset + length > buf.length)
			throw new BadChunkFormatException();
		ByteChunk chunk = new ByteChunk(type);
		chunk.w = new PacketWriter();
		if (length > 0) // PacketWriter has no buffer to copy into before its first byte
			chunk.w.write(buf, offset, length);
		return chunk;
	}
}
