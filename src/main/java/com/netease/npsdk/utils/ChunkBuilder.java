/*
 * Base for the pieces of a request packet. Subclasses supply a type and write themselves into the
 * destination writer, using writeHeader for the type-and-length prefix.
 */
package com.netease.npsdk.utils;

// 请求包中一个块的构建器: 块头为 I16 类型 + I32 内容长度, 其后是内容
public abstract class ChunkBuilder {

	protected int type;

	public ChunkBuilder() {
	}

	public ChunkBuilder(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public abstract void write(PacketWriter dst);

	/**
	 * Fills the content before the header is written; builders that write their content
	 * up front leave it empty.
	 */
	public void buildContent() {
	}

	/**
	 * len must be the byte length of the content that follows, and it is written right after the
	 * type.
	 */
	public void writeHeader(PacketWriter dst, int len) {
		dst.writeI16(type);
		dst.writeI32(len);
	}
}
