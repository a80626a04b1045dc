/*
 * Shows the signed-in user's bound accounts in a grid and lets the user bind a phone, an email,
 * Facebook, Google or WeChat account. getBindAccountList fetches the list over the binary session
 * protocol and decodes the records into BindAccountAdapter; it runs at start, on retry and after
 * every successful bind. Phone and email binding open NeWebViewActivity for a result. The three
 * social flows first get a credential from their platform, then post it to /user/bindArchive; each
 * flow ends in the same status check and list refresh. The sign-in clients, receiver, cached
 * messages and loading dialog are all set up in onCreate before initView starts the first load.
 */
package com.netease.npsdk.sh.profile.bind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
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
import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.tool.GoogleUtils;
import com.netease.npsdk.sh.tool.HttpCallback;
import com.netease.npsdk.sh.tool.HttpUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.chunk.GetBindAccountReqChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NeBindAccountActivity extends com.netease.npsdk.sh.customview.BaseActivity {
    /**
     * Request code 11 for the Google sign-in intent. onActivityResult sends 11, 20 and 21 to their
     * own branches and passes every other code to the Facebook callbackManager, so these values
     * must stay distinct.
     */
    public static final int GOOGLE_SIGN_IN = 0xb;
    boolean finishAccountBind = false;
    /**
     * Shared by the list request and the Facebook login flow. It is created in onCreate before
     * initView, because initView's first getBindAccountList call already shows it.
     */
    LoadingDialog loadingDialog;
    private GridView mListView;
    /**
     * Hidden on every list response and shown again only when the request fails with
     * "networkerror". Tapping it retries the load.
     */
    private RelativeLayout mTimeoutLayout;
    BindAccountAdapter mAdapter;
    ImageView imBack;
    public static final int BIND_ACCOUNT_RESULT = 0xc;
    /**
     * Request code 20 for the phone bind page. onActivityResult matches it to decide between
     * closing this page and refreshing the list.
     */
    public static final int BIND_PHONE_RESULT = 0x14;
    /**
     * Request code 21 for the email bind page. It is handled exactly like the phone code.
     */
    public static final int BIND_EMAIL_RESULT = 0x15;
    /**
     * Value 30 is compared with the resultCode returned by the phone or email page, not with a
     * request code. After a successful bind it makes this page report success to the bind listener
     * and finish, instead of refreshing.
     */
    public static final int CP_BIND_RESULT = 0x1e;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏显示
        setFullScreen(true);

        // The layout has to be set before initView looks up views by resource name.
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_bind_account_activity"));
        loadingDialog = new LoadingDialog(this);
        // Both messages are looked up once here and reused by the Facebook, Google and WeChat bind
        // responses.
        bindSuccessMsg = ResourceUtils.getString(this, "ne_sh_account_binding_succeeded");
        bindFailedMsg = ResourceUtils.getString(this, "ne_sh_account_binding_failed");

        // Comes from the launching intent and defaults to false. It decides whether leaving
        // through onBack reports a failure, and it is passed on to the phone and email pages.
        hasBindCallback = getIntent().getBooleanExtra("hasBindCallback",false);
        // 配置登录请求参数选项
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(GoogleConfigs.CLIENT_ID)
                .requestEmail()
                .build();
        // 构建GoogleSignInClient
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        // initFacebook has to run before any Facebook login so that results reach the registered
        // callback. initView also starts the first list request.
        initFacebook();
        initView();
        // The two WeChat outcome actions are resolved through IUtils.transName, and mReceiver
        // compares against the same transformed names.
        IntentFilter filter = new IntentFilter();
        filter.addAction(IUtils.transName("WX_BIND_SUCCESS"));
        filter.addAction(IUtils.transName("WX_BIND_FAILED"));
        // From API 33 the overload with a flag is used, and RECEIVER_NOT_EXPORTED registers the
        // receiver as not exported. Older releases have no flag argument, so they use the plain
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate. mReceiver is assigned where it is declared, so
        // in the shown code it is always non-null at this point.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * FacebookSdk
     */
    private CallbackManager callbackManager;

    /**
     * FacebookSdk Callback
     */
    private void initFacebook() {
        // Collects Facebook login results. onActivityResult forwards to it any request code other
        // than 11, 20 and 21.
        callbackManager = CallbackManager.Factory.create();
        // The callback is registered on the LoginManager singleton. Results are delivered to it
        // only through callbackManager.onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogHelper.log("A+++++++++" + loginResult.toString());
                        LogHelper.log("FacebookCallback onSuccess");
                        // Closes the loading dialog that onFacebookLogin opened before starting
                        // the login. onCancel and onError do the same.
                        dismissLoading();
                        AccessToken accessToken = loginResult.getAccessToken();
                        try{
                            // dynamicAuthCode is sent as a string that holds serialized JSON, not
                            // as a nested object. The body looks like
                            // {"dynamicAuthCode":"{\"appId\":\"…\",\"code\":\"…\"}","channel":8,"platform":2}.
                            // Channel 8 is the same number jumpThirdParty uses for Facebook.
                            JSONObject jo = new JSONObject();
                            JSONObject facebookCodeObject = new JSONObject();
                            facebookCodeObject.put("appId",accessToken.getApplicationId());
                            facebookCodeObject.put("code",accessToken.getToken());
                            jo.put("dynamicAuthCode",facebookCodeObject.toString());
                            jo.put("channel", 8);
                            jo.put("platform", 2);
                            HttpUtils.acAgentHttpPostAsync("/user/bindArchive", jo.toString(), new HttpCallback() {
                                @Override
                                public void onNetworkSuccess(String result) {
                                    try {
                                        JSONObject obj = new JSONObject(result);
                                        // optInt returns 0 when "status" is missing, so such a
                                        // reply counts as a failure. optString returns "" for a
                                        // missing message, which falls through to bindFailedMsg.
                                        int status = obj.optInt("status");
                                        String message = obj.optString("message");
                                        if(status == 200){
                                            Toast.makeText(NeBindAccountActivity.this, bindSuccessMsg, Toast.LENGTH_SHORT).show();
                                            // Reloads the grid so the new binding shows. After
                                            // that, the registered bind status listener, if any,
                                            // is told "facebook".
                                            getBindAccountList();
                                            if(NPUserCenter.instance().getBindStatusListener()!=null){
                                                NPUserCenter.instance().getBindStatusListener().onSuccess("facebook");
                                            }
                                        }else {
                                            if(!TextUtils.isEmpty(message)){
                                                Toast.makeText(NeBindAccountActivity.this, message, Toast.LENGTH_SHORT).show();
                                            }else {
                                                Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }catch (JSONException e){
                                        // If the reply is not valid JSON, only a stack trace is
                                        // printed and no toast appears.
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onNetworkFailure(String errorMsg) {
                                    // A transport failure shows the generic failure toast. The
                                    // bind status listener is not called on this path.
                                    Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogHelper.log("FacebookCallback onCancel");
                        dismissLoading();
                        // The user closed the Facebook login. Only a toast is shown and the list
                        // is not reloaded.
                        Toast.makeText(NeBindAccountActivity.this, ResourceUtils.getString(NeBindAccountActivity.this, "toastmsg_facebook_login_cancle"), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        LogHelper.log("FacebookCallback onError");
                        dismissLoading();
                        exception.printStackTrace();
                        Toast.makeText(NeBindAccountActivity.this, ResourceUtils.getString(NeBindAccountActivity.this, "toastmsg_facebook_login_error"), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initView() {
        // Views are found by resource name through ResourceUtils rather than by generated R ids.
        imBack = findViewById(ResourceUtils.getResourceId(this, "back"));
        mTimeoutLayout = findViewById(ResourceUtils.getResourceId(this, "time_out_layout"));
        // The activity is the click listener for both views, and onNoDoubleClick tells them apart
        // by resource id.
        mTimeoutLayout.setOnClickListener(this);
        imBack.setOnClickListener(this);
        mListView = findViewById(ResourceUtils.getResourceId(this, "bind_list"));
        // The grid uses two columns in landscape and one in portrait.
        mListView.setNumColumns(NPUserCenter.instance().isLandScreen() == true ? 2 : 1);
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter starts with a null list, and the first successful list response fills it.
        mAdapter = new BindAccountAdapter(this, null);
        mListView.setAdapter(mAdapter);
        getBindAccountList();
    }

    private String bindSuccessMsg, bindFailedMsg;
    boolean hasBindCallback = false;
    @Override
    public void onNoDoubleClick(View v) {
        // Each id is resolved by name here too, so it has to match the names used in initView.
        int clickID = v.getId();
        if (ResourceUtils.getResourceId(this, "back") == clickID) {
            onBack();
        } else if (ResourceUtils.getResourceId(this, "time_out_layout") == clickID) {
            getBindAccountList();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBack, so a launch with hasBindCallback reports
        // "bind_failure" before the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Used by both the back view and the back key. With hasBindCallback set, the caller's bind
     * listener gets (false, "bind_failure"); otherwise the activity just finishes.
     */
    void onBack() {
        if(hasBindCallback){
            NPUserCenter.instance().invokeBindListener(false,"bind_failure");
        }
        finish();
    }

    private void getBindAccountList() {
        // The request carries the current session id from UserInfo.
        GetBindAccountReqChunk NPGetBindAccountReqChunk = new GetBindAccountReqChunk(UserInfo.getSessionId());
        ComReq cq = new ComReq();
        // Shows the spinner before the request. It is dismissed in the response only while the
        // activity is still active.
        showLoading();
        cq.request(this, 1, false, NPGetBindAccountReqChunk, NPSdkProtocol.GET_BOUND_ACCOUNT_REQ, NPSdkProtocol.GET_BOUND_ACCOUNT_RESP, new IHttpListener() {
            @Override
            public void response(boolean isSuc, IPR r, String msg) {
                LogHelper.log("result++++++++" + isSuc);
                // A response that arrives after isActive() turns false returns early, so no view
                // or dialog is touched.
                if (!isActive()) {
                    return;
                }

                dismissLoading();
                mTimeoutLayout.setVisibility(View.GONE);
                if (isSuc) {
                    // Fields are read in a fixed order: u8 result code, length-prefixed UTF-8
                    // message, and, only when the code is 0, a u16 count followed by that many
                    // records. Each record is u32 type, u32 status and a string account. Example:
                    // a count of 2 reads two records of 4 + 4 bytes plus one string each. Reading
                    // in any other order misaligns every later field.
                    int code = r.readU8();
                    String Msg = r.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("result++++++++" + isSuc + " Msg++++++++" + Msg);
                    if (code == 0) {
                        // Account
                        int bindSize = r.readU16();
                        LogHelper.log("boundStatus size++++++++" + bindSize);
                        List<BindAccountBean> list = new ArrayList<>();
                        for (int i = 0; i < bindSize; i++) {
                            BindAccountBean boundAccount = new BindAccountBean();
                            boundAccount.setType(r.readU32());
                            boundAccount.setStatus(r.readU32());
                            boundAccount.setAccount(r.readUTF8AsStringWithULEB128Length());
                            list.add(boundAccount);
                            LogHelper.log("type:" + boundAccount.getType() + " status:" + boundAccount.getStatus() + " account:" + boundAccount.getAccount());
                        }

                        // The decoded records are copied into an ArrayList, which is the list
                        // given to the adapter.
                        ArrayList<BindAccountBean> accountBeanList = new ArrayList<>();
                        for (BindAccountBean boundAccount : list) {
                            accountBeanList.add(boundAccount);
                        }
                        // When zero records come back, setList is skipped and the grid keeps
                        // whatever it showed before. On the first load that means nothing.
                        if (list.size() > 0) {
                            mAdapter.setList(accountBeanList);
                        }

                    }
                } else {
                    // Only the "networkerror" message brings up the retry layout. Any other
                    // failure just hides the spinner and leaves the grid unchanged.
                    if (msg != null && msg.equals("networkerror")) {
                        mTimeoutLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * accountType 1 opens the phone bind page and 3 opens the email bind page. For any other value
     * an intent is built but nothing is started.
     */
    public void jumpBindWelsalixAccount(int accountType) {
        Intent intent = new Intent(this, NeWebViewActivity.class);
        // Clears the shared static email-login flag before the web bind page opens.
        NPConst.IS_EMAIL_LOGIN = false;
        // The URL and the bind marker are common to both branches. The type, template number,
        // callback flag and bindType are added per branch.
        intent.putExtra("url", NPConst.BIND_URL);
		intent.putExtra("bind", 1);
        if (accountType == 1) { // 手机号
            intent.putExtra("type", "mobile");
            intent.putExtra("template", 3);
            intent.putExtra("hasBindCallback",hasBindCallback);
            intent.putExtra("bindType",accountType);
            // The outcome arrives in onActivityResult under request code 20.
            startActivityForResult(intent, BIND_PHONE_RESULT);
        } else if (accountType == 3) { // 邮箱
            intent.putExtra("type", "email");
            intent.putExtra("template", 4);
            intent.putExtra("hasBindCallback",hasBindCallback);
            intent.putExtra("bindType",accountType);
            // The outcome arrives in onActivityResult under request code 21.
            startActivityForResult(intent, BIND_EMAIL_RESULT);
        }
    }

    /**
     * 社交平台 登录
     *
     * @param type 社交平台账号类型
     */
    protected void jumpThirdParty(int type) {
        // Type 8 is Facebook, 9 is Google and 7 is WeChat. These are the channel numbers each flow
        // later posts to /user/bindArchive.
        if (type == 8) {    // Facebook
            onFacebookLogin();
        } else if (type == 9) { //Google
            onGoogleLogin();
        }else if (type == 7) { // 微信登录
            // WeChat reports back by broadcast rather than through onActivityResult, and mReceiver
            // handles that broadcast.
            new WeiXinLogin().onLogin(this,"welsalix_sdk_bind");
        }
    }

    public void onFacebookLogin() {
        // 已授权：先撤销权限并退出登录，再重新登录
        if (AccessToken.getCurrentAccessToken() != null) { //非首次登录
            new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/me/permissions",
                    null,
                    HttpMethod.DELETE,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse graphResponse) {
                            LogHelper.log(NeBindAccountActivity.class.getSimpleName() + graphResponse.getError());
                            showLoading();
                            LoginManager.getInstance().logOut();
                            LoginManager.getInstance().logInWithReadPermissions(NeBindAccountActivity.this, Arrays.asList("public_profile"));
                        }
                    }
            ).executeAsync();
        } else { //首次授权
            // On a first login the spinner is shown and the login starts at once. Each
            // FacebookCallback branch dismisses the spinner.
            showLoading();
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
        }
    }

    //-------------------------------------------------Google---------------------------------------------------------
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Built in onCreate. It asks for an ID token with GoogleConfigs.CLIENT_ID, which is why
     * handleSignInResult can send account.getIdToken().
     */
    private GoogleSignInOptions gso;

    public void onGoogleLogin() {
        // Any result other than ConnectionResult.SUCCESS means Play Services cannot be used. In
        // that case a toast is shown and sign-in is never started.
        int r = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(NeBindAccountActivity.this);
        LogHelper.log("google+++++"+r);
        ConnectionResult connectionResult = new ConnectionResult(r);
        String status = connectionResult.getErrorMessage();
        LogHelper.log("status++++++"+status);
        if(r != ConnectionResult.SUCCESS){
            GoogleUtils.showServiceErrorToast(NeBindAccountActivity.this,r);
        }else {
            // Signs out first so the sign-in screen runs again instead of silently reusing the
            // last account. The sign-in intent starts in the completion listener whether or not
            // the sign-out succeeded.
            mGoogleSignInClient.signOut().addOnCompleteListener(
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                            startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
                        }
                    });
        }
    }

    /**
     * Result List
     * 11   Google
     * 20   绑定手机
     * 21   绑定邮箱
     * 30   CP 绑定账号
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogHelper.log("RC_SIGN_IN+++++++" + requestCode);
        // Dispatches on request code: 11 is Google, 20 and 21 are the web bind pages, and anything
        // else goes to the Facebook callbackManager.
        if (requestCode == GOOGLE_SIGN_IN) {
            // Sign-in only continues when the result carries a "googleSignInAccount" extra. A null
            // intent or a missing extra is treated as a cancel.
            if(data!=null && data.getParcelableExtra("googleSignInAccount")!= null){
                LogHelper.log("data+++++++" + data.getParcelableExtra("googleSignInStatus"));
                LogHelper.log("account+++++++" + data.getParcelableExtra("googleSignInAccount"));
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
            }else {
                Toast.makeText(this, ResourceUtils.getString(this,"toastmsg_google_login_cancle"), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode==BIND_PHONE_RESULT || requestCode==BIND_EMAIL_RESULT){
            // A missing intent, a missing bundle or bindSuccess being false all end silently, with
            // no toast and no refresh.
            if(data!=null){
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    boolean success = bundle.getBoolean("bindSuccess", false);
                    LogHelper.log("bindSuccess "  + success );
                    if(success){
                        // 绑定账号成功
                        Toast.makeText(this, ResourceUtils.getString(NeBindAccountActivity.this, "ne_sh_account_binding_succeeded"), Toast.LENGTH_SHORT).show();
                        if(requestCode==BIND_PHONE_RESULT){
                            // With resultCode 30, the caller's bind listener gets (true,
                            // "bind_success") and this page finishes. Any other resultCode just
                            // reloads the list.
                            if(resultCode == CP_BIND_RESULT){
                                // 绑定账号成功，通知SDK调用方账号，关闭此页面、手机绑定页面.
                                NPUserCenter.instance().invokeBindListener(true,"bind_success");
                                finish();
                            }else {
                                LogHelper.log("getBindAccountList()");
                                getBindAccountList();
                            }
                        }else if(requestCode==BIND_EMAIL_RESULT){
                            // Same rule for the email page: resultCode 30 reports success and
                            // finishes, anything else reloads the list.
                            if(resultCode == CP_BIND_RESULT){
                                // 绑定账号成功，通知SDK调用方账号，关闭此页面、邮箱绑定页面.
                                NPUserCenter.instance().invokeBindListener(true,"bind_success");
                                finish();
                            }else {
                                LogHelper.log("getBindAccountList()");
                                getBindAccountList();
                            }
                        }
                    }
                }
            }
        } else {
            // Facebook 登录回调
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed. That is caught below, where only
            // a stack trace is printed, so the user sees no toast.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Signed in successfully.
            LogHelper.log("getId++++" + account.getId());
            LogHelper.log("getDisplayName++++" + account.getDisplayName());
            LogHelper.log("getEmail++++" + account.getEmail());
            LogHelper.log("account++++" + account.getAccount());
            LogHelper.log("getGrantedScopes++++" + account.getGrantedScopes());
            LogHelper.log("getPhotoUrl++++" + account.getPhotoUrl());
            LogHelper.log("getRequestedScopes++++" + account.getRequestedScopes());
            try{
                JSONObject jo = new JSONObject();
                // Same body shape as the Facebook flow, but the serialized dynamicAuthCode holds
                // clientId and idToken, and the channel is 9.
                JSONObject googleCodeObject = new JSONObject();
                googleCodeObject.put("clientId",GoogleConfigs.CLIENT_ID);
                googleCodeObject.put("idToken",account.getIdToken());
                jo.put("dynamicAuthCode",googleCodeObject.toString());
                jo.put("channel", 9);
                jo.put("platform", 2);
                HttpUtils.acAgentHttpPostAsync("/user/bindArchive", jo.toString(), new HttpCallback() {
                    @Override
                    public void onNetworkSuccess(String result) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            int status = obj.optInt("status");
                            String message = obj.optString("message");
                            // A missing status reads as 0 and counts as a failure, just as in the
                            // Facebook flow.
                            if(status == 200){
                                Toast.makeText(NeBindAccountActivity.this, bindSuccessMsg, Toast.LENGTH_SHORT).show();
                                // Reloads the grid, then tells any registered bind status listener
                                // "google".
                                getBindAccountList();
                                if(NPUserCenter.instance().getBindStatusListener()!=null){
                                    NPUserCenter.instance().getBindStatusListener().onSuccess("google");
                                }
                            }else {
                                if(!TextUtils.isEmpty(message)){
                                    Toast.makeText(NeBindAccountActivity.this, message, Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onNetworkFailure(String errorMsg) {
                        // A transport failure only shows the generic failure toast.
                        Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }catch (JSONException e){
                e.printStackTrace();
            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            e.printStackTrace();
        }
    }

    /**
     * Receives the WeChat bind outcome that was broadcast after WeiXinLogin ran. It is registered
     * in onCreate and unregistered in onDestroy.
     */
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(IUtils.transName("WX_BIND_SUCCESS"))) {
                LogHelper.log("WX_BIND_SUCCESS" + "+++++++++");
                // The "credential" extra is posted as dynamicAuthCode as-is, not wrapped in
                // serialized JSON like the Facebook and Google codes. The channel is 7.
                String code = intent.getStringExtra("credential");
                try{
                    JSONObject jo = new JSONObject();
                    jo.put("dynamicAuthCode",code);
                    jo.put("channel", 7);
                    jo.put("platform", 2);
                    HttpUtils.acAgentHttpPostAsync("/user/bindArchive", jo.toString(), new HttpCallback() {
                        @Override
                        public void onNetworkSuccess(String result) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                int status = obj.optInt("status");
                                String message = obj.optString("message");
                                // On status 200 the grid reloads and any registered bind status
                                // listener is told "wechat". Any other status shows the server
                                // message, or bindFailedMsg when the message is empty.
                                if(status == 200){
                                    Toast.makeText(NeBindAccountActivity.this, bindSuccessMsg, Toast.LENGTH_SHORT).show();
                                    getBindAccountList();
                                    if(NPUserCenter.instance().getBindStatusListener()!=null){
                                        NPUserCenter.instance().getBindStatusListener().onSuccess("wechat");
                                    }
                                }else {
                                    if(!TextUtils.isEmpty(message)){
                                        Toast.makeText(NeBindAccountActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }else {
                                        Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onNetworkFailure(String errorMsg) {
                            // A transport failure only shows the generic failure toast.
                            Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }catch (JSONException e){
                    e.printStackTrace();
                }
            } else if (action.equals(IUtils.transName("WX_BIND_FAILED"))) {
                // 微信绑定失败
                Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
            }
        }
    };



    /**
     * Closes the shared loading dialog. It is called from the list response and from every
     * Facebook callback branch.
     */
    private void dismissLoading() {
        loadingDialog.dismiss();
    }

    /**
     * Opens the shared loading dialog. It is used by the list request and the Facebook login flow.
     */
    private void showLoading() {
        loadingDialog.show();
    }

}
