/*
 * Holds the signed-in user's session and profile as process-wide static fields, read and written
 * through static accessors. saveUserArchive copies most of them into a UserEntity held in archive.
 * recoverArchive later copies that snapshot back and clears it, so the pair lets the current user
 * be set aside and restored. reset blanks the core session fields, and loadLastLoginInfo refills a
 * few of them from values AccountUtil keeps for the last login; toJson renders the state as one
 * text line for logging.
 */
package com.netease.npsdk.usercenter.info;

import android.app.Activity;
import android.content.Context;

import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.utils.LogHelper;

public class UserInfo {

	/**
	 * Snapshot slot shared by saveUserArchive and recoverArchive; null means there is nothing to
	 * restore. It is volatile, so a new reference is seen across threads, but the field-by-field
	 * copy steps are not synchronized.
	 */
	public static volatile UserEntity archive = null;
    private static String mSessionId = "";
	private static long mUserId = 0;
	private static String mUserName = "";
	private static String mExtend = "";
	private static String mPassWord = "";
	private static long mExpireAt = 0;
	/**
	 * Backs getVerified and setVerified and the Verified value of archived entities.
	 */
	private static int realAuth = 0;
	private static long mLoginTime = 0;
	private static int loginType = 0;
    private static String mTicket = "";
    private static String mAccount= "";
	private static String mAvatarUrl = "";
	private static int mAdult;
	private static String mUserTag = "";
	private static int mHasPswd;
	private static String mCountry;
	private static String maskAccount;

	private static long agreementVersion;
	private static long privacyVersion;
	private static long childrenVersion;
	public static final int REAL_NAME_SUCCESS = 1;
	public static final int REAL_NAME_FAIL = 0;
	public static final int HAS_PASSWORD = 1;
	/**
	 * isNewUser and realCheckStatus are neither archived nor cleared by reset.
	 */
	private static int isNewUser;
	private static int realCheckStatus;

	/**
	 * Copies every archived field back through the setters, including the three version fields, so
	 * the version setters log their values; the context argument is not read.
	 */
	public static void recoverArchive(Context context) {
		if(archive != null) {
			setLoginType(archive.getLoginType());
			setUserName(archive.getUserName());
			setUserId(archive.getUserId());
			setSessionId(archive.getSessionId());
			setExpireAt(archive.getExpireAt());
			setVerified(archive.getVerified());
			setLoginTime(archive.getLoginTime());
			setTicket(archive.getTicket());
			setAccount(archive.getAccount());
			setAvatarUrl(archive.getAvatarUrl());
			setAdult(archive.getAdult());
			setUserTag(archive.getUserTag());
			setHasPswd(archive.getHasPswd());
			setCountry(archive.getCountry());
			setMaskAccount(archive.getMaskAccount());
			setAgreementVersion(archive.getAgreementVersion());
			setPrivacyVersion(archive.getPrivacyVersion());
			setChildrenVersion(archive.getChildrenVersion());
			// Clearing the slot makes a second call do nothing until saveUserArchive runs again.
			archive = null;
		}
	}

	/**
	 * Replaces any earlier snapshot with the current values of 15 fields. Extend, password, the
	 * version fields, isNewUser and realCheckStatus are not copied, so recovering this snapshot
	 * sets the three versions to 0.
	 */
	public static void saveUserArchive(Context context) {
		archive = new UserEntity();
		if(archive != null) {
			archive.setLoginType(getLoginType());
			archive.setUserName(getUserName());
			archive.setUserId(getUserId());
			archive.setSessionId(getSessionId());
			archive.setExpireAt(getExpireAt());
			archive.setVerified(getVerified());
			archive.setLoginTime(getLoginTime());
			archive.setTicket(getTicket());
			archive.setAccount(getAccount());
			archive.setAvatarUrl(getAvatarUrl());
			archive.setAdult(getAdult());
			archive.setUserTag(getUserTag());
			archive.setHasPswd(getHasPswd());
			archive.setCountry(getCountry());
			archive.setMaskAccount(getMaskAccount());
		}

	}

	/**
	 * Clears 12 fields; adult, userTag, hasPswd, country, maskAccount, the versions, isNewUser and
	 * realCheckStatus keep their values.
	 */
	public static void reset(){
		 mSessionId = "";
		 mUserId = 0;
		 mUserName = "";
		 mExtend = "";
		 mPassWord = "";
		 mExpireAt = 0;
		 realAuth=0;
		 mLoginTime=0;
		 loginType =0;
		 mTicket = "";
		 mAccount= "";
		 mAvatarUrl = "";
		}

	 /**
	  * Sets loginType first and then parses the stored uid. If the uid is not a decimal long,
	  * Long.parseLong throws NumberFormatException, leaving loginType changed and the later fields
	  * untouched. The stored account fills both userName and account.
	  */
	 public static void loadLastLoginInfo(Activity activity){
			setLoginType(AccountUtil.getLoginType(activity));
			setUserId(Long.parseLong(AccountUtil.getLoginUid(activity)));
			setUserName(AccountUtil.getAccount(activity));
			setSessionId(AccountUtil.getLoginToken(activity));
			setAccount(AccountUtil.getAccount(activity));
	 }

	 public static void setLoginType(int type){
		 loginType = type;
	 }

	 public static int getLoginType(){
		return loginType;
	 }


	 public static void setSessionId(String sessionId){
		 mSessionId = sessionId;
	 }

	 public static String getSessionId(){
		return mSessionId;
	 }

	 public static void setUserId(long userId){
		 mUserId = userId;
	 }

	 public static long getUserId(){
		return mUserId;
	 }

	 public static void setUserName(String userName){
		 mUserName = userName;
	 }

	 public static String getUserName(){
		return mUserName;
	 }

	 public static void setPassWord(String passwd){
		 mPassWord = passwd;
	 }

	 public static String getPassWord(){
		return mPassWord;
	 }

	 public static void setExtend(String ext){
		 mExtend = ext;
	 }

	 public static String getExtend(){
		return mExtend;
	 }

	 public static void setVerified(int verify){
		 realAuth = verify;
	 }

	 public static int getVerified(){
		return realAuth;
	 }

	 public static void setExpireAt(long expireAt){
		 mExpireAt = expireAt;
	 }

	 public static long getExpireAt(){
		return mExpireAt;
	 }

	 public static void setLoginTime(long loginTime){
		 mLoginTime = loginTime;
	 }

	 public static long getLoginTime(){
		return mLoginTime;
	 }

	 public static void setTicket(String ticket){
		 mTicket = ticket;
	 }

	 public static String getTicket(){
		return mTicket;
	 }

	 public static void setAccount(String account){
		 mAccount = account;
	 }

	 public static String getAccount(){
		return mAccount;
	 }
	 public static void setAvatarUrl(String url){
		 mAvatarUrl = url;
	 }

	 public static String getAvatarUrl(){
		return mAvatarUrl;
	 }

    public static int getAdult(){
        return mAdult;
    }

    public static void setAdult(int Adult){
        mAdult = Adult;
    }

    public static void setUserTag(String userTag){mUserTag = userTag;}

    public static String getUserTag(){return mUserTag;}

    public static void setHasPswd(int hasPswd){mHasPswd = hasPswd;}

    public static int getHasPswd(){return mHasPswd;}

    public static String getCountry() {
        return mCountry;
    }

    public static void setCountry(String country) {
        mCountry = country;
    }

    public static String getMaskAccount() {
        return maskAccount;
    }

    public static void setMaskAccount(String maskAccount) {
        UserInfo.maskAccount = maskAccount;
    }

    public static long getAgreementVersion() {
		return agreementVersion;
	}

	/**
	 * Each of the three version setters also logs the new value through LogHelper.
	 */
	public static void setAgreementVersion(long agreementVersion) {
		UserInfo.agreementVersion = agreementVersion;
		LogHelper.log("agreementVersion = " + agreementVersion);
	}

	public static long getPrivacyVersion() {
		return privacyVersion;
	}

	public static void setPrivacyVersion(long privacyVersion) {
		UserInfo.privacyVersion = privacyVersion;
		LogHelper.log("privacyVersion = " + privacyVersion);
	}

	public static long getChildrenVersion() {
		return childrenVersion;
	}

	public static void setChildrenVersion(long childrenVersion) {
		UserInfo.childrenVersion = childrenVersion;
		LogHelper.log("childrenVersion = " + childrenVersion);
	}

	public static int getIsNewUser() {
		return isNewUser;
	}

	public static void setIsNewUser(int isNewUser) {
		UserInfo.isNewUser = isNewUser;
	}

	public static int getRealCheckStatus() {
		return realCheckStatus;
	}

	public static void setRealCheckStatus(int realCheckStatus) {
		UserInfo.realCheckStatus = realCheckStatus;
	}

	/**
	 * Builds plain text, not JSON, as space-separated key = value pairs, e.g. "hasPswd = 1
	 * realAuth = 0 ticket = ... loginType = 2". userName is labelled nickName and adult is
	 * labelled isAdult. The text includes sessionId and ticket but not the password.
	 */
	public static String toJson() {
	    return "hasPswd = " + getHasPswd()
                + " realAuth = " + getVerified()
                + " ticket = " + getTicket()
                + " avatarUrl = " + getAvatarUrl()
                + " userTag = " + getUserTag()
                + " nickName = " + getUserName()
                + " sessionId = " + getSessionId()
                + " expireAt = " + getExpireAt()
                + " userId = " + getUserId()
                + " account = " + getAccount()
                + " isAdult = " + getAdult()
                + " loginType = " + getLoginType()
                ;
    }

}
