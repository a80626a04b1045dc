/*
 * A request chunk of the given type whose content is an already-filled PacketWriter.
 */
package com.netease.npsdk.utils;

// 以现成的PacketWriter作为内容的块
public class ByteChunkBuilder extends PacketWriterChunkBuilder {

	public ByteChunkBuilder(int type, PacketWriter pw) {
		super(type);
		setContent(pw);
	}
}
