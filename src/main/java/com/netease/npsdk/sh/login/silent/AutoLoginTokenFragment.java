/*
 * Restores a session silently: it sends the stored user id and session to the server and finishes
 * the login, or falls back to another sign-in path chosen by the stored login type. autoLogin
 * writes the request, copies a successful LOGIN_RESP chunk into UserInfo, and routes every outcome
 * through sendMessage into mHandler. The handler then reports success, or clears the stored token
 * and flags and opens a fallback. The view must be created before autoLogin runs, because it uses
 * mContext, which onViewCreated sets just before the call. A broadcast receiver registered with
 * the view covers the one fallback that takes no failure callback.
 */
package com.netease.npsdk.sh.login.silent;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.push.PushUtils;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.UserLoginCommon;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.protocol.ProtocolManager;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.FailedCallback;
import com.netease.npsdk.sh.tool.SpUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.chunk.LoginRespChunkParser;
import com.netease.npsdk.usercenter.info.AcessInfo;
import com.netease.npsdk.usercenter.info.HistoryAccountsInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.net.ProtocolException;

/**
 * 自动登陆
 */
public class AutoLoginTokenFragment extends BaseFragment {

    /**
     * Outcome codes carried in Message.what from sendMessage to mHandler; each code selects one
     * branch of handleMessage.
     */
    private static final int LOGIN_SUCCESS = 1;
    private static final int LOGIN_ERROR = 2;
    private static final int NETWORK_ERROR = 3;

    /**
     * Host activity, set in onViewCreated and cleared in onDestroyView; the LOGIN_ERROR and
     * NETWORK_ERROR branches check it for null before using it.
     */
    Activity mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout id is resolved by resource name at run time, not through a generated R
        // constant.
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_auto_login"), container);

        //注册广播接收
        IntentFilter filter = new IntentFilter();
        // Listens for the WX_SILENT_LOGIN_FAILED action; the registration made here is undone in
        // onDestroy against the same activity.
        filter.addAction(IUtils.transName("WX_SILENT_LOGIN_FAILED"));
        getActivity().registerReceiver(mReceiver, filter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        autoLogin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null)
            getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContext = null;
    }

    /**
     * Handles the failure of the login-type-7 fallback, which starts WeiXinLogin with no
     * FailedCallback, by opening SelectLoginFragment when that action arrives.
     */
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(IUtils.transName("WX_SILENT_LOGIN_FAILED"))) {
                // Uses mContext, so it relies on the broadcast arriving between onViewCreated and
                // onDestroyView.
                FragmentManager fm = mContext.getFragmentManager();
                SelectLoginFragment fragment = new SelectLoginFragment();
                fragment.showAllowingStateLoss(fm, SelectLoginFragment.class.getSimpleName());
            }
        }
    };

    /**
     * 自动登录
     */
    public void autoLogin() {
        // The request replays whatever user id and session are currently held in UserInfo, so
        // these must already be loaded.
        long userid = UserInfo.getUserId();
        String session = UserInfo.getSessionId();

        IPW writer = new IPW();
        // Field order is part of the wire format: an unsigned 64-bit user id, then the session as
        // UTF-8 bytes preceded by a ULEB128 byte length.
        writer.writeU64(userid);
        writer.writeUTF8WithULEB128Length(session);

        ComReq comreq = new ComReq();
        // Sends AUTO_LOGIN_REQ and expects LOGIN_RESP back; the listener below turns each result
        // into exactly one sendMessage call.
        comreq.request(mContext, 1,
                true, writer, NPSdkProtocol.AUTO_LOGIN_REQ, NPSdkProtocol.LOGIN_RESP,
                new IHttpListener() {
                    @Override
                    public void response(boolean success, IPR response, String note) {
                        // Default text for any failure that does not supply its own message.
                        String message = ResourceUtils.getString(getActivity(), "toastmsg_login_fail");
                        if (success) {
                            ProtocolParser parser = new ProtocolParser();
                            LoginRespChunkParser loginRespChunkParser = new LoginRespChunkParser();
                            parser.addChunkParser(NPSdkProtocol.LOGIN_RESP, loginRespChunkParser);

                            try {
                                // The response body is parsed for the LOGIN_RESP chunk only. If
                                // the chunk is missing or parsing throws, the default text is sent
                                // as a login error.
                                ProtocolData data = parser.parse(response.byteArray());
                                LoginRespChunk loginRespChunk = (LoginRespChunk) data.get(NPSdkProtocol.LOGIN_RESP);
                                if (loginRespChunk != null) {
                                    // Uses the server's text from here on, so a result code not
                                    // listed in the switch below keeps it.
                                    message = loginRespChunk.msg;
                                    LogHelper.log("autoLogin #result=" + loginRespChunk.toString());
                                    //登陆成功
                                    if (loginRespChunk.result == 0) {
                                        // Result 0 means success: every field of the chunk is
                                        // copied into UserInfo before sendMessage, because the
                                        // success branch of mHandler reads them back from
                                        // UserInfo.
                                        UserInfo.setSessionId(loginRespChunk.sessionId);
                                        UserInfo.setUserId(loginRespChunk.userId);
                                        UserInfo.setVerified(loginRespChunk.verified);
                                        UserInfo.setUserName(loginRespChunk.userName);
                                        UserInfo.setExpireAt(loginRespChunk.expireAt);
                                        UserInfo.setTicket(loginRespChunk.ticket);
                                        // Login time comes from the device clock, not from the
                                        // server.
                                        UserInfo.setLoginTime(System.currentTimeMillis());
                                        UserInfo.setAccount(loginRespChunk.account);
                                        UserInfo.setAvatarUrl(loginRespChunk.avatar);
                                        UserInfo.setAdult(loginRespChunk.adult);
                                        UserInfo.setUserTag(loginRespChunk.userTag);
                                        UserInfo.setHasPswd(loginRespChunk.hasPswd);
                                        String reg_country = loginRespChunk.country;
                                        UserInfo.setCountry(reg_country);
                                        UserInfo.setMaskAccount(loginRespChunk.maskAccount);
                                        UserInfo.setAgreementVersion(loginRespChunk.agreementVersion);
                                        UserInfo.setPrivacyVersion(loginRespChunk.privacyVersion);
                                        UserInfo.setChildrenVersion(loginRespChunk.childrenVersion);

                                        if (UserInfo.getLoginType() == 5) {
                                            // For login type 5, the new user id and session are
                                            // stored with recordGuestAccount; this runs after the
                                            // setters above, so it stores the refreshed values.
                                            AccountUtil.recordGuestAccount(mContext, String.valueOf(UserInfo.getUserId()), UserInfo.getSessionId());
                                        }
                                        message = ResourceUtils.getString(getActivity(), "toastmsg_user_logined");
                                        sendMessage(LOGIN_SUCCESS, message);

                                    } else {    //自动登录错误处理
                                        // Maps known result codes to local strings; for example,
                                        // 20100 gives errormsg_session_expire, while 30000 matches
                                        // no case and keeps the server's msg.
                                        int code = loginRespChunk.result;
                                        switch (code) {
                                            case 10000:     //缺少参数
                                                message = ResourceUtils.getString(getActivity(), "errormsg_missing_params");
                                                break;

                                            case 10001:     //无效的参数
                                                message = ResourceUtils.getString(getActivity(), "errormsg_invalid_params");
                                                break;

                                            case 20100:     //会话过期
                                                message = ResourceUtils.getString(getActivity(), "errormsg_session_expire");
                                                break;

                                            case 20101:     //账号被冻结
                                                message = ResourceUtils.getString(getActivity(), "errormsg_account_freeze");
                                                break;

                                            case 20102:  //校验失败
                                                message = ResourceUtils.getString(getActivity(), "errormsg_validation_failed");
                                                break;

                                            case 20103: //账号不存在
                                                message = ResourceUtils.getString(getActivity(), "errormsg_account_inexistent");
                                                break;

                                            case 20104:    //账号已经登录
                                                message = ResourceUtils.getString(getActivity(), "errormsg_account_logined");
                                                break;

                                            case 20105:     //账号已经被绑定
                                                message = ResourceUtils.getString(getActivity(), "errormsg_account_binded");
                                                break;

                                            case 20200:       //系统错误
                                                message = ResourceUtils.getString(getActivity(), "errormsg_system_error");
                                                break;
                                        }
                                        sendMessage(LOGIN_ERROR, message);
                                    }
                                } else {
                                    sendMessage(LOGIN_ERROR, message);
                                }
                            } catch (ProtocolException e) {
                                e.printStackTrace();
                                sendMessage(LOGIN_ERROR, message);
                            }

                        } else {
                            // Only a note of exactly "networkerror" yields the network-error text;
                            // any other failure, including a null note, still uses NETWORK_ERROR
                            // but with the default login-fail text.
                            if (note != null && note.equals("networkerror")) {
                                String networkError = ResourceUtils.getString(getActivity(), "toastmsg_network_error");
                                sendMessage(NETWORK_ERROR, networkError);
                            } else {
                                sendMessage(NETWORK_ERROR, message);
                            }
                        }
                    }
                }
        );

    }

    /**
     * Receives Messages only through sendMessage, which calls handleMessage directly, so this code
     * runs on whatever thread delivers the HTTP response.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // String.valueOf turns a null obj into the text "null" instead of throwing.
            String errMsg = String.valueOf(msg.obj);
            switch (msg.what) {
                case LOGIN_SUCCESS:

                    // The post-login steps below run in this order, and all of them run before the
                    // privacy checks decide whether login success is reported.
                    PushUtils.pushFCMToken(mContext);
                    ToolUtils.upLoadInfo(mContext);

                    AccountUtil.updateHistoryAccount(mContext, NPUserCenter.instance().accountList);
                    AccountUtil.recordAccount(mContext, true);

                    AcessInfo.savaUserLoginInfo(mContext, false);
                    HistoryAccountsInfo.setHistoryAccount(mContext);
                    // Built from UserInfo after the response setters, so it carries the refreshed
                    // user id, name and session.
                    NPUserInfo userinfo = new NPUserInfo(
                            UserInfo.getUserId(),
                            UserInfo.getUserName(),
                            UserInfo.getSessionId(),
                            UserInfo.getExtend());

                    //开启 强制协议弹窗
                    if (LoginInfo.privacyFlag == 1) {
                        // With privacyFlag 1, the checks run in priority order: an empty country
                        // opens region selection; otherwise an EU country with collect-declare
                        // flag 0 opens the declaration; only when neither applies and no agreement
                        // is pending is success reported here.
                        if (TextUtils.isEmpty(UserInfo.getCountry())) {
                            UserLoginCommon.showRegionSelect(mContext);
                        } else if (ToolUtils.isEuropeUnionCountry(UserInfo.getCountry()) &&
                                SpUtils.getCollectDeclareFlag(mContext) == 0) {
                            UserLoginCommon.showCollectDeclare(mContext);
                        } else if (!ProtocolManager.shouldShowAgreementPrivacy(mContext)) {
                            //无需弹出协议时，直接回调登陆成功
                            WelsalixLoginUtils.dealLoginSuccessResults(mContext, userinfo);
                        }
                    } else if (!ProtocolManager.shouldShowAgreementPrivacy(mContext)) {
                        WelsalixLoginUtils.dealLoginSuccessResults(mContext, userinfo);
                    }

                    // Reached on every success path, including those that open a region,
                    // declaration or agreement step instead of reporting success.
                    dismissAllowingStateLoss();

                    break;

                case LOGIN_ERROR:
                    if (mContext == null) {
                        break;
                    }

                    // Replaces the text passed in through msg.obj.
                    errMsg = ResourceUtils.getString(getActivity(), "toastmsg_login_fail");

                    Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();

                    //客户登录令牌失效
                    if (UserInfo.getLoginType() == -2) {
                        // For login type -2, the stored token and both login flags are cleared and
                        // loginFail reports "CustomerLoginTokenInvalid"; the early return skips
                        // the fallbacks and the account reset below.
                        AccountUtil.setLoginToken(mContext, "");
                        AccountUtil.setLoginFlag(mContext, false);
                        IUtils.setLoginFlag(false);
                        dismissAllowingStateLoss();
                        NPUserCenter.instance().getLoginListener().loginFail("CustomerLoginTokenInvalid");
                        return;
                    }
                    // Captured by the FailedCallback instances below, which use it later to show
                    // SelectLoginFragment.
                    FragmentManager fm = mContext.getFragmentManager();
                    //自动登陆失败
                    if (UserInfo.getLoginType() == 1 || UserInfo.getLoginType() == 2 || UserInfo.getLoginType() == 3) {

                        // Login types 1, 2 and 3 go straight to the login selection screen without
                        // any retry.
                        SelectLoginFragment fragment = new SelectLoginFragment();
                        fragment.showAllowingStateLoss(fm, SelectLoginFragment.class.getSimpleName());

                    } else if (UserInfo.getLoginType() == 5) {
                        // Login type 5 retries through onLogin with the stored guest password and
                        // an empty first argument; the selection screen appears only if that retry
                        // fails.
                        String session = AccountUtil.getGuestPwd(mContext);
                        WelsalixLoginUtils.getInstance().onLogin(mContext, "", session, 5, new FailedCallback() {
                            @Override
                            public void onFailed(String errMsg) {
                                SelectLoginFragment fragment = new SelectLoginFragment();
                                fragment.showAllowingStateLoss(fm, SelectLoginFragment.class.getSimpleName());
                            }
                        });

                    } else if (UserInfo.getLoginType() == 8) {

                        // Login type 8 retries with onFacebookLogin, and type 9 retries with
                        // onGoogleLogin; each falls back to SelectLoginFragment from its failure
                        // callback.
                        onFacebookLogin(new FailedCallback() {
                            @Override
                            public void onFailed(String errMsg) {
                                SelectLoginFragment fragment = new SelectLoginFragment();
                                fragment.showAllowingStateLoss(fm, SelectLoginFragment.class.getSimpleName());
                            }
                        });

                    } else if (UserInfo.getLoginType() == 7) {
                        // Login type 7 passes no failure callback; its fallback comes through
                        // mReceiver instead.
                        new WeiXinLogin().onLogin(mContext, "welsalix_sdk_silent_login");

                    } else if (UserInfo.getLoginType() == 9) {
                        onGoogleLogin(true, new FailedCallback() {
                            @Override
                            public void onFailed(String errMsg) {
                                SelectLoginFragment fragment = new SelectLoginFragment();
                                fragment.showAllowingStateLoss(fm, SelectLoginFragment.class.getSimpleName());
                            }
                        });
                    }

                    // Runs right after a retry is started, not after it finishes, so any retry
                    // begins with the stored account, token and login flags cleared; any other
                    // login type reaches only this reset.
                    AccountUtil.setAccount(mContext, "");
                    AccountUtil.setLoginToken(mContext, "");
                    AccountUtil.setLoginFlag(mContext, false);
                    IUtils.setLoginFlag(false);

                    break;

                case NETWORK_ERROR:
                    if (mContext == null) {
                        break;
                    }
                    // Shows the text chosen in autoLogin, which here may be the network-error text
                    // or the default login-fail text.
                    Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
                    break;
            }

        }

    };

    /**
     * Resolves a resource id by name against the current activity.
     */
    protected int getResourceId(String resId) {
        return ResourceUtils.getResourceId(getActivity(), resId);
    }

    /**
     * 直接在当前线程交给 mHandler 处理
     */
    private void sendMessage(int msg, Object obj) {
        // Delivered synchronously: handleMessage runs before this call returns, and the message
        // never goes through a message queue.
        Message message = new Message();
        message.what = msg;
        message.obj = obj;
        mHandler.handleMessage(message);
    }


}
