/*
 * Decodes a LOGIN_RESP payload into a LoginRespChunk, reading fields in sequence from the given
 * byte range. Each read advances the PacketReader, so the order of the statements is the wire
 * format. Moving, adding or dropping a read shifts every later field. Numbers are read as 16-bit
 * or 64-bit values, and strings carry a ULEB128 length prefix.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.BadChunkFormatException;
import com.netease.npsdk.protocol.Chunk;
import com.netease.npsdk.protocol.ChunkParser;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketReader;

public class LoginRespChunkParser implements ChunkParser {
    @Override
    public Chunk parse(byte[] byteBuf, int offset, int length)
        throws BadChunkFormatException
    {
        LoginRespChunk c= new LoginRespChunk(NPSdkProtocol.LOGIN_RESP);
        PacketReader r= new PacketReader(byteBuf, offset, length);

        // Example: a 2-byte result, then a 5-byte msg with a 1-byte length prefix, puts the start
        // of userName 8 bytes into the payload (2 + 1 + 5).
        c.result= r.readU16();
        c.msg= r.readUTF8AsStringWithULEB128Length();
        c.userName= r.readUTF8AsStringWithULEB128Length();
        c.userId= r.readU64();
        c.sessionId= r.readUTF8AsStringWithULEB128Length();
        c.expireAt= r.readU64();
        c.verified= r.readU16();
        c.ticket= r.readUTF8AsStringWithULEB128Length();
        c.account=r.readUTF8AsStringWithULEB128Length();
        c.avatar=r.readUTF8AsStringWithULEB128Length();
        c.adult=r.readU16();
        c.userTag=r.readUTF8AsStringWithULEB128Length();
        c.hasPswd=r.readU16();
        c.country=r.readUTF8AsStringWithULEB128Length();
        c.maskAccount=r.readUTF8AsStringWithULEB128Length();
        c.agreementVersion=r.readU64();
        c.privacyVersion=r.readU64();
        c.childrenVersion=r.readU64();
        c.realCheckStatus=r.readU16();
        // isNewUser is the last field read; any bytes left in the range after it are ignored.
        c.isNewUser=r.readU16();

        return c;

    }
}
