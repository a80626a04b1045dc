/*
 * Shows a blocking progress dialog while it re-authenticates the stored user id and session with
 * the server, and then routes the outcome. The constructor sends the request at once, so creating
 * the dialog starts the login. The response listener parses the login chunk and copies a
 * successful result into UserInfo, or maps the result code to an error text, then calls
 * sendMessage. sendMessage invokes the handler synchronously, and the handler dismisses the dialog
 * and runs the success flow, the login-error flow or a network-error toast. The success and error
 * branches share the static UserInfo and LoginInfo state read by the follow-up screens.
 */
package com.netease.npsdk.usercenter.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.push.PushUtils;
import com.netease.npsdk.sh.login.NeWelsalixLoginFragment;
import com.netease.npsdk.sh.login.NeEmailLoginFragment;
import com.netease.npsdk.sh.login.NeLoginFragment;
import com.netease.npsdk.sh.login.NePhonePassWordFragment;
import com.netease.npsdk.sh.login.SecondLoginFragment;
import com.netease.npsdk.sh.login.UserLoginCommon;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.protocol.ProtocolManager;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.SpUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.chunk.LoginRespChunkParser;
import com.netease.npsdk.usercenter.info.AcessInfo;
import com.netease.npsdk.usercenter.info.HistoryAccountsInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.net.ProtocolException;

/**
 * Neither a touch outside nor the back key can close the dialog; only the handler dismisses it
 * once a result arrives.
 */
public class AutoLoginDialog extends Dialog {
	private static final int AUTO_LOGIN_TIME = 1000;
	/**
	 * These three codes are the msg.what values that sendMessage passes to mHandler.
	 */
	private static final int LOGIN_SUCCESS = 1;
	private static final int LOGIN_ERROR = 2;
	private static final int NETWORK_ERROR = 3;
	/**
	 * Set from elapsedRealtime just before a success is dispatched, so the handler can log how
	 * long dispatch took.
	 */
	private long sendSuccessTime;
	Activity mContext;
	/**
	 * Reset to false at the start of each autoLogin; when true, the handler still dismisses the
	 * dialog but runs no follow-up.
	 */
	boolean interruptAuto = false;

	public AutoLoginDialog(Activity context) {
		super(context, ResourceUtils.getThemeId(context, "ne_dialog_style"));
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		mContext = context;
		// requestFeature must come before any content is set, and setContentView happens later in
		// onCreate, so this order is required.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The request goes out during construction, before the dialog is shown or its layout
		// inflated.
		autoLogin();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(getContext(), ResourceUtils.getLayoutId(getContext(),
				"ne_sh_auto_login"), null);
		setContentView(view);
	}

	/**
	 * The request body is the user id as an unsigned 64-bit value followed by the session as UTF-8
	 * with a ULEB128 length prefix, sent as AUTO_LOGIN_REQ with LOGIN_RESP expected back.
	 */
	public void autoLogin() {
		long userid = UserInfo.getUserId();
		String session = UserInfo.getSessionId();
		interruptAuto = false;
		IPW writer = new IPW();
		writer.writeU64(userid);
		writer.writeUTF8WithULEB128Length(session);
		ComReq comReq = new ComReq();
		comReq.request(mContext, 1, true, writer,
				NPSdkProtocol.AUTO_LOGIN_REQ,
				NPSdkProtocol.LOGIN_RESP, new IHttpListener() {
					@Override
					public void response(boolean result, IPR reader,
							String notes) {
						LoginRespChunk loginRespChunk;
						// Default text used when no server message or specific mapping replaces
						// it, such as on a parse failure or a failed request without the network
						// note.
						String errMsg = ResourceUtils.getString(getContext(),
								"toastmsg_login_fail");
						if (result) {
							ProtocolParser parser = new ProtocolParser();
							LoginRespChunkParser loginRespChunkParser = new LoginRespChunkParser();
							parser.addChunkParser(NPSdkProtocol.LOGIN_RESP,
									loginRespChunkParser);
							try {
								ProtocolData protocolData = parser.parse(reader
										.byteArray());
								loginRespChunk = (LoginRespChunk) protocolData
										.get(NPSdkProtocol.LOGIN_RESP);
								// A parsed response without a LOGIN_RESP chunk sends no message
								// at all, so the dialog stays open with no callback.
								if (loginRespChunk != null) {
									errMsg = loginRespChunk.msg;
									LogHelper.log("autoLogin #result="
											+ loginRespChunk.toString());
									// Result 0 is success; all listed fields are copied into
									// UserInfo before the success message is sent, because the
									// handler reads them back.
									if (loginRespChunk.result == 0) {
										// 返回值为0表示登录成功
										// 登录成功
										UserInfo.setSessionId(loginRespChunk.sessionId);
										UserInfo.setUserId(loginRespChunk.userId);
										UserInfo.setVerified(loginRespChunk.verified);
										UserInfo.setUserName(loginRespChunk.userName);
										UserInfo.setExpireAt(loginRespChunk.expireAt);
										UserInfo.setTicket(loginRespChunk.ticket);
										UserInfo.setLoginTime(System
												.currentTimeMillis());
										UserInfo.setAccount(loginRespChunk.account);
										UserInfo.setAvatarUrl(loginRespChunk.avatar);
										UserInfo.setAdult(loginRespChunk.adult);
										UserInfo.setUserTag(loginRespChunk.userTag);
										UserInfo.setHasPswd(loginRespChunk.hasPswd);
										String country = loginRespChunk.country;
										UserInfo.setCountry(country);
										UserInfo.setMaskAccount(loginRespChunk.maskAccount);
										UserInfo.setAgreementVersion(loginRespChunk.agreementVersion);
										UserInfo.setPrivacyVersion(loginRespChunk.privacyVersion);
										UserInfo.setChildrenVersion(loginRespChunk.childrenVersion);
										UserInfo.setRealCheckStatus(loginRespChunk.realCheckStatus);
										UserInfo.setIsNewUser(loginRespChunk.isNewUser);
										
										// guest login
										if (UserInfo.getLoginType() == 5) {
											AccountUtil.recordGuestAccount(mContext, String.valueOf(UserInfo.getUserId()), UserInfo.getSessionId());
										}
										sendSuccessTime = SystemClock
												.elapsedRealtime();
										sendMessage(
												LOGIN_SUCCESS,
												ResourceUtils
														.getString(
																getContext(),
																"toastmsg_user_logined"));
										return;
									}
									// Codes in the switch replace the server message with a
									// localized string; any other nonzero code keeps
									// loginRespChunk.msg, e.g. code 30000 shows whatever text the
									// server sent.
									errMsg = loginRespChunk.msg;
									switch (loginRespChunk.result) {
									case 20100:
										errMsg = ResourceUtils
												.getString(
														getContext(),
														"errormsg_session_expire");
										break;
									case 20101:
										errMsg = ResourceUtils
												.getString(
														getContext(),
														"errormsg_account_freeze");
										break;
									case 20102:
										errMsg = ResourceUtils
												.getString(
														getContext(),
														"errormsg_validation_failed");
										break;
									case 20103:
										errMsg = ResourceUtils
												.getString(
														getContext(),
														"errormsg_account_inexistent");
										break;
									case 20104:
										errMsg = ResourceUtils
												.getString(getContext(),
														"errormsg_account_logined");
										break;
									case 20105:
										errMsg = ResourceUtils
												.getString(getContext(),
														"errormsg_account_binded");
										break;
									case 10000:
										errMsg = ResourceUtils
												.getString(getContext(),
														"errormsg_missing_params");
										break;
									case 10001:
										errMsg = ResourceUtils
												.getString(getContext(),
														"errormsg_invalid_params");
										break;
									// 系统错误
									case 20200:
										errMsg = ResourceUtils
												.getString(getContext(),
														"errormsg_system_error");

									default:
										break;
									}
									sendMessage(LOGIN_ERROR, errMsg);
								}
							} catch (ProtocolException e) {
								e.printStackTrace();
								sendMessage(NETWORK_ERROR, errMsg);
							}
						} else {
							// A failed request shows the network-error text only when notes equals
							// "networkerror"; any other failure, including null notes, shows the
							// generic login-fail text.
							if (notes != null && notes.equals("networkerror")) {
								sendMessage(
										NETWORK_ERROR,
										ResourceUtils.getString(getContext(),
												"toastmsg_network_error"));
							} else {
								sendMessage(NETWORK_ERROR, errMsg);
							}
						}
					}
				});
	}

	/**
	 * Looks up a resource id by name through ResourceUtils, using the dialog's context.
	 */
	protected int getResourceId(String paramString) {
		return ResourceUtils.getResourceId(getContext(), paramString);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back-key press is consumed; repeat events fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Because sendMessage calls handleMessage directly, this code runs on the thread that
	 * delivered the HTTP callback rather than being queued.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isShowing()) {
				dismiss();
			}
			if (interruptAuto) {
				return;
			}
			// String.valueOf turns a null obj into the text "null" instead of throwing.
			String errMsg = String.valueOf(msg.obj);
			switch (msg.what) {
			// 自动登录成功
			case LOGIN_SUCCESS:
				long duration = SystemClock.elapsedRealtime()
						- sendSuccessTime;
				Log.e("sendMessageDuration", String.valueOf(duration));
				PushUtils.pushFCMToken(mContext);
				ToolUtils.upLoadInfo(mContext);
				// Push token, info upload and account history are all persisted before any
				// follow-up screen is chosen.
				AccountUtil.updateHistoryAccount(mContext, NPUserCenter.instance().accountList);
				AccountUtil.recordAccount(mContext, true);
				AcessInfo.savaUserLoginInfo(mContext, false);
				HistoryAccountsInfo.setHistoryAccount(mContext);
				NPUserInfo userinfo = new NPUserInfo(UserInfo.getUserId(),
						UserInfo.getUserName(), UserInfo.getSessionId(),
						UserInfo.getExtend());
				// With privacyFlag 1, a missing country opens region selection first, then an EU
				// country whose collect-declare flag is 0 opens the declaration; otherwise, and
				// for any other flag, the announcement is shown only when the agreement screen is
				// not needed.
				if (LoginInfo.privacyFlag == 1) {
					if (TextUtils.isEmpty(UserInfo.getCountry())) {
						UserLoginCommon.showRegionSelect(mContext);
					} else if ((ToolUtils.isEuropeUnionCountry(UserInfo
							.getCountry()))
							&& (SpUtils.getCollectDeclareFlag(mContext) == 0)) {
						UserLoginCommon.showCollectDeclare(mContext);
					} else if (!ProtocolManager
							.shouldShowAgreementPrivacy(mContext)) {
						UserLoginCommon.showAnnouncement(mContext,
								userinfo);
					}
				} else {
					if (!ProtocolManager
							.shouldShowAgreementPrivacy(mContext)) {
						UserLoginCommon.showAnnouncement(mContext,
								userinfo);
					}
				}
				// 自动登录成功
				Intent filter = new Intent();
				filter.setAction("AutoLoginSuccess");
				mContext.sendBroadcast(filter);
				break;
			// 登录错误
			case LOGIN_ERROR:
				// customer login
				if (UserInfo.getLoginType() == -2) {
					AccountUtil.setLoginToken(mContext, "");
					AccountUtil.setLoginFlag(mContext,false);
					IUtils.setLoginFlag(false);
					NPUserCenter.instance().getLoginListener()
							.loginFail("CustomerLoginTokenInvalid");
					return;
				}
				// The toast always uses the generic login-fail text, replacing the message
				// computed from the result code.
				errMsg = ResourceUtils.getString(getContext(), "toastmsg_login_fail");
				
				Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
				Activity mActivity = mContext;
				// SecondLoginFragment is added only when no fragment with that tag exists, so
				// repeated errors do not stack copies.
				Fragment mFragment = mActivity.getFragmentManager()
						.findFragmentByTag("SecondLoginFragment");
				if (mFragment == null) {
					mFragment = new SecondLoginFragment();
					FragmentTransaction transaction_phone = mActivity
							.getFragmentManager().beginTransaction();
					transaction_phone.add(mFragment, "SecondLoginFragment");
					transaction_phone.commitAllowingStateLoss();
				}
				FragmentManager fm = mContext.getFragmentManager();
				// 开启事务
				FragmentTransaction transaction = fm.beginTransaction();
				// Only login types 1, 2 and 3 reopen a login form; any other type gets just the
				// toast and the credential reset below.
				if (UserInfo.getLoginType() == 1
						|| UserInfo.getLoginType() == 2
						|| UserInfo.getLoginType() == 3) {
					switch (UserInfo.getLoginType()) {
					case 3:
						// Within type 3, LoginInfo.mType chooses between the two fragments; mType
						// 3 opens NeWelsalixLoginFragment, any other value opens the email form
						// with oType 1.
						if (LoginInfo.mType == 3) {
							NeWelsalixLoginFragment mNeWelsalixLoginFragment = new NeWelsalixLoginFragment();
							Bundle bundle_welsalix = new Bundle();
							bundle_welsalix.putBoolean("isshow", true);
							bundle_welsalix.putBoolean("issecond", false);
							LogHelper.log("+++++++++++");
							mNeWelsalixLoginFragment
									.setArguments(bundle_welsalix);
							transaction.add(mNeWelsalixLoginFragment,
									"NeWelsalixLoginFragment");
							transaction.commitAllowingStateLoss();
							
						} else {
							NeEmailLoginFragment emailLoginFragment = new NeEmailLoginFragment();
							Bundle bundleemail = new Bundle();
							bundleemail.putInt("oType", 1);
							emailLoginFragment.setArguments(bundleemail);
							transaction.add(emailLoginFragment,
									"NeEmailLoginFragment");
							transaction.commitAllowingStateLoss();
						}
						break;
					case 2:
						// Type 2 opens the phone-password form prefilled with the stored account.
						NePhonePassWordFragment.newInstance(true,
								UserInfo.getAccount(), false).showAllowingStateLoss(fm,
								"NePhonePassWordFragment");
						break;
					case 1:
						NeLoginFragment mLoginFragment = new NeLoginFragment();
						Bundle bundle = new Bundle();
						bundle.putBoolean("islogin", false);
						bundle.putBoolean("isshow", true);
						// mType 0 opens the form with issecond false; any other value marks it as
						// a second login.
						if (LoginInfo.mType == 0) {
							bundle.putBoolean("issecond", false);
						} else {
							bundle.putBoolean("issecond", true);
						}
						mLoginFragment.setArguments(bundle);
						transaction.add(mLoginFragment, "NeLoginFragment");
						transaction.commitAllowingStateLoss();
						break;

					default:
						break;
					}
				}
												
				// Clearing the account, token and both login flags ensures the failed session is
				// not tried again automatically.
				AccountUtil.setAccount(mContext, "");
				AccountUtil.setLoginToken(mContext, "");
				AccountUtil.setLoginFlag(mContext,false);
				IUtils.setLoginFlag(false);
				break;
			// 网络错误
			case NETWORK_ERROR:
				// Shows either the network-error text or the generic login-fail text, whichever
				// the listener passed.
				Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Builds a Message and hands it straight to mHandler.handleMessage, so the handling finishes
	 * before this call returns.
	 */
	private void sendMessage(int what, Object str) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = str;
		mHandler.handleMessage(msg);
	}
}
