/*
 * Builds the LOGIN_REQ chunk from a user name, a password, a login type and a language. The
 * password is written as given for most login types but passed through MD5Util.MD5 for types 2, 3
 * and 4. The login type is then written as one byte, and the language is written last.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.MD5Util;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class WelsalixLoginChunkBuilder extends PacketWriterChunkBuilder {
    private static final int TAG= NPSdkProtocol.LOGIN_REQ;

    public WelsalixLoginChunkBuilder(String ntfUserName, String ntfWelsalixPwd, int loginType,String langType) {
        super(TAG);

        PacketWriter w= this.getPacketWriter();

        w.writeUTF8WithULEB128Length(ntfUserName);
        // Example: loginType 1 writes ntfWelsalixPwd unchanged, while loginType 3 writes
        // MD5Util.MD5(ntfWelsalixPwd).
        if(loginType != 2 && loginType != 3 && loginType != 4) {
            w.writeUTF8WithULEB128Length(ntfWelsalixPwd);
        } else {//md5加密
            w.writeUTF8WithULEB128Length(MD5Util.MD5(ntfWelsalixPwd));
        }
        w.writeU8(loginType);
        w.writeUTF8WithULEB128Length(langType);

    }

    @Override
    public void buildContent() {

    }
}
