/*
 * Logs in from an SDK page by handing most requests to WelsalixLoginUtils.onPageLogin, except the
 * guest quick login, which this class sends itself. onQuickLogin reads the stored guest account
 * and password and passes them to quickLogin. quickLogin sends them as an AUTO_LOGIN_REQ and
 * parses the LOGIN_RESP chunk from the reply. On result 0 it copies the session fields into
 * UserInfo. Each reported outcome is routed through handleResponse, which either completes the
 * page login or reports the failure.
 */
package com.netease.npsdk.sh.customview;

import android.text.TextUtils;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.FailedCallback;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.chunk.LoginRespChunkParser;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.net.ProtocolException;

/**
 * A page inside the SDK's activities (profile, change account). Everything is BaseFragment's,
 * except that a login here is an account switch: it goes out through
 * WelsalixLoginUtils.onPageLogin, and the guest login reuses the stored guest session.
 */
public class PageFragment extends BaseFragment {
    /**
     * The three codes are the outcomes quickLogin passes to handleResponse; they only choose a
     * branch there and are not sent anywhere else.
     */
    private final static int QUICK_LOGIN_SUCCESS = 1;
    private final static int QUICK_LOGIN_ERROR = 2;
    private final static int NETWORK_ERROR = 3;

    @Override
    protected void loginByType(String password, int type, FailedCallback callback) {
        // The account argument is passed empty, while password, type and callback are forwarded
        // unchanged, so failures come back through the caller's callback.
        WelsalixLoginUtils.getInstance().onPageLogin(getActivity(), "", password, type, callback);
    }

    /**
     * On a page the stored guest session logs in again through AUTO_LOGIN_REQ, and the result is
     * an account switch.
     */
    @Override
    public void onQuickLogin(FailedCallback callback) {
        // The visitor flag is cleared before anything else, so one call consumes it; that call
        // reports "ccf_visitor" to the global login listener, closes the page and sends no
        // request.
        if (NPConst.IS_CCF_VISITOR == true) {
            NPConst.IS_CCF_VISITOR = false;
            NPSDKHelper.loginListener.loginFail("ccf_visitor");
            close();
            return;
        }
        String accountStr = AccountUtil.getGuestAccount(getActivity());
        String pwd = AccountUtil.getGuestPwd(getActivity());
        // If either stored guest value is missing, this falls back to a page login with type 5,
        // the same type quickLogin records on success, and passes the possibly empty password and
        // the callback.
        if (TextUtils.isEmpty(accountStr) || TextUtils.isEmpty(pwd)) {
            WelsalixLoginUtils.getInstance().onPageLogin(getActivity(), "", pwd, 5, callback);
            return;
        }
        // Long.parseLong needs the stored account to be a decimal number, for example "123"
        // becomes 123L; any other text throws NumberFormatException here.
        quickLogin(Long.parseLong(accountStr), pwd);
    }

    //自动登录
    public void quickLogin(long account, String pwd) {
        // The body holds the account id as an unsigned 64-bit value, then the password as UTF-8
        // with a ULEB128 length prefix, and the reader must expect them in this order.
        IPW writer = new IPW();
        writer.writeU64(account);// 账号id
        writer.writeUTF8WithULEB128Length(pwd);// 密码
        ComReq protocol = new ComReq();
        // The reply is expected to carry a LOGIN_RESP chunk, and the listener below turns it into
        // one of the three outcome codes.
        protocol.request(getActivity(), 1, true, writer, NPSdkProtocol.AUTO_LOGIN_REQ, NPSdkProtocol.LOGIN_RESP, new IHttpListener() {
            @Override
            public void response(boolean success, IPR resp, String msg) {
                // The message starts as the generic login-failure string, so a failure that brings
                // no server text still has a message.
                String handlerMsg = ResourceUtils.getString(getActivity(), "toastmsg_login_fail");
                if (success) {
                    ProtocolParser parser = new ProtocolParser();
                    // 注册chunk解析器
                    LoginRespChunkParser loginRespParser = new LoginRespChunkParser();
                    // Registering the parser under LOGIN_RESP lets data.get return that chunk as a
                    // LoginRespChunk after parsing.
                    parser.addChunkParser(NPSdkProtocol.LOGIN_RESP, loginRespParser);
                    try {
                        ProtocolData data = parser.parse(resp.byteArray());
                        LoginRespChunk loginRespChunk = (LoginRespChunk) data.get(NPSdkProtocol.LOGIN_RESP);
                        // If the chunk is absent, or parsing throws ProtocolException,
                        // handleResponse is not called, so neither success nor failure is reported
                        // for this request.
                        if (loginRespChunk != null) {
                            handlerMsg = loginRespChunk.msg;
                            LogHelper.log("quickLogin #result=" + loginRespChunk.result + ", #msg=" + handlerMsg);
                            LogHelper.log("quickLogin #userId=" + loginRespChunk.userId + ", #verified="
                                    + loginRespChunk.verified);
                            // Result 0 means success. The user archive is saved first, then every
                            // session field from the chunk is copied into UserInfo. Login type 5
                            // marks the guest session, and the login time comes from the device
                            // clock.
                            if (loginRespChunk.result == 0) {
                                UserInfo.saveUserArchive(mActivity);    // 登陆标识
                                UserInfo.setLoginType(5);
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
                                UserInfo.setCountry(loginRespChunk.country);
                                UserInfo.setMaskAccount(loginRespChunk.maskAccount);
                                UserInfo.setAgreementVersion(loginRespChunk.agreementVersion);
                                UserInfo.setPrivacyVersion(loginRespChunk.privacyVersion);
                                UserInfo.setChildrenVersion(loginRespChunk.childrenVersion);

                                handleResponse(QUICK_LOGIN_SUCCESS, ResourceUtils.getString(getActivity(), "toastmsg_user_logined"));
                            } else {
                                handlerMsg = loginRespChunk.msg;
                                // Known result codes are replaced with localized resource strings.
                                // Any other code keeps the server's text, so a result such as
                                // 30000 would show loginRespChunk.msg.
                                switch (loginRespChunk.result) {
                                    case 10000:             // 必要的参数未提供
                                        handlerMsg = ResourceUtils.getString(getActivity(), "errormsg_missing_params");
                                        break;
                                    case 10001:             // 无效的参数
                                        handlerMsg = ResourceUtils.getString(getActivity(), "errormsg_invalid_params");
                                        break;
                                    case 20200:               // 系统错误
                                        handlerMsg = ResourceUtils.getString(getActivity(), "errormsg_system_error");
                                        break;
                                    case 20105:     // 该账号已经绑定
                                        handlerMsg = ResourceUtils.getString(getActivity(), "errormsg_account_binded");
                                        break;
                                    case 20104:    // 该账号已经登录过
                                        handlerMsg = ResourceUtils.getString(getActivity(), "errormsg_account_logined");
                                        break;
                                    case 20103:         // 账号不存在
                                        handlerMsg = ResourceUtils.getString(getActivity(), "errormsg_account_inexistent");
                                        break;
                                    case 20102:          // 验证失败
                                        handlerMsg = ResourceUtils.getString(getActivity(), "errormsg_validation_failed");
                                        break;
                                    case 20101:             // 该账号已经被被冻结
                                        handlerMsg = ResourceUtils.getString(getActivity(), "errormsg_account_freeze");
                                        break;
                                    case 20100:             // 会话已经过期
                                        handlerMsg = ResourceUtils.getString(getActivity(), "errormsg_session_expire");
                                        break;
                                }
                                handleResponse(QUICK_LOGIN_ERROR, handlerMsg);
                            }
                        }
                    } catch (ProtocolException e) {
                        e.printStackTrace();
                    }

                } else {
                    // On a transport failure, the "networkerror" message selects the localized
                    // network-error string. Both branches report NETWORK_ERROR.
                    if (msg != null && msg.equals("networkerror")) {
                        handleResponse(NETWORK_ERROR, ResourceUtils.getString(getActivity(), "toastmsg_network_error"));
                    } else {
                        handleResponse(NETWORK_ERROR, handlerMsg);
                    }

                }
            }
        });
    }

    /**
     * Turns an outcome code into user-facing behaviour. A type that is not one of the three codes
     * does nothing.
     */
    private void handleResponse(int type, String msg) {
        switch (type) {
            case QUICK_LOGIN_ERROR:
                String error = msg;

                // A null or empty server message falls back to the generic login-failure string
                // before it is reported.
                if (error == null || error.isEmpty()) {
                    error = ResourceUtils.getString(getActivity(), "toastmsg_login_fail");
                }
                // The failure goes to NPUserCenter's login listener first. Then a page login with
                // type 5 is tried again with the stored guest password, this time without a
                // callback.
                NPUserCenter.instance().getLoginListener().loginFail(error);
                String pwd = AccountUtil.getGuestPwd(getActivity());
                WelsalixLoginUtils.getInstance().onPageLogin(getActivity(),
                        "", pwd, 5);
                break;
            case QUICK_LOGIN_SUCCESS:
                // The current context is set before LoginApiSuccessOnPage so the success is
                // handled against this fragment's activity. The login type is read back from
                // UserInfo, which is 5 after quickLogin.
                WelsalixLoginUtils.getInstance().setCurrentContext(getActivity());
                WelsalixLoginUtils.getInstance().LoginApiSuccessOnPage(UserInfo.getLoginType());
                break;
            case NETWORK_ERROR:
                // The toast text is always the localized network-error string, whatever message
                // was passed in.
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_network_error"), Toast.LENGTH_LONG).show();
                break;
        }
    }
}
