/*
 * Builds the chunk that carries the current user's id and session, written in its constructor.
 */
package com.netease.npsdk.protocol;

import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

/**
 * 基本信息块(BASE_INFO): 当前用户的会话, 依次写入 U64 userId, UTF8 sessionId
 */
public class BaseInfoChunkBuilder extends PacketWriterChunkBuilder {

    public BaseInfoChunkBuilder() {
        super(NPSdkProtocol.BASE_INFO);
        PacketWriter pw = getPacketWriter();
        pw.writeU64(UserInfo.getUserId());
        String sessionId = UserInfo.getSessionId();
        // A null session is written as an empty string, so the field is always present and readers
        // can rely on it.
        pw.writeUTF8WithULEB128Length(sessionId == null ? "" : sessionId);
    }
}
