/*
 * Plain data holder for a decoded LOGIN_RESP. It carries the result code and message, user
 * identity and session, profile details, agreement versions and verification flags.
 * LoginRespChunkParser creates it and fills every field in wire order; nothing here checks the
 * values. toString lists every field, including sessionId and ticket.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.Chunk;

public class LoginRespChunk extends Chunk {
    public int result;
    public String msg;
    public String userName;
    public long userId;
    public String sessionId;
    public long expireAt;
    public int verified;
    public String ticket;
    public String account;
    public String avatar;
    public int adult;
    public String userTag;
    /**
     * Starts at -1 so an instance the parser has not filled can be told apart from a parsed value.
     * The parser overwrites it with readU16, whose result is never negative.
     */
    public int hasPswd = -1;
    public String country;
    public String maskAccount;

    public long agreementVersion;//用户协议版本

    public long privacyVersion;//隐私协议版本

    public long childrenVersion;//儿童协议版本

    public int realCheckStatus;

    public int isNewUser;


    /**
     * The caller supplies the tag; LoginRespChunkParser passes NPSdkProtocol.LOGIN_RESP.
     */
    public LoginRespChunk(int tag) {
        super(tag);
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("LoginRespChunk{");
        sb.append("result=").append(result);
        sb.append(", msg='").append(msg).append('\'');
        sb.append(", userName='").append(userName).append('\'');
        sb.append(", userId=").append(userId);
        sb.append(", sessionId='").append(sessionId).append('\'');
        sb.append(", expireAt=").append(expireAt);
        sb.append(", verified=").append(verified);
        sb.append(", ticket='").append(ticket).append('\'');
        sb.append(", account='").append(account).append('\'');
        sb.append(", avatar='").append(avatar).append('\'');
        sb.append(", adult=").append(adult);
        sb.append(", userTag='").append(userTag).append('\'');
        sb.append(", hasPswd=").append(hasPswd);
        sb.append(", country='").append(country).append('\'');
        sb.append(", maskAccount='").append(maskAccount).append('\'');
        sb.append(", agreementVersion=").append(agreementVersion);
        sb.append(", privacyVersion=").append(privacyVersion);
        sb.append(", childrenVersion=").append(childrenVersion);
        sb.append(", realCheckStatus=").append(realCheckStatus);
        sb.append(", isNewUser=").append(isNewUser);
        sb.append('}');
        return sb.toString();
    }
}
