/*
 * Lets code that writes to an OutputStream fill a ByteBuffer. Each write advances the buffer's
 * position, and the buffer stays the one passed in.
 */
package com.netease.npsdk.utils;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

// 写入ByteBuffer的输出流; 超出剩余空间时抛出IOException
public class ByteBufferOutputStream extends java.io.OutputStream {

	private final ByteBuffer buffer;

	public ByteBufferOutputStream(ByteBuffer buffer) {
		this.buffer = buffer;
	}

	@Override
	public void write(int b) throws IOException {
		try {
			buffer.put((byte) b);
		} catch (BufferOverflowException e) {
			throw new IOException("buffer full");
		}
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		try {
			// A bulk put is all-or-nothing: on overflow no bytes are transferred and the position
			// is unchanged.
			buffer.put(b, off, len);
		} catch (BufferOverflowException e) {
			throw new IOException("buffer full");
		}
	}
}
