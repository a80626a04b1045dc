/*
 * Builds the login report from a LoginInfo.
 */
package com.netease.nusdk.packet;

import com.netease.nusdk.base.LoginInfo;

/**
 * Login report (type 2): productCode, channelId, channelUserId, each a u16 byte length and UTF-8.
 */
public final class LoginBody extends BufferedMessage {
    public static final int TYPE = 2;

    public LoginBody(LoginInfo info) {
        super(TYPE);
        // The write order is the wire order; putString sends a null field as an empty string
        // instead of failing.
        OrderBody.putString(getBuffer(), info.productCode);
        OrderBody.putString(getBuffer(), info.channelId);
        OrderBody.putString(getBuffer(), info.channelUserId);
    }
}
