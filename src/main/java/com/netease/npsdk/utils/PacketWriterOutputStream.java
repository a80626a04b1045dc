/*
 * Lets stream-based code append bytes to a PacketWriter. Each write goes straight through, with no
 * buffering and no IOException.
 */
package com.netease.npsdk.utils;

import java.io.OutputStream;

// 写入PacketWriter的输出流
public class PacketWriterOutputStream extends OutputStream {

	private final PacketWriter writer;

	public PacketWriterOutputStream(PacketWriter writer) {
		this.writer = writer;
	}

	@Override
	public void write(int b) {
		// Only the low eight bits of b are written, as the OutputStream contract requires.
		writer.writeU8(b & 0xff);
	}

	@Override
	public void write(byte[] b, int off, int len) {
		writer.write(b, off, len);
	}
}
