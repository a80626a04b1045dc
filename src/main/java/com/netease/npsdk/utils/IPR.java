/*
 * A PacketReader under a shorter name. Each constructor passes its arguments straight to
 * PacketReader.
 */
package com.netease.npsdk.utils;

// 读取服务器应答内容
public class IPR extends PacketReader {

	public IPR(byte[] data) {
		super(data);
	}

	public IPR(byte[] data, int size) {
		super(data, size);
	}

	public IPR(byte[] data, int offset, int size) {
		super(data, offset, size);
	}
}
