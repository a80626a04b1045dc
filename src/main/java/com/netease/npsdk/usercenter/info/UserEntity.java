/*
 * Plain holder for one user's login and profile values, used by UserInfo to snapshot its static
 * fields in saveUserArchive and to copy them back in recoverArchive. It does no validation, and
 * each getter returns exactly what its setter stored.
 */
package com.netease.npsdk.usercenter.info;

public class UserEntity{
	/**
	 * String fields start as empty strings, so a fresh entity reads as blank rather than null;
	 * Country and maskAccount have no initializer and start null.
	 */
	private String SessionId = "";
	private long UserId = 0;
	private String UserName = "";
	/**
	 * saveUserArchive never fills Extend or PassWord, so an archived entity keeps these empty.
	 */
	private String Extend = "";
	private String PassWord = "";
	private long ExpireAt = 0;
	/**
	 * Verified carries UserInfo's realAuth value.
	 */
	private int Verified = 0;
	private long LoginTime = 0;
	private int loginType = 0;
	private String Ticket = "";
	private String Account = "";
	private String AvatarUrl = "";
	/**
	 * Adult and HasPswd have no initializer and so start at 0.
	 */
	private int Adult;
	private String UserTag = "";
	private int HasPswd;
	private String Country;
	private String maskAccount;
	/**
	 * These three version fields are public as well as having accessors. recoverArchive copies
	 * them back into UserInfo, but saveUserArchive does not set them, so a snapshot made by it
	 * carries 0 for each.
	 */
	public long agreementVersion;
	public long privacyVersion;
	public long childrenVersion;

	public String getSessionId() {
		return SessionId;
	}

	public void setSessionId(String sessionId) {
		SessionId = sessionId;
	}

	public long getUserId() {
		return UserId;
	}

	public void setUserId(long userId) {
		UserId = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getExtend() {
		return Extend;
	}

	public void setExtend(String extend) {
		Extend = extend;
	}

	public String getPassWord() {
		return PassWord;
	}

	public void setPassWord(String passWord) {
		PassWord = passWord;
	}

	public long getExpireAt() {
		return ExpireAt;
	}

	public void setExpireAt(long expireAt) {
		ExpireAt = expireAt;
	}

	public int getVerified() {
		return Verified;
	}

	public void setVerified(int verified) {
		Verified = verified;
	}

	public long getLoginTime() {
		return LoginTime;
	}

	public void setLoginTime(long loginTime) {
		LoginTime = loginTime;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getTicket() {
		return Ticket;
	}

	public void setTicket(String ticket) {
		Ticket = ticket;
	}

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
	}

	public String getAvatarUrl() {
		return AvatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		AvatarUrl = avatarUrl;
	}

	public int getAdult() {
		return Adult;
	}

	public void setAdult(int adult) {
		Adult = adult;
	}

	public String getUserTag() {
		return UserTag;
	}

	public void setUserTag(String userTag) {
		UserTag = userTag;
	}

	public int getHasPswd() {
		return HasPswd;
	}

	public void setHasPswd(int hasPswd) {
		HasPswd = hasPswd;
	}

	public String getCountry() {
		return Country;
	}

	public void setCountry(String country) {
		Country = country;
	}

	public String getMaskAccount() {
		return maskAccount;
	}

	public void setMaskAccount(String maskAccount) {
		this.maskAccount = maskAccount;
	}

	public long getAgreementVersion() {
		return agreementVersion;
	}

	public void setAgreementVersion(long agreementVersion) {
		this.agreementVersion = agreementVersion;
	}

	public long getPrivacyVersion() {
		return privacyVersion;
	}

	public void setPrivacyVersion(long privacyVersion) {
		this.privacyVersion = privacyVersion;
	}

	public long getChildrenVersion() {
		return childrenVersion;
	}

	public void setChildrenVersion(long childrenVersion) {
		this.childrenVersion = childrenVersion;
	}
}
