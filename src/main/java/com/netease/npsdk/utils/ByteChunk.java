/*
 * A parsed chunk that keeps its type plus its content bytes in w.
 */
package com.netease.npsdk.utils;

import com.netease.npsdk.protocol.Chunk;

// 原样保存内容字节的块
public class ByteChunk extends Chunk {

	public PacketWriter w;

	public ByteChunk(int type) {
		super(type);
	}
}
