/*
 * Lists the saved accounts other than the one now signed in and logs in again with the one the
 * user picks. onCreateView builds the grid and fills it from NPUserCenter's account list, leaving
 * out only the entry that matches both the current user id and the current login type. A row tap
 * calls doLogin, which stores the User in mUser and sends an auto-login request with its uid and
 * token. On success the response is copied into UserInfo; on failure its error code is mapped to a
 * message. handleLoginResult then runs the post-login steps or sends the user to the login page
 * for that account type, so mUser must be set before it handles LOGIN_ERROR.
 */
package com.netease.npsdk.sh.profile.change;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.sh.login.UserLoginCommon;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.sh.protocol.ProtocolManager;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.SpUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.chunk.LoginRespChunkParser;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.NoDoubleClickListener;
import com.netease.npsdk.utils.ResourceUtils;

import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

public class HistoryAccountFragment extends PageFragment {

    /**
     * Used only as switch keys in handleLoginResult; no Handler receives them.
     */
    private static final int LOGIN_SUCCESS = 0x001;
    private static final int LOGIN_ERROR = 0x002;
    private static final int NETWORK_ERROR = 0x003;

    private HistoryAccountAdapter mAdapter;

    private TextView mOtherLogin;
    private GridView mListView;

    /**
     * Set by doLogin and read by autoLogin and by the LOGIN_ERROR branch.
     */
    User mUser;
    /**
     * Copied from mUser when the request is sent and written into UserInfo on success.
     */
    int mLoginType;
    /**
     * Set by both onAttach overloads and cleared in onDestroy; the casts throw ClassCastException
     * if the host is any other activity.
     */
    NeChangeAccountActivity mActivity;
    LoadingDialog mLoadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_change_account_fragment"), null);
        mListView = rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "listview"));
        // Two columns in landscape, one otherwise.
        mListView.setNumColumns(NPUserCenter.instance().isLandScreen() ? 2 : 1);
        // A fully transparent selector hides the default press highlight on grid items.
        mListView.setSelector(new ColorDrawable(0x00000000));
        mOtherLogin = rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "other_login"));
        mOtherLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Activity activity = getActivity();
                if (activity instanceof NeChangeAccountActivity) {
                    ((NeChangeAccountActivity) activity).startToSelectLogin();
                }
            }
        });
        // Must come after mListView is found, since initAccountList sets the adapter on it.
        initAccountList();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both overloads store the host, so mActivity is set whichever one the platform calls.
        mActivity = (NeChangeAccountActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (NeChangeAccountActivity) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity = null;
        // A dialog still showing is closed here because the fragment is going away.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Example: signed in as uid 100 with type 1, entries (100, type 1) are dropped while (100,
     * type 5) and (200, any type) are kept. Long.parseLong throws NumberFormatException for a
     * non-numeric uid.
     */
    private void initAccountList() {
        List<User> historyList = new ArrayList<>();
        List<User> accountList = NPUserCenter.instance().accountList;
        for (User user : accountList) {
            if (Long.parseLong(user.getUid()) == UserInfo.getUserId()) {
                if (user.getType() != UserInfo.getLoginType()) {
                    historyList.add(user);
                }
            } else {
                historyList.add(user);
            }
        }
        // The adapter gets a new list, so deletions made in it do not change NPUserCenter's
        // accountList.
        mAdapter = new HistoryAccountAdapter(getActivity(), this, historyList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Package-private entry point used by the adapter's row tap.
     */
    void doLogin(User user) {
        mUser = user;
        autoLogin();
    }

    /**
     * 快捷登录请求
     **/
    public void autoLogin() {
        mLoadingDialog = new LoadingDialog(getActivity());
        long common_uid = Long.parseLong(mUser.getUid());
        String common_uni_token = mUser.getToken();
        mLoginType = mUser.getType();
        // The body is the uid as a 64-bit value followed by the token with a ULEB128 length
        // prefix.
        IPW body = new IPW();
        body.writeU64(common_uid);
        body.writeUTF8WithULEB128Length(common_uni_token);
        ComReq comReq = new ComReq();
        mLoadingDialog.show();
        comReq.request(getActivity(), 1, true, body, NPSdkProtocol.AUTO_LOGIN_REQ, NPSdkProtocol.LOGIN_RESP, new IHttpListener() {
            @Override
            public void response(boolean state, IPR reader, String info) {
                // When isActive() is false the response is dropped, leaving the dialog and
                // UserInfo untouched.
                if (!isActive()) {
                    return;
                }
                mLoadingDialog.dismiss();
                // The generic failure text stays the message unless a chunk supplies its own.
                String errorMsg = ResourceUtils.getString(getActivity(), "toastmsg_login_fail");
                if (state) {
                    ProtocolParser parser = new ProtocolParser();
                    LoginRespChunkParser chunk_parser = new LoginRespChunkParser();
                    parser.addChunkParser(NPSdkProtocol.LOGIN_RESP, chunk_parser);
                    try {
                        ProtocolData data = parser.parse(reader.byteArray());
                        LoginRespChunk chunk = (LoginRespChunk) data.get(NPSdkProtocol.LOGIN_RESP);
                        // If there is no LOGIN_RESP chunk, or a ProtocolException is caught below,
                        // no result is reported and only the dialog closes.
                        if (chunk != null) {
                            errorMsg = chunk.msg;
                            LogHelper.log("autoLogin #result=" + chunk.toString());
                            // Result 0 is success: the chunk's session fields replace those in
                            // UserInfo, with the login type taken from the chosen account and the
                            // login time from the device clock.
                            if (chunk.result == 0) {
                                UserInfo.saveUserArchive(getActivity());
                                UserInfo.setLoginType(mLoginType);
                                UserInfo.setSessionId(chunk.sessionId);
                                UserInfo.setUserId(chunk.userId);
                                UserInfo.setVerified(chunk.verified);
                                UserInfo.setUserName(chunk.userName);
                                UserInfo.setExpireAt(chunk.expireAt);
                                UserInfo.setTicket(chunk.ticket);
                                UserInfo.setLoginTime(System.currentTimeMillis());
                                UserInfo.setAccount(chunk.account);
                                UserInfo.setAvatarUrl(chunk.avatar);
                                UserInfo.setAdult(chunk.adult);
                                UserInfo.setUserTag(chunk.userTag);
                                UserInfo.setHasPswd(chunk.hasPswd);
                                UserInfo.setCountry(chunk.country);
                                UserInfo.setMaskAccount(chunk.maskAccount);
                                UserInfo.setAgreementVersion(chunk.agreementVersion);
                                UserInfo.setPrivacyVersion(chunk.privacyVersion);
                                UserInfo.setChildrenVersion(chunk.childrenVersion);

                                handleLoginResult(LOGIN_SUCCESS, ResourceUtils.getString(mActivity, "toastmsg_user_logined"));
                                // Returns so the LOGIN_ERROR call below is not also made.
                                return;
                            } else {
                                // Known codes replace the server message with a local string; for
                                // example 20100 gives errormsg_session_expire, while an unlisted
                                // code keeps chunk.msg.
                                switch (chunk.result) {
                                    case 10000:
                                        errorMsg = ResourceUtils.getString(mActivity, "errormsg_missing_params");
                                        break;
                                    case 10001:
                                        errorMsg = ResourceUtils.getString(mActivity, "errormsg_invalid_params");
                                        break;
                                    case 20200:
                                        errorMsg = ResourceUtils.getString(mActivity, "errormsg_system_error");
                                        break;
                                    case 20100:
                                        errorMsg = ResourceUtils.getString(mActivity, "errormsg_session_expire");
                                        break;
                                    case 20101:
                                        errorMsg = ResourceUtils.getString(mActivity, "errormsg_account_freeze");
                                        break;
                                    case 20102:
                                        errorMsg = ResourceUtils.getString(mActivity, "errormsg_validation_failed");
                                        break;
                                    case 20103:
                                        errorMsg = ResourceUtils.getString(mActivity, "errormsg_account_inexistent");
                                        break;
                                    case 20104:
                                        errorMsg = ResourceUtils.getString(mActivity, "errormsg_account_logined");
                                        break;
                                    case 20105:
                                        errorMsg = ResourceUtils.getString(mActivity, "errormsg_account_binded");
                                        break;
                                }
                            }
                            handleLoginResult(LOGIN_ERROR, errorMsg);
                        }
                    } catch (ProtocolException e1) {
                        e1.printStackTrace();
                    }
                } else if (info != null && info.equals("networkerror")) {
                    handleLoginResult(NETWORK_ERROR, ResourceUtils.getString(mActivity, "toastmsg_network_error"));
                } else {
                    handleLoginResult(NETWORK_ERROR, errorMsg);
                }
            }
        });
    }


    /**
     * The Message only bundles the code and text; nothing is posted, so this runs on the caller's
     * thread.
     */
    public void handleLoginResult(int code, Object result) {
        Message msg = new Message();
        msg.what = code;
        msg.obj = result;
        // String.valueOf turns a null result into the text "null".
        String toastMsg = String.valueOf(msg.obj);
        switch (msg.what) {
            case LOGIN_SUCCESS:
                WelsalixLoginUtils.isPageLoginReqSuccess = true;
                // With privacyFlag 1, an empty country opens region selection, and an EU country
                // whose collect-declare flag is still 0 opens that declaration. Otherwise a silent
                // login finishes through dealLoginSuccessResults, while a non-silent one shows the
                // announcement only when shouldShowAgreementPrivacy returns false.
                if (LoginInfo.isSilentLogin()) {
                    if (LoginInfo.privacyFlag == 1) {
                        if (TextUtils.isEmpty(UserInfo.getCountry())) {
                            UserLoginCommon.showRegionSelect(mActivity);
                        } else {
                            if (ToolUtils.isEuropeUnionCountry(UserInfo.getCountry()) && SpUtils.getCollectDeclareFlag(mActivity) == 0) {
                                UserLoginCommon.showCollectDeclare(mActivity);
                            } else {
                                WelsalixLoginUtils.dealLoginSuccessResults(mActivity, null);
                            }
                        }
                    } else {
                        WelsalixLoginUtils.dealLoginSuccessResults(mActivity, null);
                    }
                } else {
                    if (LoginInfo.privacyFlag == 1) {
                        if (TextUtils.isEmpty(UserInfo.getCountry())) {
                            UserLoginCommon.showRegionSelect(mActivity);
                        } else {
                            if (ToolUtils.isEuropeUnionCountry(UserInfo.getCountry()) && SpUtils.getCollectDeclareFlag(mActivity) == 0) {
                                UserLoginCommon.showCollectDeclare(mActivity);
                            } else if (!ProtocolManager.shouldShowAgreementPrivacy(mActivity)) {
                                UserLoginCommon.showAnnouncement(mActivity, null);
                            }
                        }
                    } else if (!ProtocolManager.shouldShowAgreementPrivacy(mActivity)) {
                        UserLoginCommon.showAnnouncement(mActivity, null);
                    }
                }
                break;
            case LOGIN_ERROR:
                // The message passed in is not used here; the toast always shows the generic
                // login-failure text.
                toastMsg = ResourceUtils.getString(mActivity, "toastmsg_login_fail");
                // Falls back by account type: 5 retries guest login with the stored guest
                // password; 1, 2 and 3 open the phone, phone-password or email page prefilled with
                // the account; 8, 9 and 7 start the matching third-party login; other types only
                // get the toast.
                switch (mUser.getType()) {
                    case 5:
                        String guestPwd = AccountUtil.getGuestPwd(mActivity);
                        WelsalixLoginUtils.getInstance().onPageLogin(mActivity, "", guestPwd, 5);
                        break;
                    case 1:
                        mActivity.startToPhoneLoginPage(mUser.getAccount());
                        break;
                    case 2:
                        mActivity.startToPhonePasswordLoginPage(mUser.getAccount());
                        break;
                    case 3:
                        mActivity.startToEmailLoginPage(mUser.getAccount());
                        break;
                    case 8:
                        onFacebookLogin();
                        break;
                    case 9:
                        onGoogleLogin();
                        break;
                    case 7:
                        new WeiXinLogin().onLogin(getActivity(), "welsalix_sdk_change_account");
                        break;
                    default:
                        break;
                }
                Toast.makeText(mActivity, toastMsg, Toast.LENGTH_LONG).show();
                break;
            case NETWORK_ERROR:
                // Shows the message exactly as it was passed in.
                Toast.makeText(mActivity, toastMsg, Toast.LENGTH_LONG).show();
                break;
        }
    }


}
