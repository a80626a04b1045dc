/*
 * Assembles an outgoing request from a header (a 32-bit magic, a one-byte version that defaults to
 * 3, and a 16-bit chunk count) and a list of ChunkBuilder objects that each write themselves into
 * a PacketWriter. toByteArray emits header and chunks together without a content size.
 * toHeadByteArray and toContentByteArray split the two parts, so the caller can put the content
 * length into the header. Any exception while writing makes these methods return null.
 */
package com.netease.npsdk.protocol;

import com.netease.npsdk.utils.ChunkBuilder;
import com.netease.npsdk.utils.PacketWriter;

import java.util.LinkedList;
import java.util.List;

public class ProtocolRequestBuilder {
    public static final int MAGIC = 0x8EEF9FE1;

    long localTimestamp;

    public void setTimestamp(long lts) {
        localTimestamp = lts;
    }

    int version = 3;

    long deviceId = 0;

    List<ChunkBuilder> chunkList = new LinkedList<ChunkBuilder>();

    public int getVersion() {
        return version;
    }

    public void setVersion(int v) {
        version = v;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long id) {
        deviceId = id;
    }

    public List<ChunkBuilder> getChunkList() {
        return chunkList;
    }

    public void setChunkList(List<ChunkBuilder> list) {
        chunkList = list;
    }

    public byte[] toByteArray() {
        PacketWriter writer = new PacketWriter();

        try {
            writer.writeU32(MAGIC);
            writer.writeU8(version);
            // The count is taken from the list at call time, so chunks added later are not
            // included.
            writer.writeU16(chunkList.size());

            for (ChunkBuilder builder : chunkList)
                builder.write(writer);
        } catch (Throwable e) {
            return null;
        }
        return writer.toByteArray();

    }

    public void addChunk(ChunkBuilder builder) {
        chunkList.add(builder);
    }

    /**
     * contentsize should be the length of the toContentByteArray output; both methods read the
     * current chunk list, so the list should not change between the two calls.
     */
    public byte[] toHeadByteArray(int contentsize) {
        PacketWriter whead = new PacketWriter();
        try {
            whead.writeU32(MAGIC);
            whead.writeU8(version);
            whead.writeU16(chunkList.size());
            whead.writeI32(contentsize);
        } catch (Throwable e) {
            return null;
        }
        return whead.toByteArray();
    }

    public byte[] toContentByteArray() {
        PacketWriter wContent = new PacketWriter();
        try {
            for (ChunkBuilder builder : chunkList) {
                builder.write(wContent);
            }
        } catch (Throwable e) {
            return null;
        }
        return wContent.toByteArray();

    }

}
