/*
 * Builds UPDATE_PROFILE_REQ chunks, writing the fields straight into the packet writer from each
 * constructor. Two overloads write the nickname and then the icon URL, one of them under a
 * caller-chosen tag. The country overload writes empty nickname and icon URL strings first, then
 * the country, giving three fields. buildContent stays empty because all content is written during
 * construction.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class UpdateProfileReqChunk extends PacketWriterChunkBuilder {
    private static final int TAG= NPSdkProtocol.UPDATE_PROFILE_REQ;

    /**
     * Same payload as the two-string overload, but sent under the caller's tag instead of
     * UPDATE_PROFILE_REQ.
     */
    public UpdateProfileReqChunk(int tag, String nickname, String iconUrl) {
        super(tag);

        PacketWriter w = this.getPacketWriter();
        LogHelper.log("+++++++++++++"+nickname);
        LogHelper.log("+++++++++++++"+iconUrl);
        w.writeUTF8WithULEB128Length(nickname);
        w.writeUTF8WithULEB128Length(iconUrl);
    }

    public UpdateProfileReqChunk( String nickname, String iconUrl) {
        super(TAG);

        PacketWriter w = this.getPacketWriter();
        LogHelper.log("1+++++++++++++"+nickname);
        LogHelper.log("1+++++++++++++"+iconUrl);
        w.writeUTF8WithULEB128Length(nickname);
        w.writeUTF8WithULEB128Length(iconUrl);
    }

    /**
     * The two empty placeholders keep the country in third position, after the nickname and icon
     * URL slots that the other overloads fill.
     */
    public UpdateProfileReqChunk( String country) {
        super(TAG);

        PacketWriter w = this.getPacketWriter();
        String nickname = "";
        String iconUrl = "";
        LogHelper.log("1+++++++++++++"+country);
        w.writeUTF8WithULEB128Length(nickname);
        w.writeUTF8WithULEB128Length(iconUrl);
        w.writeUTF8WithULEB128Length(country);
    }

    @Override
    public void buildContent() {

    }
}
