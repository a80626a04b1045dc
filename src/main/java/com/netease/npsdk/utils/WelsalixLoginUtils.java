/*
 * Logs a user in by sending a login request built from account, password, type and optional
 * captcha data, reading the binary reply field by field into the static UserInfo store, and then
 * either showing region, data-collection or agreement screens or completing the login. There are
 * two entry paths. onLogin finishes through loginApiSuccess. onPageLogin first archives the
 * current user and then goes through LoginApiSuccessOnPage, which sets the shared
 * isPageLoginReqSuccess flag. dealLoginSuccessResults and dealLoginFailedResults read that flag to
 * treat the result as an account change or a plain login. mContext must be set by a login call,
 * onCustomLoginSuccess or setCurrentContext before the success handlers run, because they read it
 * and cast it to Activity.
 */
package com.netease.npsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.npsdk.base.BaseManager;
import com.netease.npsdk.helper.NPSdkImpl;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.push.PushUtils;
import com.netease.npsdk.sh.login.CaptchaManager;
import com.netease.npsdk.sh.login.UserLoginCommon;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.sh.protocol.ProtocolManager;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.FailedCallback;
import com.netease.npsdk.sh.tool.SpUtils;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.WelsalixLoginChunkBuilder;
import com.netease.npsdk.usercenter.info.AcessInfo;
import com.netease.npsdk.usercenter.info.HistoryAccountsInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.widget.LoadingDialog;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * Process-wide singleton that keeps the context of the latest login so that success handlers run
 * from network or captcha callbacks can reach it.
 */
public class WelsalixLoginUtils {
    /**
     * Created lazily by getInstance; volatile so that a thread passing the unsynchronized null
     * check sees a fully constructed instance.
     */
    public static volatile WelsalixLoginUtils sLoginUtils;
    /**
     * Overwritten by every login entry point and read later by loginApiSuccess and
     * LoginApiSuccessOnPage, which cast it to Activity, so it must hold an Activity by then.
     */
    private Context mContext;
    /**
     * Set to true only by LoginApiSuccessOnPage, and cleared by loginApiSuccess and by both deal
     * methods, so a plain login that follows a page login is never reported as an account change.
     */
    public static  volatile  boolean  isPageLoginReqSuccess = false;

    private WelsalixLoginUtils() {
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two racing threads from each creating one.
     */
    public static WelsalixLoginUtils getInstance() {
        if (sLoginUtils == null) {
            synchronized (WelsalixLoginUtils.class) {
                if (sLoginUtils == null) {
                    sLoginUtils = new WelsalixLoginUtils();
                }
            }
        }
        return sLoginUtils;
    }

    public void setCurrentContext(Context context) {
        mContext = context;
    }

    /**
     * Plain login with no captcha data (empty protect) and no failure callback.
     */
    public void onLogin(Context context, String account, String password, int type) {
        onLogin(context, account, password, type, "", null);
    }

    /**
     * Same as above but with a failure callback; the empty protect string means no captcha result
     * is sent.
     */
    public void onLogin(Context context, String account, String password, int type, FailedCallback resultCallback) {
        onLogin(context, account, password, type, "", resultCallback);
    }

    /**
     * protect carries the captcha JSON when this method calls itself again after a captcha
     * challenge; otherwise it is empty.
     */
    public void onLogin(final Context context, final String account, final String password, final int type, String protect, final FailedCallback resultCallback) {
        mContext = context;
        // The request is sent only for type 5 or when account or password is non-empty; for
        // example, type 1 with both empty returns with no dialog, no callback and no listener
        // call.
        if (type == 5 || (!TextUtils.isEmpty(account) || !TextUtils.isEmpty(password))) {
            // The context is cast to Activity for the loading dialog, so passing any other Context
            // throws ClassCastException before the request starts.
            final LoadingDialog mLoadingDialog = new LoadingDialog((Activity) context);
            mLoadingDialog.show();
            LogHelper.log("account=" + account);
            LogHelper.log("protect=" + protect);
            WelsalixLoginChunkBuilder welsalixLoginChunkBuilder = new WelsalixLoginChunkBuilder(account, password, type, protect);
            ComReq comReq = new ComReq();
            // Sends the request built by the chunk builder as LOGIN_REQ and expects LOGIN_RESP;
            // the listener gets a transport success flag and a reader positioned at the reply
            // body.
            comReq.request(mContext, 1, false, welsalixLoginChunkBuilder, NPSdkProtocol.LOGIN_REQ, NPSdkProtocol.LOGIN_RESP, new IHttpListener() {
                @Override
                public void response(boolean result, IPR reader, String notes) {
                    LogHelper.log("result++++++++" + result);
                    // Dismissed before any branch so the dialog closes on success, server error,
                    // captcha and network failure alike.
                    mLoadingDialog.dismiss();
                    if (result) {
                        // Every reply starts with a 16-bit status code and a message; both are
                        // read before branching so the failure branch can pass the message on.
                        int result_code = reader.readU16();
                        String msg = reader.readUTF8AsStringWithULEB128Length();
                        LogHelper.log("code=" + result_code);
                        LogHelper.log("message= " + msg);
                        if (result_code == 0) {
                            UserInfo.setLoginType(type);
                            LogHelper.log("WelsalixLoginUtils: userId = " + UserInfo.getUserId());
                            // The reader is sequential, so these reads must keep exactly this
                            // order and count; moving, adding or removing one shifts every later
                            // field and corrupts the rest of UserInfo.
                            UserInfo.setUserName(reader.readUTF8AsStringWithULEB128Length());
                            UserInfo.setUserId(reader.readU64());
                            UserInfo.setSessionId(reader.readUTF8AsStringWithULEB128Length());
                            UserInfo.setExpireAt(reader.readU64());
                            UserInfo.setVerified(reader.readU16());
                            // Login time is taken from the local clock, not from the reply, so it
                            // records when the reply was handled.
                            UserInfo.setLoginTime(System.currentTimeMillis());
                            UserInfo.setTicket(reader.readUTF8AsStringWithULEB128Length());
                            UserInfo.setAccount(reader.readUTF8AsStringWithULEB128Length());
                            UserInfo.setAvatarUrl(reader.readUTF8AsStringWithULEB128Length());
                            LogHelper.log("WelsalixLoginUtils: username = " + UserInfo.getUserName());
                            LogHelper.log("WelsalixLoginUtils: account = " + UserInfo.getAccount());
                            UserInfo.setAdult(reader.readU16());
                            UserInfo.setUserTag(reader.readUTF8AsStringWithULEB128Length());
                            UserInfo.setHasPswd(reader.readU16());
                            String country = reader.readUTF8AsStringWithULEB128Length();
                            UserInfo.setCountry(country);
                            UserInfo.setMaskAccount(reader.readUTF8AsStringWithULEB128Length());
                            LogHelper.log("WelsalixLoginUtils: adult = " + UserInfo.getAdult());
                            LogHelper.log("WelsalixLoginUtils: userTag = " + UserInfo.getUserTag());
                            LogHelper.log("WelsalixLoginUtils: hasPswd = " + UserInfo.getHasPswd());
                            // Three 64-bit version numbers follow the masked account; they are
                            // stored for the later agreement and privacy checks.
                            long agreementVersion = reader.readU64();
                            long privacyVersion = reader.readU64();
                            long childrenVersion = reader.readU64();
                            UserInfo.setAgreementVersion(agreementVersion);
                            UserInfo.setPrivacyVersion(privacyVersion);
                            UserInfo.setChildrenVersion(childrenVersion);
                            int realCheckStatus = reader.readU16();
                            int isNewUser = reader.readU16();
                            UserInfo.setRealCheckStatus(realCheckStatus);
                            UserInfo.setIsNewUser(isNewUser);
                            LogHelper.log("WelsalixLoginUtils: isNewUser = " + UserInfo.getIsNewUser());
                            // For type 5 the new user id and session are also stored with
                            // recordGuestAccount, before any dialogs appear.
                            if (type == 5) {
                                AccountUtil.recordGuestAccount(context, String.valueOf(UserInfo.getUserId()), UserInfo.getSessionId());
                            }
                            // Passing true makes loginApiSuccess prune and save the history
                            // account list.
                            loginApiSuccess(true);
                        } else if (result_code == 3109 || result_code == 3110) {
                            CaptchaManager.getInstance().showLoginCaptcha(context, new CaptchaManager.Callback() {
                                @Override
                                public void onSuccess(String captchaId,String validate) {
                                    try {
                                        JSONObject json = new JSONObject();
                                        json.put("provider", 1);
                                        json.put("captchaId", captchaId);
                                        json.put("validate", validate);
                                        // The retry passes a null callback, so this call's
                                        // resultCallback is not invoked for the retried outcome;
                                        // only the listener and toast report it.
                                        onLogin(context, account, password, type, json.toString(), null);
                                    } catch (Exception e) {

                                    }
                                }

                                @Override
                                public void onFailure(String msg) {

                                }

                                @Override
                                public void onClose(){
                                    // Closing the captcha is reported as a login failure with an
                                    // empty message.
                                    loginApiFailure(context, "");
                                }
                            });
                        }else {
                            // On a server error the callback gets an empty string, while the toast
                            // and listener get the server message.
                            if(resultCallback != null){
                                resultCallback.onFailed("");
                            }
                            loginApiFailure(context,msg);
                        }
                    }else {
                        // On a transport failure the callback gets the literal "network_error",
                        // while the toast and listener get the localized network error string.
                        if(resultCallback != null){
                            resultCallback.onFailed("network_error");
                        }
                        String msg = ResourceUtils.getString(context, "toastmsg_network_error");
                        loginApiFailure(context,msg);

                    }
                }
            });
        }

    }

    /**
     * Page login with no captcha data and no callback.
     */
    public void onPageLogin(Context context, String account, String password, int type) {
        onPageLogin(context, account, password, type, "", null);
    }
    /**
     * Page login with a failure callback and no captcha data.
     */
    public void onPageLogin(Context context, String account, String password, int type,FailedCallback callBack) {
        onPageLogin(context, account, password, type, "", callBack);
    }
    /**
     * Same request as onLogin, but the current user is archived first, and history, push and guest
     * recording are left to dealLoginSuccessResults.
     */
    public void onPageLogin(final Context context, final String account, final String password, final int type, String protect,final FailedCallback callBack) {
        mContext = context;
        if (type == 5 || (!TextUtils.isEmpty(account) || !TextUtils.isEmpty(password))) {
            final LoadingDialog mLoadingDialog = new LoadingDialog((Activity) context);
            mLoadingDialog.show();
            LogHelper.log("account=" + account);
            LogHelper.log("protect=" + protect);
            WelsalixLoginChunkBuilder welsalixLoginChunkBuilder = new WelsalixLoginChunkBuilder(account, password, type, protect);
            ComReq comReq = new ComReq();
            comReq.request(mContext, 1, false, welsalixLoginChunkBuilder, NPSdkProtocol.LOGIN_REQ, NPSdkProtocol.LOGIN_RESP, new IHttpListener() {
                @Override
                public void response(boolean result, IPR reader, String notes) {

                    LogHelper.log("result++++++++" + result);
                    mLoadingDialog.dismiss();
                    if (result) {
                        int result_code = reader.readU16();
                        String msg = reader.readUTF8AsStringWithULEB128Length();
                        LogHelper.log("errMsg++++++++" + msg);
                        if (result_code == 0) {
                            // Archives the signed-in user before UserInfo is overwritten, so
                            // dealLoginFailedResults can restore it with recoverArchive if the
                            // switch is later abandoned.
                            UserInfo.saveUserArchive(context);
                            UserInfo.setLoginType(type);
                            // Must read the same field order as onLogin; a change to the reply
                            // layout has to be applied in both methods.
                            UserInfo.setUserName(reader.readUTF8AsStringWithULEB128Length());
                            UserInfo.setUserId(reader.readU64());
                            UserInfo.setSessionId(reader.readUTF8AsStringWithULEB128Length());
                            UserInfo.setExpireAt(reader.readU64());
                            UserInfo.setVerified(reader.readU16());
                            UserInfo.setLoginTime(System.currentTimeMillis());
                            UserInfo.setTicket(reader.readUTF8AsStringWithULEB128Length());
                            UserInfo.setAccount(reader.readUTF8AsStringWithULEB128Length());
                            UserInfo.setAvatarUrl(reader.readUTF8AsStringWithULEB128Length());
                            LogHelper.log("WelsalixLoginUtils: username = " + UserInfo.getUserName());
                            LogHelper.log("WelsalixLoginUtils: account = " + UserInfo.getAccount());
                            UserInfo.setAdult(reader.readU16());
                            UserInfo.setUserTag(reader.readUTF8AsStringWithULEB128Length());
                            UserInfo.setHasPswd(reader.readU16());
                            UserInfo.setCountry(reader.readUTF8AsStringWithULEB128Length());
                            UserInfo.setMaskAccount(reader.readUTF8AsStringWithULEB128Length());
                            LogHelper.log("WelsalixLoginUtils: adult = " + UserInfo.getAdult());
                            LogHelper.log("WelsalixLoginUtils: userTag = " + UserInfo.getUserTag());
                            LogHelper.log("WelsalixLoginUtils: hasPswd = " + UserInfo.getHasPswd());
                            LogHelper.log("WelsalixLoginUtils: country = " + UserInfo.getCountry());
                            // Reading stops after the three version fields, so realCheckStatus and
                            // isNewUser are not updated on this path.
                            long agreementVersion = reader.readU64();
                            long privacyVersion = reader.readU64();
                            long childrenVersion = reader.readU64();
                            UserInfo.setAgreementVersion(agreementVersion);
                            UserInfo.setPrivacyVersion(privacyVersion);
                            UserInfo.setChildrenVersion(childrenVersion);
                            // Sets isPageLoginReqSuccess and runs the shared consent checks; user
                            // info is taken from UserInfo later rather than passed in.
                            LoginApiSuccessOnPage(type);
                        } else if (result_code == 3109 || result_code == 3110) {
                            CaptchaManager.getInstance().showLoginCaptcha(context, new CaptchaManager.Callback() {
                                @Override
                                public void onSuccess(String captchaId,String validate) {
                                    try {
                                        JSONObject json = new JSONObject();
                                        json.put("provider", 1);
                                        json.put("captchaId", captchaId);
                                        json.put("validate", validate);
                                        // Unlike onLogin, the retry forwards the original
                                        // callback, so it still hears the final failure.
                                        onPageLogin(context, account, password, type, json.toString(),callBack);
                                    } catch (Exception e) {}
                                }

                                @Override
                                public void onFailure(String msg) {
                                }

                                @Override
                                public void onClose(){
                                    loginApiFailure(context, "");
                                }
                            });
                        }else{
                             // Here the callback gets the server message itself, not an empty
                             // string.
                             if(callBack != null){
                                 callBack.onFailed(msg);
                             }
                            loginApiFailure(context,msg);
                        }
                    }else {
                        String msg = ResourceUtils.getString(context, "toastmsg_network_error");
                        if(callBack != null){
                            callBack.onFailed(msg);
                        }
                        loginApiFailure(context,msg);
                    }
                }
            });
        }
    }

    /**
     * Sends the close broadcast, toasts the message and notifies the login listener; it does not
     * restore an archived user or reset isPageLoginReqSuccess.
     */
    private void loginApiFailure(Context context,String msg){
            sendWXCloseBroadcast(context);
            ToastUtils.showToast(context,msg);
        NPUserCenter.instance().getLoginListener().loginFail(msg);
    }

    /**
     * Runs loginApiSuccess on the main handler with history saving turned on.
     */
    public void onMailLoginSuccess() {
        IUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                loginApiSuccess(true);
            }
        });
    }

    /**
     * Runs the page-login success checks on the main handler.
     */
    public void onMailLoginSuccessOnPage() {
        IUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                LoginApiSuccessOnPage(3);
            }
        });
    }

    /**
     * Stores the context and completes a login without pruning or saving the history account list.
     */
    public void onCustomLoginSuccess(final Context context) {
        mContext = context;
        loginApiSuccess(false);
    }


    /**
     * Finishes a plain login in this order: push token, info upload, optional history pruning and
     * saving, then account and login-info records. After that comes the consent chain. Completion
     * happens only when no screen needs to be shown; if one is shown, this method returns without
     * reporting success.
     */
    private void loginApiSuccess( boolean saveToAccountList) {
        // Cleared first so that dealLoginSuccessResults treats this as a plain login even if an
        // earlier page login left the flag set.
        isPageLoginReqSuccess =false;
        PushUtils.pushFCMToken(mContext);
        ToolUtils.upLoadInfo(mContext);
        if (saveToAccountList) {
            filterInvalidAccounts(); //过滤非法账号
            AccountUtil.updateHistoryAccount(mContext, NPUserCenter.instance().accountList);
        }
        AccountUtil.recordAccount(mContext, true);
        AcessInfo.savaUserLoginInfo(mContext, false);
        HistoryAccountsInfo.setHistoryAccount(mContext);
        NPUserInfo userinfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
        // Silent logins finish through dealLoginSuccessResults; other logins go to
        // showAnnouncement with the same user info.
        if (LoginInfo.isSilentLogin()) {
            LogHelper.i("test", "isSilentLogin");
            // When privacyFlag is 1, an empty country shows region selection. A country for which
            // isEuropeUnionCountry is true, with a stored collect-declare flag of 0, shows the
            // collect declaration. Only after both pass is the agreement check made.
            if (LoginInfo.privacyFlag == 1) {
                if (TextUtils.isEmpty(UserInfo.getCountry())) {
                    UserLoginCommon.showRegionSelect((Activity) mContext);
                } else if (ToolUtils.isEuropeUnionCountry(UserInfo.getCountry()) && SpUtils.getCollectDeclareFlag(mContext) == 0) {
                    UserLoginCommon.showCollectDeclare((Activity) mContext);
                } else if (!ProtocolManager.shouldShowAgreementPrivacy((Activity) mContext)){
                    dealLoginSuccessResults(mContext, userinfo);
                }
            } else {
                if (!ProtocolManager.shouldShowAgreementPrivacy((Activity) mContext)){
                    dealLoginSuccessResults(mContext, userinfo);
                }
            }
        } else {
            if (LoginInfo.privacyFlag == 1) {
                if (TextUtils.isEmpty(UserInfo.getCountry())) {
                    UserLoginCommon.showRegionSelect((Activity) mContext);
                } else if (ToolUtils.isEuropeUnionCountry(UserInfo.getCountry()) && SpUtils.getCollectDeclareFlag(mContext) == 0) {
                    UserLoginCommon.showCollectDeclare((Activity) mContext);
                } else if (!ProtocolManager.shouldShowAgreementPrivacy((Activity) mContext)){
                    UserLoginCommon.showAnnouncement(mContext, userinfo);
                }
            } else {
                if (!ProtocolManager.shouldShowAgreementPrivacy((Activity) mContext)){
                    UserLoginCommon.showAnnouncement(mContext, userinfo);
                }
            }
        }
    }

    /**
     * Same consent chain as loginApiSuccess, but it first marks the login as a page switch and
     * passes null user info, so dealLoginSuccessResults builds it from UserInfo.
     */
    public void LoginApiSuccessOnPage(int loginType){
        isPageLoginReqSuccess  = true;
        // For example, a silent page login with privacyFlag 0 and no agreement screen needed goes
        // straight to dealLoginSuccessResults(mContext, null).
        if (LoginInfo.isSilentLogin()) {
            if (LoginInfo.privacyFlag == 1) {
                if (TextUtils.isEmpty(UserInfo.getCountry())) {
                    UserLoginCommon.showRegionSelect((Activity) mContext);
                } else if (ToolUtils.isEuropeUnionCountry(UserInfo.getCountry()) && SpUtils.getCollectDeclareFlag(mContext) == 0) {
                    UserLoginCommon.showCollectDeclare((Activity) mContext);
                } else if (!ProtocolManager.shouldShowAgreementPrivacy((Activity) mContext)){
                    dealLoginSuccessResults(mContext, null);
                }
            } else {
                if (!ProtocolManager.shouldShowAgreementPrivacy((Activity) mContext)){
                dealLoginSuccessResults(mContext, null);
                }
            }
        } else {
            if (LoginInfo.privacyFlag == 1) {
                if (TextUtils.isEmpty(UserInfo.getCountry())) {
                    UserLoginCommon.showRegionSelect((Activity) mContext);
                } else if (ToolUtils.isEuropeUnionCountry(UserInfo.getCountry()) && SpUtils.getCollectDeclareFlag(mContext) == 0) {
                    UserLoginCommon.showCollectDeclare((Activity) mContext);
                } else if (!ProtocolManager.shouldShowAgreementPrivacy((Activity) mContext)){
                    UserLoginCommon.showAnnouncement(mContext, null);
                }
            } else {
                if (!ProtocolManager.shouldShowAgreementPrivacy((Activity) mContext)){
                UserLoginCommon.showAnnouncement(mContext, null);
                }
            }
        }
    }

    /**
     * Final success step: sets the login flag, asks every non-null pay manager to reconsume
     * purchases, then reports the result as an account change or as a login depending on
     * isPageLoginReqSuccess.
     */
    public static  void dealLoginSuccessResults(Context activity,NPUserInfo userInfo){
        IUtils.setLoginFlag(true);
        for (BaseManager payManager : NPSdkImpl.instance().getManagerCenter().getPayManagers()) {
            if (payManager != null) {
                payManager.invoke("reConsumePurchased");
            }
        }
        // The page path does the work onPageLogin deferred: guest record, pruning and saving
        // history, account record, push token and upload. It then broadcasts
        // CHANGE_ACCOUNT_SUCCESS with the login type, calls changeAccount and clears the flag.
        if(isPageLoginReqSuccess){
            if (UserInfo.getLoginType() == 5) {
                AccountUtil.recordGuestAccount(activity, String.valueOf(UserInfo.getUserId()), UserInfo.getSessionId());
            }
            filterInvalidAccounts(); //过滤非法账号
            AccountUtil.updateHistoryAccount(activity, NPUserCenter.instance().accountList);
            AccountUtil.recordAccount(activity, true);
            PushUtils.pushFCMToken(activity);
            ToolUtils.upLoadInfo(activity);
            NPUserInfo user = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
            Intent intent = new Intent();
            intent.setAction(IUtils.transName("CHANGE_ACCOUNT_SUCCESS"));
            intent.putExtra("loginType", UserInfo.getLoginType());
            activity.sendBroadcast(intent);
            NPUserCenter.instance().getLoginListener().changeAccount(user);
            isPageLoginReqSuccess = false;
        }else{
            NPUserInfo info =userInfo;
            if(userInfo == null){
               info = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
            }
            NPUserCenter.instance().getLoginListener().loginSuccess(info);
        }
        // The toast is shown on both paths.
        ToastUtils.getInstance(activity).show();
    }

    /**
     * For a page switch, the archived user is restored and CHANGE_ACCOUNT_SUCCESS is broadcast
     * with the restored login type, without calling loginFail. Otherwise the login flag is
     * cleared, the account is recorded as failed and the listener gets loginFail.
     */
    public static void dealLoginFailedResults(final Activity activity,String msg){
        if(isPageLoginReqSuccess){    //还原当前用户
            UserInfo.recoverArchive(activity);
            Intent intent = new Intent();
            intent.setAction(IUtils.transName("CHANGE_ACCOUNT_SUCCESS"));
            intent.putExtra("loginType",UserInfo.getLoginType());
            activity.sendBroadcast(intent);
            isPageLoginReqSuccess = false;
        }else{
            IUtils.setLoginFlag(false);
            AccountUtil.recordAccount(activity,false);
            NPUserCenter.instance().getLoginListener().loginFail(msg);
        }
    }

    /**
     * Rebuilds the history list without stale entries for the current identity; a null or empty
     * list is left unchanged. Example: current account "a", type 1, user id 42. An entry ("a", 1,
     * uid "7") is dropped, while ("a", 2, "7") and ("a", 1, "42") are kept.
     */
    private static void filterInvalidAccounts() {
        LinkedList<User> list = new LinkedList<>();
        if (NPUserCenter.instance().accountList != null && NPUserCenter.instance().accountList.size() > 0) {
            for (User user : NPUserCenter.instance().accountList) {
                // For type 5, every type-5 entry is dropped whose uid differs from the current
                // user id, compared as String.valueOf of the long id.
                if (UserInfo.getLoginType() == 5) { //guest账号
                    if (user.getType() == 5
                            && !String.valueOf(UserInfo.getUserId()).equals(user.getUid())) {
                        continue;
                    } else {
                        list.add(user);
                    }
                } else { //非guest账号
                    if (user.getAccount().equals(UserInfo.getAccount()) &&
                            user.getType() == UserInfo.getLoginType()
                            && !String.valueOf(UserInfo.getUserId()).equals(user.getUid())) {
                        continue;
                    } else {
                        list.add(user);
                    }
                }
            }
            // The pruned copy replaces the shared list instead of removing items during iteration.
            NPUserCenter.instance().accountList = list;
        }
    }

    /**
     * Sends a broadcast with the bare action "CLOSE_WX" and no extras; loginApiFailure calls it
     * before every failure toast.
     */
    public static void sendWXCloseBroadcast(Context activity) {
        Intent intent = new Intent();
        intent.setAction("CLOSE_WX");
        activity.sendBroadcast(intent);
    }
}
