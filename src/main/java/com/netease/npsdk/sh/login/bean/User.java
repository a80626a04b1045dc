/*
 * Serializable value object for a signed-in account: identity, session token, ticket, display data
 * and two timestamps. obtainCurrentUser builds a fresh User from UserInfo's static getters. The
 * result is a snapshot: later reassignments inside UserInfo do not reach a User already built.
 */
package com.netease.npsdk.sh.login.bean;

import com.netease.npsdk.usercenter.info.UserInfo;

import java.io.Serializable;

public class User implements Serializable {

    /**
     * A fixed serial UID keeps earlier serialized Users readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 7411002642087030991L;

    private int mAdult;
    private String mAccount;
    private String mUid;
    private String mToken;
    private String mTicket;
    private String mUserName;
    private String mAvatarUrl;
    private int mType;
    private String userTag;
    private int hasPswd;
    private String maskAccount;

    /**
     * Each call returns a new object and nothing is cached. Username and uid pass through
     * String.valueOf, so a null reference there becomes the text "null". The other values are
     * stored as the getters return them.
     */
    public static User obtainCurrentUser(){
        User user = new User();
        user.setUserName(String.valueOf(UserInfo.getUserName()));
        user.setType(UserInfo.getLoginType());
        user.setUid(String.valueOf(UserInfo.getUserId()));
        user.setToken(UserInfo.getSessionId());
        user.setLastLoginTime(UserInfo.getLoginTime());
        user.setExpireAt(UserInfo.getExpireAt());
        user.setTicket(UserInfo.getTicket());
        user.setAccount(UserInfo.getAccount());
        user.setAvatarUrl(UserInfo.getAvatarUrl());
        user.setAdult(UserInfo.getAdult());
        user.setUserTag(UserInfo.getUserTag());
        user.setHasPswd(UserInfo.getHasPswd());
        user.setMaskAccount(UserInfo.getMaskAccount());
        return user;
    }

    /**
     * Declared after the factory, but ordinary instance fields that are serialized with the rest.
     */
    private long mLastLoginTime;
    private long mExpireAt;

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String username) {
        mUserName = username;
    }

    public String getAccount() {
        return mAccount;
    }

    public void setAccount(String account) {
        mAccount = account;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public long getLastLoginTime() {
        return mLastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.mLastLoginTime = lastLoginTime;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setExpireAt(long expireAt) {
        this.mExpireAt = expireAt;
    }
    /**
     * Returns the expiry value copied from UserInfo.getExpireAt by obtainCurrentUser, unchanged.
     */
    public long getExpireAt() {
        return mExpireAt;
    }

    public void setTicket(String ticket) {
        mTicket = ticket;
    }

    public String getTicket() {
        return mTicket;
    }

    public void setAvatarUrl(String url) {
        mAvatarUrl = url;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public int getAdult() {
        return mAdult;
    }

    public void setAdult(int adult) {
        mAdult = adult;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public int getHasPswd() {
        return hasPswd;
    }

    public void setHasPswd(int hasPswd) {
        this.hasPswd = hasPswd;
    }

    /**
     * Holds whatever UserInfo.getMaskAccount returned; no masking is done here.
     */
    public String getMaskAccount() {
        return maskAccount;
    }

    public void setMaskAccount(String maskAccount) {
        this.maskAccount = maskAccount;
    }
}
