/*
 * Holds the logged-in user. The identity fields are final and fixed at construction, while
 * country, masked account, new-user flag, real-name result and login type are filled in afterwards
 * through setters.
 */
package com.netease.nusdk.helper;

/**
 * The logged-in user as the game sees it. createUser passes the SDK's user name as userName and
 * its session id as token.
 */
public class NEOnlineUser {
    private final long id;
    private final String channelId;
    private final String channelUserId;
    private final String userName;
    private final String token;
    private final String productCode;
    /**
     * Not set by the constructor: these hold null or 0 until the matching setter runs.
     */
    private String country;
    private String maskAccount;
    private int isNewUser;
    private int realNameResult;
    private int loginType;

    /**
     * Every argument after id is a String, so swapping two of them still compiles; keep the order
     * id, channelId, channelUserId, userName, token, productCode.
     */
    public NEOnlineUser(long id, String channelId, String channelUserId, String userName, String token, String productCode) {
        this.id = id;
        this.channelId = channelId;
        this.channelUserId = channelUserId;
        this.userName = userName;
        this.token = token;
        this.productCode = productCode;
    }

    public long getId() { return id; }
    public String getChannelId() { return channelId; }
    public String getChannelUserId() { return channelUserId; }
    public String getUserName() { return userName; }
    public String getToken() { return token; }
    public String getProductCode() { return productCode; }

    public void setCountry(String country) { this.country = country; }
    public void setMaskAccount(String maskAccount) { this.maskAccount = maskAccount; }
    public void setIsNewUser(int isNewUser) { this.isNewUser = isNewUser; }
    public void setRealNameResult(int realNameResult) { this.realNameResult = realNameResult; }
    public void setLoginType(int loginType) { this.loginType = loginType; }
}
