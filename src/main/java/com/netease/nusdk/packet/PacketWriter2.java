/*
 * Builds one report packet from queued messages. toBytes writes a fixed leading int, the version,
 * the value taken from Utils.getUserInfo at construction, and the message count, then each
 * message's own write output in insertion order.
 */
package com.netease.nusdk.packet;

import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.Utils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 上报信息辅助类
 */
public final class PacketWriter2 {
    private int version;
    private long timestamp;
    private List messages;

    public PacketWriter2() {
        super();
        version = 1;
        // 获取UserInfo
        timestamp = Utils.getUserInfo();
        messages = new LinkedList();
    }

    /**
     * 转换成Bytes
     */
    public final byte[] toBytes() {
        ByteWriter writer = new ByteWriter();

        try {
            writer.writeInt(-1610708707);
            writer.writeSingleByte(version);
            writer.writeVarLong(timestamp);
            // The count is written as a short, ahead of the messages it covers.
            writer.writeShort(messages.size());
            Iterator iter = messages.iterator();
            while (iter.hasNext()) {
                Message2 msg = (Message2) iter.next();
                msg.write(writer);
            }
        } catch (Throwable e) {
            // Any failure while writing, including one inside a message's own write, yields null
            // instead of a partial array.
            return null;
        }
        return writer.toByteArray();
    }

    /**
     * 加入Message2
     */
    public final void addMessage(Message2 msg) {
        messages.add(msg);
    }
}
