/*
 * Reads a response packet made of a header (a magic value, a 16-bit chunk count and a 32-bit
 * content size) and a body that is decoded with NPSDK.NPDecode and then walked chunk by chunk.
 * Each chunk starts with a 16-bit type and a 32-bit length. The type picks a ChunkParser
 * registered through addChunkParser, and the resulting Chunk is added to the returned
 * ProtocolData. Types with no parser are only counted. Parsers must be registered before parse
 * runs, and header, length or chunk format errors all surface as ProtocolException.
 */
package com.netease.npsdk.protocol;

import android.util.SparseArray;

import com.netease.npsdk.code.NPSDK;
import com.netease.npsdk.utils.PacketReader;

import java.net.ProtocolException;

public class ProtocolParser {
    public static final int PROTOCOL_MAGIC = 0x8915;

    /**
     * Keyed by chunk type; put replaces any parser already registered for the same type.
     */
    private SparseArray<ChunkParser> parsers = new SparseArray<ChunkParser>();

    public void addChunkParser(int chunkType, ChunkParser parser) {
        parsers.put(chunkType, parser);
    }

    public void removeChunkParser(int chunkType) {
        parsers.remove(chunkType);
    }

    public SparseArray<ChunkParser> getParsers() {
        return parsers;
    }

    public ProtocolData parse(byte[] bytes) throws ProtocolException {
        return parse(bytes, 0, bytes.length);
    }

    public ProtocolData parse(byte[] bytes, int start, int length) throws ProtocolException {
        PacketReader pr = new PacketReader(bytes);

        int magic = (int)pr.readU32();

        if (magic != PROTOCOL_MAGIC)
            throw new ProtocolException("BM");

        int chunkCount = pr.readU16();

        int contentSize = pr.readI32();

        byte[] content = pr.readBytes(pr.remain());
        byte[] contentDecode = NPSDK.NPDecode(content);

        ProtocolData data = new ProtocolData();

        PacketReader cpr = new PacketReader(contentDecode, contentSize);

        // Each chunk header takes at least one byte, so a count larger than the remaining byte
        // count can never fit and is rejected before the loop.
        if (cpr.isBad() || chunkCount > cpr.remain())
            throw new ProtocolException("BP");

        int unknownChunkCount = 0;

            for (int i = 0; i < chunkCount; ++i) {
                final int chunkType = cpr.readI16();
                final int chunkLength = cpr.readI32();

                // Rejects a chunk whose declared length runs past the end of the decoded content.
                if (cpr.isBad() || chunkLength > cpr.remain()) {
                    throw new ProtocolException("BP");
                }

                final ChunkParser parser = parsers.get(chunkType);

                if (parser == null) {
                    unknownChunkCount++;
                } else {
                    try {
                        // The parser receives the whole decoded buffer plus the current offset, so
                        // it must stay within getPos() to getPos()+chunkLength.
                        Chunk chunk = parser.parse(contentDecode, cpr.getPos(), chunkLength);
                        data.add(chunk);
                    } catch (BadChunkFormatException e) {
                        throw new ProtocolException("BC");
                    }
                }

                // Skipping here, not inside the parser, keeps the reader aligned after both known
                // and unknown chunks.
                cpr.skip(chunkLength);
            }

        data.setUnknownChunkCount(unknownChunkCount);

        return data;
    }
}
