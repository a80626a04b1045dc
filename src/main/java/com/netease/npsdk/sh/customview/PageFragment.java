package com.netease.npsdk.sh.customview;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.GoogleUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.chunk.LoginRespChunkParser;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.lang.reflect.Field;
import java.net.ProtocolException;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PageFragment extends DialogFragment implements View.OnClickListener {
    private final static int QUICK_LOGIN_SUCCESS = 1;
    private final static int QUICK_LOGIN_ERROR = 2;
    private final static int NETWORK_ERROR = 3;
    private DisplayMetrics metrics;

    private final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;
    private CallbackManager callbackManager;
    LoadingDialog loadingDialog;

    // Google start
    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInOptions gso;
    private Activity mActivity;
    private int RC_SIGN_IN = 10;
    // Google end

    @Override
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // Reflection sets the DialogFragment bookkeeping fields that show() would set, so a later
        // dismiss() treats this dialog as shown by itself. If the field names are absent the
        // exception is only printed and the fragment is still added.
        try {
            Field dismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            dismissedField.setAccessible(true);
            dismissedField.set(this, false);
            Field shownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMeField.setAccessible(true);
            shownByMeField.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The add is committed with commitAllowingStateLoss, so showing after onSaveInstanceState
        // does not throw; the added fragment may be lost if the activity state is restored.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.log("BaseFragment+++++++onCreateView");
        // facebook start
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getActivity());
        }
        // A new CallbackManager is created on every onCreateView and registered with the shared
        // LoginManager, so only the latest view's manager receives Facebook results forwarded from
        // onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                LogHelper.log("A+++++++++" + loginResult.toString());
                dismissLoading();
                AccessToken accessToken = loginResult.getAccessToken();
                try {
                    JSONObject JsonObjectFacebook = new JSONObject();
                    JsonObjectFacebook.put("appId", accessToken.getApplicationId());
                    JsonObjectFacebook.put("code", accessToken.getToken());
                    // The Facebook application id and token go out as JSON with login type 8; the
                    // Google path uses type 9 and the guest path type 5.
                    WelsalixLoginUtils.getInstance().onPageLogin(getActivity(), "", JsonObjectFacebook.toString(), 8);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                dismissLoading();
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_facebook_login_cancle"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_facebook_login_error"), Toast.LENGTH_SHORT).show();
                dismissLoading();
            }
        });
        // end

        // Google start
        final String uuid = String.valueOf(UUID.randomUUID());
        LogHelper.log("uuid+++++++" + uuid);
        // The ID token is requested for GoogleConfigs.CLIENT_ID, and the same client id is sent
        // with the token in handleSignInResult, so both must stay the same value.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(GoogleConfigs.CLIENT_ID)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
        // Google end
        if (getShowsDialog() && getDialog()!=null) {
            getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable());
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
        // The instance is retained across configuration changes, so the login callbacks registered
        // above stay on this same object.
        setRetainInstance(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogHelper.log("onAttach+++++++++");
        metrics = activity.getResources().getDisplayMetrics();
        loadingDialog = new LoadingDialog(activity);

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        LogHelper.log("onAttach+++++++++A");
        metrics = activity.getResources().getDisplayMetrics();
        // The cast assumes the context passed to onAttach is an Activity; any other Context throws
        // ClassCastException.
        loadingDialog = new LoadingDialog((Activity) activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void close() {
        Intent intent = new Intent();
        // The action string is suffixed with the middle app id, so only receivers registered for
        // this app id handle the exit broadcast.
        intent.setAction("ExitFragment_" + IUtils.getMiddleAppid());
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The child fragment manager is cleared after the view is destroyed. A missing field
            // is only logged, but an access failure is rethrown and crashes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            LogHelper.log("mChildFragmentManager NoSuchFieldException");
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public int dip2pixel(float dip) {
        // Rounds to nearest, e.g. density 2.75 and 10dp gives 27.5, which rounds to 28.
        return Math.round(metrics.density * dip);
    }

    public int sp2pixel(float sp) {
        // Adding 0.5 before truncating rounds positive values, e.g. scaledDensity 3.0 and 14.5sp
        // gives 43.5 + 0.5 = 44.
        return (int) (sp * metrics.scaledDensity + 0.5f);
    }

    /**
    * 连续点击事件处理
     */
    @Override
    public void onClick(View v) {
        long currentTime;
        currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            //避免重复点击事件的处理
            onNoDoubleClick(v);
        }
        lastClickTime = currentTime;

    }

    /**
     * Subclasses override this to handle clicks; the base does nothing.
     */
    public void onNoDoubleClick(View v) {

    }

    //region [ Google Login ]
    public void onGoogleLogin() {
        mActivity = getActivity();
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity);
        LogHelper.log("google+++++" + status);
        ConnectionResult mGoogleApiAvailability = new ConnectionResult(status);
        LogHelper.log("status++++++" + mGoogleApiAvailability.getErrorMessage());

        // With Play services unavailable, only a toast is shown and no sign-in is started.
        if (status != ConnectionResult.SUCCESS) {
            GoogleUtils.showServiceErrorToast(mActivity, status);
        } else {
            // Sign-out runs first so the account chooser appears every time instead of silently
            // reusing the last account; the intent starts only after sign-out completes, whatever
            // its result.
            mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                }
            });
        }

    }

    public void onFacebookLogin() {
        // A previous Facebook session has its permissions revoked and is logged out before a fresh
        // login. The loading dialog appears only once the revoke request returns.
        if (AccessToken.getCurrentAccessToken() != null) { //已经登陆过 先登出再登录
            new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/" + AccessToken.getCurrentAccessToken().getUserId() + "/permissions/",
                    null,
                    HttpMethod.DELETE,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse graphResponse) {
                            showLoading();
                            LoginManager.getInstance().logOut();
                            LoginManager.getInstance().logInWithReadPermissions(PageFragment.this,
                                    Arrays.asList("public_profile"));
                        }
                    }
            ).executeAsync();
        } else {
            showLoading();
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogHelper.log("RC_SIGN_IN+++++++" + requestCode);
        // A Google result is handled here and returns; every other request code goes to the
        // Facebook callback manager.
        if (requestCode == RC_SIGN_IN) {
            // data is dereferenced without a null check, so a null Intent for this request code
            // throws.
            LogHelper.log("data+++++++" + String.valueOf(data.getParcelableExtra("googleSignInStatus")));
            LogHelper.log("account+++++++" + String.valueOf(data.getParcelableExtra("googleSignInAccount")));
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            if (data.getParcelableExtra("googleSignInAccount") != null) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
            } else {
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_google_login_cancle"), Toast.LENGTH_SHORT).show();
                onGoogleLoginInvokeFail();
            }

            return;
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }


    }

    protected void onGoogleLoginInvokeFail() {
        if (getShowsDialog()) {
            dismissAllowingStateLoss();
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException on sign-in failure; that failure is only printed and
            // no login is sent.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            LogHelper.log("getId++++" + account.getId());
            LogHelper.log("getDisplayName++++" + account.getDisplayName());
            LogHelper.log("getEmail++++" + account.getEmail());
            LogHelper.log("account++++" + account.getAccount());
            LogHelper.log("getGrantedScopes++++" + account.getGrantedScopes());
            LogHelper.log("getPhotoUrl++++" + account.getPhotoUrl());
            LogHelper.log("getRequestedScopes++++" + account.getRequestedScopes());
            try {
                JSONObject JsonObjectGoogle = new JSONObject();
                JsonObjectGoogle.put("clientId", GoogleConfigs.CLIENT_ID);
                JsonObjectGoogle.put("idToken", account.getIdToken());
                WelsalixLoginUtils.getInstance().onPageLogin(getActivity(), "", JsonObjectGoogle.toString(), 9);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            e.printStackTrace();
        }
    }

    //endregion

    public void onQuickLogin() {
        // A pending CCF visitor flag is consumed once: it is reset, login is reported failed with
        // "ccf_visitor", and the page closes.
        if (NPConst.IS_CCF_VISITOR == true) {
            NPConst.IS_CCF_VISITOR = false;
            NPSDKHelper.loginListener.loginFail("ccf_visitor");
            close();
            return;
        }
        String accountStr = AccountUtil.getGuestAccount(getActivity());
        String pwd = AccountUtil.getGuestPwd(getActivity());
        // With no stored guest account or password, the page login runs directly with type 5
        // instead of the auto-login request.
        if (TextUtils.isEmpty(accountStr) || TextUtils.isEmpty(pwd)) {
            WelsalixLoginUtils.getInstance().onPageLogin(getActivity(), "", pwd, 5);
            return;
        }
        // The stored guest account must be a decimal number; any other text throws
        // NumberFormatException here.
        quickLogin(Long.parseLong(accountStr), pwd);
    }

    //自动登录
    public void quickLogin(long account, String pwd) {
        IPW writer = new IPW();
        // Write order matters: a 64-bit account id, then the password as UTF-8 with a ULEB128
        // length prefix.
        writer.writeU64(account);// 账号id
        writer.writeUTF8WithULEB128Length(pwd);// 密码
        ComReq protocol = new ComReq();
        protocol.request(getActivity(), 1, true, writer, NPSdkProtocol.AUTO_LOGIN_REQ, NPSdkProtocol.LOGIN_RESP, new IHttpListener() {
            @Override
            public void response(boolean success, IPR resp, String msg) {
                // This default failure text is used when the request fails without the
                // "networkerror" message.
                String handlerMsg = ResourceUtils.getString(getActivity(), "toastmsg_login_fail");
                if (success) {
                    ProtocolParser parser = new ProtocolParser();
                    // 注册chunk解析器
                    LoginRespChunkParser loginRespParser = new LoginRespChunkParser();
                    parser.addChunkParser(NPSdkProtocol.LOGIN_RESP, loginRespParser);
                    try {
                        ProtocolData data = parser.parse(resp.byteArray());
                        LoginRespChunk loginRespChunk = (LoginRespChunk) data.get(NPSdkProtocol.LOGIN_RESP);
                        // A null login chunk or a ProtocolException ends the handler with no
                        // callback and no toast.
                        if (loginRespChunk != null) {
                            handlerMsg = loginRespChunk.msg;
                            LogHelper.log("quickLogin #result=" + loginRespChunk.result + ", #msg=" + handlerMsg);
                            LogHelper.log("quickLogin #userId=" + loginRespChunk.userId + ", #verified="
                                    + loginRespChunk.verified);
                            // Result 0 is success; the session fields are stored before
                            // handleResponse reports success, because the success path reads the
                            // login type back from UserInfo.
                            if (loginRespChunk.result == 0) {
                                // mActivity is set only in onGoogleLogin, so it may still be null
                                // here when no Google login ran first.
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
                                // Known error codes get a localized message; unknown codes keep
                                // the server message.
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
                    if (msg != null && msg.equals("networkerror")) {
                        handleResponse(NETWORK_ERROR, ResourceUtils.getString(getActivity(), "toastmsg_network_error"));
                    } else {
                        // Every non-success response, including non-network failures, takes the
                        // NETWORK_ERROR path, which always shows the generic network toast and
                        // ignores msg.
                        handleResponse(NETWORK_ERROR, handlerMsg);
                    }

                }
            }
        });
    }

    private void handleResponse(int type, String msg) {
        switch (type) {
            case QUICK_LOGIN_ERROR:
                String error = msg;

                // An empty or null server message falls back to the generic login-failure text.
                if (error == null || error.isEmpty()) {
                    error = ResourceUtils.getString(getActivity(), "toastmsg_login_fail");
                }
                NPUserCenter.instance().getLoginListener().loginFail(error);
                // After reporting the failure, the guest page login with type 5 is started again
                // using the stored password.
                String pwd = AccountUtil.getGuestPwd(getActivity());
                WelsalixLoginUtils.getInstance().onPageLogin(getActivity(),
                        "", pwd, 5);
                break;
            case QUICK_LOGIN_SUCCESS:
                WelsalixLoginUtils.getInstance().setCurrentContext(getActivity());
                WelsalixLoginUtils.getInstance().LoginApiSuccessOnPage(UserInfo.getLoginType());
                break;
            case NETWORK_ERROR:
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_network_error"), Toast.LENGTH_LONG).show();
                break;
        }
    }


    protected void showLoading() {
        // Both guards are needed: the dialog is made in onAttach, and showing it without an
        // activity would fail.
        if (loadingDialog != null && getActivity() != null)
            loadingDialog.show();
    }

    protected void dismissLoading() {
        if (loadingDialog != null && getActivity() != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Whether the fragment is added and not detached.
     */
    public boolean isActive() {
        return isAdded() && !isDetached();
    }
}
