package com.netease.npsdk.utils;

// 通用的构建简单包结构
public abstract class PacketWriterChunkBuilder extends ChunkBuilder {

	private PacketWriter packetWriter;

	/**
	 * Returns the content buffer, creating an empty one on first use.
	 */
	public PacketWriter getPacketWriter() {
		if (packetWriter == null)
			packetWriter = new PacketWriter();

		return packetWriter;
	}

	/**
	 *  Set the buffer of content
	 *
	 * @param packetWriter
	 */
	public void setContent(PacketWriter packetWriter) {
		this.packetWriter = packetWriter;
	}

	public PacketWriterChunkBuilder() {

	}

	/**
	 * @param type chunk type passed on to {@link ChunkBuilder}
	 */
	public PacketWriterChunkBuilder(int type) {
		super(type);
	}

	/**
	 * Builds the content, then writes the header followed by the content bytes.
	 *
	 * @param dst
	 */
	@Override
	public void write(PacketWriter dst) {
		// Content must be built before the header so the header can carry the content length.
		buildContent();

		if (packetWriter == null) {
			// With no content buffer the header records a length of 0 and no body follows.
			writeHeader(dst, 0);
		} else {
			writeHeader(dst, packetWriter.getLength());
			dst.write(packetWriter.toByteArray());
		}
	}
}
