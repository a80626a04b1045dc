/*
 * A PacketWriter under a shorter name. Each of the four constructors passes its arguments straight
 * to PacketWriter.
 */
package com.netease.npsdk.utils;

// 写请求内容
public class IPW extends PacketWriter {

	public IPW() {
		super();
	}

	public IPW(byte[] data) {
		super(data);
	}

	public IPW(byte[] data, int size) {
		super(data, size);
	}

	public IPW(byte[] data, int offset, int size) {
		super(data, offset, size);
	}
}
