/*
 * Builds a HAS_WELSALIX_ACCOUNT_REQ chunk whose only payload is the session id, asking whether the
 * current account is a Welsalix account.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

/**
 * @brief 查询当前账号是否是Boltrend账号
 *
 *
 */
public class HasWelsalixAccountReqChunk extends PacketWriterChunkBuilder {
    public HasWelsalixAccountReqChunk(String sessionId){
        super(NPSdkProtocol.HAS_WELSALIX_ACCOUNT_REQ);
        PacketWriter w= this.getPacketWriter();
        w.writeUTF8WithULEB128Length(sessionId);
    }
}
