/*
 * Manages the life of an SDK login dialog or page and the three sign-ins it can start. onAttach
 * captures the display metrics and a LoadingDialog. onCreateView wires a fresh Facebook
 * CallbackManager and a Google sign-in client and, for dialogs, registers the exit receiver.
 * onFacebookLogin and onGoogleLogin open the external UI, whose result returns through
 * onActivityResult: RC_SIGN_IN goes to Google handling and every other code goes to Facebook, each
 * ending in loginByType with type 9 or 8. onQuickLogin goes straight to loginByType. onDestroyView
 * unregisters the receiver.
 */
package com.netease.npsdk.sh.customview;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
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
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.FailedCallback;
import com.netease.npsdk.sh.tool.GoogleUtils;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the SDK's login dialogs and pages (PageFragment extends it): dialog set-up, the
 * double-click filter, dp/sp sizes, and the Facebook, Google and guest logins. The logins go out
 * through loginByType, which sends a normal login (WelsalixLoginUtils.onLogin); PageFragment
 * sends an account switch instead. A FailedCallback, when given, hears of a sign-in that is
 * cancelled or fails and of a login the server refuses.
 *
 * Shown as a dialog, it also closes itself on the "ExitFragment_" + appid broadcast that close()
 * sends, so one close() ends every SDK login dialog on the activity.
 */
public class BaseFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set in onAttach; dip2pixel and sp2pixel dereference it, so calling either before attach
     * throws NullPointerException.
     */
    private DisplayMetrics metrics;

    /**
     * The click filter's window in milliseconds; a click is passed on only when more than this has
     * passed since the previous one.
     */
    private final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;
    /**
     * Null until onCreateView runs, and replaced each time it runs; onActivityResult forwards
     * every non-Google result to it.
     */
    private CallbackManager callbackManager;
    /**
     * Bound to the activity passed to onAttach; showLoading and dismissLoading check it for null.
     */
    LoadingDialog loadingDialog;

    // Google start
    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInOptions gso;
    /**
     * Set at the start of each Google login and used for the Play services check and its toast.
     */
    Activity mActivity;
    /**
     * This request code routes an activity result to the Google branch, so a Facebook login must
     * not come back with the same code.
     */
    private int RC_SIGN_IN = 10;
    // Google end

    private FailedCallback mFacebookFailedCallback;
    /**
     * Replaced on each login call and may be null; notifyFailed skips a null callback.
     */
    private FailedCallback mGoogleFailedCallback;
    /**
     * Guards against registering the receiver twice and against unregistering one that was never
     * registered.
     */
    private boolean mExitReceiverRegistered = false;

    private final BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that arrives after the fragment has been removed does nothing.
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        }
    };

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
            // The Facebook SDK is initialised with the current activity before CallbackManager and
            // LoginManager are used.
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
                // The loading dialog shown by onFacebookLogin is hidden before the server login
                // starts.
                dismissLoading();
                AccessToken accessToken = loginResult.getAccessToken();
                try {
                    JSONObject JsonObjectFacebook = new JSONObject();
                    JsonObjectFacebook.put("appId", accessToken.getApplicationId());
                    JsonObjectFacebook.put("code", accessToken.getToken());
                    // The Facebook application id and token go out as JSON with login type 8; the
                    // Google path uses type 9 and the guest path type 5.
                    loginByType(JsonObjectFacebook.toString(), 8, mFacebookFailedCallback);

                } catch (JSONException e) {
                    // If building the JSON fails, the error is only printed: no login is sent and
                    // the FailedCallback is not called.
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                dismissLoading();
                String msg = ResourceUtils.getString(getActivity(), "toastmsg_facebook_login_cancle");
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                notifyFailed(mFacebookFailedCallback, msg);
            }

            @Override
            public void onError(FacebookException exception) {
                // The same text goes to the toast and to the FailedCallback.
                exception.printStackTrace();
                String msg = ResourceUtils.getString(getActivity(), "toastmsg_facebook_login_error");
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                dismissLoading();
                notifyFailed(mFacebookFailedCallback, msg);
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
        // onGoogleLogin uses this client, so a Google login started before onCreateView runs finds
        // it null.
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
        // Google end
        if (getShowsDialog() && getDialog()!=null) {
            // A BitmapDrawable with no bitmap leaves the window background transparent. With
            // cancelling by Back and by an outside touch both turned off, the dialog closes only
            // from code.
            getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable());
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
        if (getShowsDialog()) {
            // Only dialogs listen for the exit broadcast; a fragment embedded as a page is not
            // closed by close().
            registerExitReceiver();
        }
        // The instance is retained across configuration changes, so the login callbacks registered
        // above stay on this same object.
        setRetainInstance(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Registers on the host activity. The flag makes this safe to call more than once, and with no
     * activity it returns without registering.
     */
    private void registerExitReceiver() {
        if (mExitReceiverRegistered || getActivity() == null) {
            return;
        }
        // The action string matches the one close() sends, since both are built from the same
        // middle app id.
        IntentFilter filter = new IntentFilter("ExitFragment_" + IUtils.getMiddleAppid());
        // On API 33 and up the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mExitReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mExitReceiver, filter);
        }
        mExitReceiverRegistered = true;
    }

    /**
     * Only this overload exists before API 23. On newer platforms super.onAttach(Context) calls
     * this overload first, so both run there.
     */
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
        // Runs after onAttach(Activity) has already been called through super, so this
        // LoadingDialog replaces the one created there and is the one that is kept.
        metrics = activity.getResources().getDisplayMetrics();
        // The cast assumes the context passed to onAttach is an Activity; any other Context throws
        // ClassCastException.
        loadingDialog = new LoadingDialog((Activity) activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Sends the exit broadcast to every receiver registered for this app id's action, including
     * this fragment's own when it is shown as a dialog.
     */
    public void close() {
        Intent intent = new Intent();
        // The action string is suffixed with the middle app id, so only receivers registered for
        // this app id handle the exit broadcast.
        intent.setAction("ExitFragment_" + IUtils.getMiddleAppid());
        if (getActivity() != null) { // detached: NePayFragment dismisses itself before its pay ends
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Tells a pending WeChat flow to stop ("CLOSE_WX", as WelsalixLoginUtils.sendWXCloseBroadcast).
     */
    public void closeWx() {
        // Sends the WeChat close broadcast from this fragment's activity.
        WelsalixLoginUtils.sendWXCloseBroadcast(getActivity());
    }

    @Override
    public void onDestroyView() {
        // The flag is cleared before unregistering, so a failed attempt is not retried on a later
        // call.
        if (mExitReceiverRegistered) {
            mExitReceiverRegistered = false;
            try {
                // IllegalArgumentException from a receiver that is no longer registered is logged
                // and ignored.
                getActivity().unregisterReceiver(mExitReceiver);
            } catch (IllegalArgumentException e) {
                LogHelper.log(e);
            }
        }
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

    /**
     * Both conversions need metrics from onAttach. dip2pixel uses density; sp2pixel uses
     * scaledDensity, which also follows the user's font size.
     */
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
        // The comparison is strict and lastClickTime is updated even for a filtered click, so
        // steady tapping keeps being filtered. Clicks at 1000, 1400 and 1800 ms pass only the
        // first: 400 and 400 are both ≤ 500. A click exactly 500 ms after the previous one is also
        // dropped.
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

    /**
     * The login of a sign-in result (Facebook 8, Google 9) or of the guest (5).
     */
    protected void loginByType(String password, int type, FailedCallback callback) {
        // The account field is always empty; the credential travels as the password: the JSON
        // built for Facebook or Google, or the guest password.
        WelsalixLoginUtils.getInstance().onLogin(getActivity(), "", password, type, callback);
    }

    private void notifyFailed(FailedCallback callback, String msg) {
        if (callback != null) {
            callback.onFailed(msg);
        }
    }

    //region [ Google Login ]
    public void onGoogleLogin() {
        onGoogleLogin(false, null);
    }

    /**
     * silent: a signed-in Google account is used without the account chooser when Google allows
     * it (silentSignIn); otherwise, and always when not silent, the chooser opens.
     */
    public void onGoogleLogin(boolean silent, FailedCallback callback) {
        // The callback is replaced even when Play services turn out to be unavailable, so an
        // earlier caller's callback is no longer used.
        mActivity = getActivity();
        mGoogleFailedCallback = callback;
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity);
        LogHelper.log("google+++++" + status);
        // The ConnectionResult is built only to obtain a readable message for the status code.
        ConnectionResult mGoogleApiAvailability = new ConnectionResult(status);
        LogHelper.log("status++++++" + mGoogleApiAvailability.getErrorMessage());

        // With Play services unavailable, only a toast is shown and no sign-in is started.
        if (status != ConnectionResult.SUCCESS) {
            GoogleUtils.showServiceErrorToast(mActivity, status);
            // String.valueOf turns a null message into the text "null" rather than passing null to
            // the callback.
            notifyFailed(mGoogleFailedCallback, String.valueOf(mGoogleApiAvailability.getErrorMessage()));
        } else if (silent) {
            mGoogleSignInClient.silentSignIn().addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    // A failed silent sign-in falls back to the account chooser. If the fragment
                    // is no longer active at that point, nothing is started and the callback is
                    // not told.
                    if (task.isSuccessful()) {
                        handleSignInResult(task);
                    } else if (isActive()) {
                        startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
                    }
                }
            });
        } else {
            // Sign-out runs first so the account chooser appears every time instead of silently
            // reusing the last account; the intent starts only after sign-out completes, whatever
            // its result.
            mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    if (isActive()) {
                        startActivityForResult(signInIntent, RC_SIGN_IN);
                    }
                }
            });
        }

    }

    public void onFacebookLogin() {
        onFacebookLogin(null);
    }

    /**
     * The callback replaces any previous one. The result comes back through onActivityResult to
     * the CallbackManager and then to the FacebookCallback registered in onCreateView.
     */
    public void onFacebookLogin(FailedCallback callback) {
        mFacebookFailedCallback = callback;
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
                            // The logout runs whatever the revoke response was, including an
                            // error.
                            LoginManager.getInstance().logOut();
                            if (isActive()) {
                                showLoading();
                                LoginManager.getInstance().logInWithReadPermissions(BaseFragment.this,
                                        Arrays.asList("public_profile"));
                            }
                        }
                    }
            ).executeAsync();
        } else {
            showLoading();
            // Only the public_profile permission is requested.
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
                // A missing account extra is treated as a cancel, even if sign-in actually failed
                // with an error.
                String msg = ResourceUtils.getString(getActivity(), "toastmsg_google_login_cancle");
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                // The order is toast, then the close hook, then the callback, so a callback may
                // run after the dialog has been dismissed.
                onGoogleLoginResultFail();
                notifyFailed(mGoogleFailedCallback, msg);
            }

            return;
        } else {
            // This throws if onCreateView has not yet created callbackManager.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }


    }

    /**
     * A cancelled Google sign-in closes the dialog; a subclass that goes on through its
     * FailedCallback overrides this to stay open.
     */
    protected void onGoogleLoginResultFail() {
        if (getShowsDialog()) {
            dismissAllowingStateLoss();
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException on sign-in failure; that failure is only printed and
            // reported to the callback, and no login is sent.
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
                // The JSON keys are clientId and idToken; the server login reads the token as the
                // password.
                JsonObjectGoogle.put("clientId", GoogleConfigs.CLIENT_ID);
                JsonObjectGoogle.put("idToken", account.getIdToken());
                loginByType(JsonObjectGoogle.toString(), 9, mGoogleFailedCallback);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            e.printStackTrace();
            // The callback receives only the numeric status code, as text.
            notifyFailed(mGoogleFailedCallback, String.valueOf(e.getStatusCode()));
        }
    }

    //endregion

    public void onQuickLogin() {
        onQuickLogin(null);
    }

    /**
     * Guest login (type 5) with the stored guest password; an empty one asks the server for a
     * new guest.
     */
    public void onQuickLogin(FailedCallback callback) {
        // A pending CCF visitor flag is consumed once: it is reset, login is reported failed with
        // "ccf_visitor", and the page closes.
        if (NPConst.IS_CCF_VISITOR == true) {
            NPConst.IS_CCF_VISITOR = false;
            NPSDKHelper.loginListener.loginFail("ccf_visitor");
            close();
            return;
        }
        // The guest password saved on the device is read here; per the javadoc, an empty one asks
        // the server for a new guest.
        String pwd = AccountUtil.getGuestPwd(getActivity());
        loginByType(pwd, 5, callback);
    }

    protected void showLoading() {
        // Both guards are needed: the dialog is made in onAttach, and showing it without an
        // activity would fail.
        if (loadingDialog != null && getActivity() != null)
            loadingDialog.show();
    }

    protected void dismissLoading() {
        // The isShowing check avoids dismissing a dialog that was never shown.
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
