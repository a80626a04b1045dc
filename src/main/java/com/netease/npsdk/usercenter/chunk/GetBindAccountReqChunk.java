/*
 * Builds a GET_BOUND_ACCOUNT_REQ chunk whose only payload is the session id, asking which account
 * the player has bound.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

/**
 * @brief 查询玩家绑定的账号
 *
 */
public class GetBindAccountReqChunk extends PacketWriterChunkBuilder {
    public GetBindAccountReqChunk(String sessionId){
        super(NPSdkProtocol.GET_BOUND_ACCOUNT_REQ);
        PacketWriter w= this.getPacketWriter();
        w.writeUTF8WithULEB128Length(sessionId);
    }

}
