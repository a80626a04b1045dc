/*
 * Runs an automatic re-login for the stored user while a waiting dialog that cannot be cancelled
 * is on screen. The constructor sends the request at once, so the reply can arrive before or after
 * show() is called; the volatile replied flag lets show() skip the dialog when the answer is
 * already in. The response listener parses the login chunk and, on success, copies it into
 * UserInfo. Every outcome then passes through sendMessage into mHandler, which dismisses the
 * dialog and then finishes the login steps, reopens a login page that matches the stored login
 * type, or shows a toast.
 */
package com.netease.npsdk.usercenter.widget;

import android.app.Activity;
import android.app.Dialog;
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
import com.netease.npsdk.sh.tool.ViewUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.chunk.LoginRespChunkParser;
import com.netease.npsdk.usercenter.info.AcessInfo;
import com.netease.npsdk.usercenter.info.HistoryAccountsInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.net.ProtocolException;

public class ReLoginDialog extends Dialog {//自动登录弹框

	/**
	 * Outcome codes read by mHandler: success runs the post-login steps, a login error reopens a
	 * login path, and a network error only shows a toast.
	 */
	private static final int LOGIN_SUCCESS = 1;
	private static final int LOGIN_ERROR = 2;
	private static final int NETWORK_ERROR = 3;
	
	boolean interruptAuto = false;
	Activity mContext;
	private static final int AUTO_LOGIN_TIME = 1000;
	private long sendSuccessTime;
	/**
	 * Written by the response path and read by show(), which may run on another thread, so it is
	 * volatile.
	 */
	private volatile boolean replied = false;

	/**
	 * The dialog cannot be dismissed by touch or the back key, so only a reply from the server
	 * closes it.
	 */
	public ReLoginDialog(Activity context) {
		super(context, ResourceUtils.getThemeId(context, "ne_dialog_style"));
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		mContext = context;
		// requestFeature must come before any content view is set, and onCreate sets that view
		// later, so this order must be kept.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The request starts here, before any show() call, which is why show() has to check
		// replied.
		reLogin();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = View.inflate(getContext(),  ResourceUtils.getLayoutId(getContext(), "ne_sh_auto_login"), null);
		setContentView(v);
	}

	/**
	 * Both flags are reset first, so calling this again restarts the whole flow for a new reply.
	 */
	public void reLogin() {
		long userId = UserInfo.getUserId();
		String sessionId = UserInfo.getSessionId();
		UserInfo.getExpireAt();

		interruptAuto = false;
		replied = false;

		// Payload is the user id as an unsigned 64-bit value followed by the session id as UTF-8
		// prefixed with its ULEB128 length.
		IPW writer = new IPW();
		writer.writeU64(userId);
		writer.writeUTF8WithULEB128Length(sessionId);
		ComReq cq = new ComReq();

		cq.request(mContext, 1, true, writer, NPSdkProtocol.AUTO_LOGIN_REQ,
				NPSdkProtocol.LOGIN_RESP, new IHttpListener() {

					@Override
					public void response(boolean success, IPR reader,
										 String msg) {
						// Generic failure text used as the fallback; once a chunk is parsed it is
						// replaced by the server message.
						String toast_login_fail = ResourceUtils.getString(getContext(), "toastmsg_login_fail");
						if (success) {
							ProtocolParser protocolParser = new ProtocolParser();
							LoginRespChunkParser loginRespChunkParser = new LoginRespChunkParser();
							protocolParser.addChunkParser(
									NPSdkProtocol.LOGIN_RESP, loginRespChunkParser);
							try {
								ProtocolData protocolData = protocolParser
										.parse(reader.byteArray());
								LoginRespChunk loginRespChunk = (LoginRespChunk) protocolData
										.get(NPSdkProtocol.LOGIN_RESP);
								if (loginRespChunk != null) {
									String vtoken = loginRespChunk.msg;
									LogHelper.log("autoLogin #result="
											+ loginRespChunk.result + ", #msg=" + vtoken);
									LogHelper.log("autoLogin #userId="
											+ loginRespChunk.userId + ", #verified="
											+ loginRespChunk.verified);
									
									// A ProtocolException can only come from parse above, so the
									// catch block still sees the generic resource text and not the
									// server message.
									toast_login_fail = vtoken;
									// Result 0 means the session was accepted, and every field of
									// the chunk is copied into the static UserInfo before the
									// success message goes out.
									if (loginRespChunk.result == 0) {
										UserInfo.setSessionId(loginRespChunk.sessionId);
										UserInfo.setUserId(loginRespChunk.userId);
										UserInfo.setVerified(loginRespChunk.verified);
										UserInfo.setUserName(loginRespChunk.userName);
										UserInfo.setExpireAt(loginRespChunk.expireAt);
										UserInfo.setTicket(loginRespChunk.ticket);
										UserInfo.setLoginTime(System.currentTimeMillis());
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
										// Login type 5 also has its refreshed guest id and session
										// stored through AccountUtil.
										if (UserInfo.getLoginType() == 5) {
											AccountUtil.recordGuestAccount(mContext, String.valueOf(UserInfo.getUserId()), UserInfo.getSessionId());
										}
										// Recorded just before dispatch; because sendMessage runs
										// the handler directly, the logged duration covers only
										// this short gap.
										sendSuccessTime = SystemClock.elapsedRealtime();
										sendMessage(LOGIN_SUCCESS, ResourceUtils.getString(getContext(), "toastmsg_user_logined"));
									} else {
										String loginFail;
										// Known codes map to local strings, so for example 20100
										// yields errormsg_session_expire. Any other code, such as
										// 30000, falls back to the server message.
										switch (loginRespChunk.result) {
											case 10000:
												loginFail = ResourceUtils.getString(getContext(), "errormsg_missing_params");
												break;
											case 10001:
												loginFail = ResourceUtils.getString(getContext(), "errormsg_invalid_params");
												break;
											case 20200:
												loginFail = ResourceUtils.getString(getContext(), "errormsg_system_error");
												break;
											case 20100:
												loginFail = ResourceUtils.getString(getContext(), "errormsg_session_expire");
												break;
											case 20101:
												loginFail = ResourceUtils.getString(getContext(), "errormsg_account_freeze");
												break;
											case 20102:
												loginFail = ResourceUtils.getString(getContext(), "errormsg_validation_failed");
												break;
											case 20103:
												loginFail = ResourceUtils.getString(getContext(), "errormsg_account_inexistent");
												break;
											case 20104:
												loginFail = ResourceUtils.getString(getContext(), "errormsg_account_logined");
												break;
											case 20105:
												loginFail = ResourceUtils.getString(getContext(), "errormsg_account_binded");
												break;
											default:
												loginFail = vtoken;
												break;
										}
										sendMessage(LOGIN_ERROR, loginFail);
									}
								}
							} catch (ProtocolException e) {
								e.printStackTrace();
								sendMessage(NETWORK_ERROR, toast_login_fail);
							}
						} else {
							// A failed request reporting "networkerror" gets the network-error
							// text; any other failure gets the generic login-failure text.
							if(msg != null && msg.equals("networkerror")){
								sendMessage(NETWORK_ERROR, ResourceUtils.getString(getContext(), "toastmsg_network_error"));
							}else{
								sendMessage(NETWORK_ERROR, toast_login_fail);
							}
						}
					}
				});
	}

	/**
	 * Looks up a resource id by name in the dialog's context.
	 */
	protected int getResourceId(String paramString) {
		return ResourceUtils.getResourceId(getContext(),paramString);
	}

	@Override
	public void show() {
		// If the reply has already been handled, the dialog is never shown, so it cannot stay up
		// with nothing left to dismiss it.
		if (replied) {
			return;
		}
		super.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is consumed; only repeats (repeat count above 0) reach the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Calls handleMessage directly and does not post the message, so the handler runs at once on
	 * whatever thread delivered the response.
	 */
	private void sendMessage(int what,Object msg){
		Message message = new Message();
		message.what = what;
		message.obj = msg;
		mHandler.handleMessage(message);				
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// replied is set and the dialog dismissed before the interrupt check, so an
			// interrupted flow still closes the dialog and blocks any later show().
			replied = true;
			if (isShowing()) {
				dismiss();
			}

			if (interruptAuto) {
				return;
			}

			// String.valueOf turns a null obj into the text "null" and does not throw.
			String log = String.valueOf(msg.obj);
			switch (msg.what) {
			case LOGIN_SUCCESS:

				long timeUsing = SystemClock.elapsedRealtime() - sendSuccessTime;
				Log.e("sendMessageDuration", String.valueOf(timeUsing));

				// After success, account history and login info are saved locally, then prompts
				// are chosen. With privacyFlag 1 and no country, region selection is shown. An EU
				// country whose collect-declare flag is 0 gets that declaration. Otherwise the
				// announcement appears only when the agreement page is not due.
				PushUtils.pushFCMToken(mContext);
				ToolUtils.upLoadInfo(mContext);
				AccountUtil.updateHistoryAccount(mContext, NPUserCenter.instance().accountList);
				AccountUtil.recordAccount(mContext, true);
				AcessInfo.savaUserLoginInfo(mContext, false);
				HistoryAccountsInfo.setHistoryAccount(mContext);

				NPUserInfo userinfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
				if (LoginInfo.privacyFlag == 1) {
					if (TextUtils.isEmpty(UserInfo.getCountry())) {
						UserLoginCommon.showRegionSelect(mContext);
					} else {
						//判断存储的国家码是否属于欧盟
						if (ToolUtils.isEuropeUnionCountry(UserInfo.getCountry()) && SpUtils.getCollectDeclareFlag(mContext) == 0) {
							UserLoginCommon.showCollectDeclare(mContext);
						} else if (!ProtocolManager.shouldShowAgreementPrivacy(mContext)) {
							UserLoginCommon.showAnnouncement(mContext, userinfo); // 自动登录成功回调
						}
					}
				} else {
					if (!ProtocolManager.shouldShowAgreementPrivacy(mContext)) {
						UserLoginCommon.showAnnouncement(mContext, userinfo); // 自动登录成功回调
					}
				}

				// The AutoLoginSuccess broadcast goes out on every success path, whichever prompt
				// was picked above.
				Intent intent = new Intent();
				intent.setAction("AutoLoginSuccess");
				mContext.sendBroadcast(intent);
				break;
			case LOGIN_ERROR:
				// Login type -2 clears the stored token and flag, closes all fragments and reports
				// CustomerLoginTokenInvalid to the login listener, then returns before the toast
				// and retry steps.
				if(UserInfo.getLoginType() == -2){
					AccountUtil.setLoginToken(mContext, "");
					AccountUtil.setLoginFlag(mContext, false);
					ViewUtils.closeAllFragment(mContext);
					NPUserCenter.instance().getLoginListener().loginFail("CustomerLoginTokenInvalid");
					return;
				}else{
					// For every other type the toast uses the generic failure string, not the
					// code-specific text in msg.obj.
					log = ResourceUtils.getString(getContext(), "toastmsg_login_fail");
				}
				Toast.makeText(mContext, log, Toast.LENGTH_LONG).show();
				Activity actContext = mContext;
				FragmentManager fragmentManager = actContext.getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// The second-login fragment is added only when one with its tag is not already
				// attached. After that commit a new transaction is begun, so the later adds do not
				// reuse a committed one.
				if(actContext.getFragmentManager().findFragmentByTag("SecondLoginFragment") == null){
					SecondLoginFragment fragment = new SecondLoginFragment();
					fragmentTransaction.add(fragment, "SecondLoginFragment");
					fragmentTransaction.commitAllowingStateLoss();
					fragmentTransaction = fragmentManager.beginTransaction();
				}

				// Types 1 to 3 reopen the matching input page on an uncommitted transaction; types 5, 7,
				// 8 and 9 retry through the guest login or the per-app broadcasts instead.
				if(UserInfo.getLoginType() == 1 || UserInfo.getLoginType() == 2 ||
						UserInfo.getLoginType() == 3){
					switch (UserInfo.getLoginType()) {
						case 1:
							NeLoginFragment fragmnet1 = new NeLoginFragment();
							Bundle bundle = new Bundle();
							bundle.putBoolean("islogin", false);
							bundle.putBoolean("isshow", true);
							if(LoginInfo.mType == 0){
								bundle.putBoolean("issecond", false);
							}else{
								bundle.putBoolean("issecond", true);
							}
							fragmnet1.setArguments(bundle);
							fragmentTransaction.add(fragmnet1, "NeLoginFragment");
							// The transaction has not been committed before this point.
							fragmentTransaction.commitAllowingStateLoss();
							break;
						case 2:
							// This page is shown through its own method on the fragment manager,
							// so the pending transaction is left unused here.
							NePhonePassWordFragment.newInstance(true,
									UserInfo.getAccount(), false).showAllowingStateLoss(fragmentManager, "NePhonePassWordFragment");
							break;
						case 3:
							// mType 3 gets the Welsalix page; any other mType gets the email page
							// with oType 1.
							if (LoginInfo.mType == 3) {
								NeWelsalixLoginFragment mNeWelsalixLoginFragment = new NeWelsalixLoginFragment();
								Bundle bundle_welsalix = new Bundle();
								bundle_welsalix.putBoolean("isshow", true);
								bundle_welsalix.putBoolean("issecond", false);
								LogHelper.log("+++++++++++");
								mNeWelsalixLoginFragment.setArguments(bundle_welsalix);
								fragmentTransaction.add(mNeWelsalixLoginFragment, "NeWelsalixLoginFragment");
								fragmentTransaction.commitAllowingStateLoss();
							} else {
								NeEmailLoginFragment fragmentEmail = new NeEmailLoginFragment();//邮箱登录页
								Bundle bundleemail = new Bundle();
								bundleemail.putInt("oType", 1);
								fragmentEmail.setArguments(bundleemail);
								fragmentTransaction.add(fragmentEmail, "NeEmailLoginFragment");
								fragmentTransaction.commitAllowingStateLoss();
							}
							break;
					}
				}else if(UserInfo.getLoginType() == 5){
					// The guest retry passes an empty account and the stored guest password with
					// type 5.
					String password = AccountUtil.getGuestPwd(mContext);
					WelsalixLoginUtils.getInstance().onLogin(mContext, "", password, 5);
				}else if(UserInfo.getLoginType() == 8){
					Intent intent1 = new Intent();
					// Each of types 7, 8 and 9 sends an action made of a provider prefix and the
					// middle app id, so only receivers for this app id react.
					intent1.setAction("Facebook"+"_"+IUtils.getMiddleAppid());
					actContext.sendBroadcast(intent1);
				}else if (UserInfo.getLoginType() == 7) {
					Intent intent1 = new Intent();
					intent1.setAction("WeChat"+"_"+IUtils.getMiddleAppid());
					actContext.sendBroadcast(intent1);
				}else if (UserInfo.getLoginType() == 9) {
					Intent intent1 = new Intent();
					intent1.setAction("Google"+"_"+IUtils.getMiddleAppid());
					actContext.sendBroadcast(intent1);
				}
				// Runs for every login error not handled as type -2, clearing the saved account,
				// token and login flag so the next start does not auto-login again with them.
				AccountUtil.setAccount(mContext, "");
				AccountUtil.setLoginToken(mContext, "");
				AccountUtil.setLoginFlag(mContext, false);
				break;
			case NETWORK_ERROR:
				// Only a toast is shown for network errors. Stored credentials are kept, and no
				// login page is opened.
				Toast.makeText(mContext, log, Toast.LENGTH_LONG).show();
				break;
			}
		}

		
	};
}
