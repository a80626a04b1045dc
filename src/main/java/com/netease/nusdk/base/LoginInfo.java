/*
 * Immutable holder of product code, channel id and channel user id; LoginBody writes all three, in
 * this order, into the login report.
 */
package com.netease.nusdk.base;

/**
 * What the login report sends to the order server.
 */
public final class LoginInfo {
    public final String productCode;
    public final String channelId;
    public final String channelUserId;

    public LoginInfo(String productCode, String channelId, String channelUserId) {
        this.productCode = productCode;
        this.channelId = channelId;
        this.channelUserId = channelUserId;
    }
}
