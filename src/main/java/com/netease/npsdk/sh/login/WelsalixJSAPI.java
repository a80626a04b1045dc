/*
 * Bridge object whose @JavascriptInterface methods are called by page script in NeWebViewActivity;
 * WebView invokes them on its bridge thread, not the UI thread. Each method turns a web-side
 * event, such as a finished bind, password reset, email registration or real-name check, into
 * updates of the static UserInfo state. It may also fire listener or broadcast notifications, and
 * usually finishes the host activity. The two constructor flags decide how bind results are
 * returned and which email-login completion path runs.
 */
package com.netease.npsdk.sh.login;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.common.NPJSAPIManager;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WelsalixJSAPI {

    private NeWebViewActivity mActivity;
    /**
     * When true, a bind result goes back only as activity result code 30. When false, result code
     * -1 (RESULT_OK) is used and the bind-status listener is also notified.
     */
    private boolean hasBindCallback;
    /**
     * True when the page was opened from the login page. It makes mailRegisterComplete save the
     * user archive first and pick the on-page success handler.
     */
    private boolean fromLoginPageEnter;

    public WelsalixJSAPI(NeWebViewActivity weak, boolean fromLoginPageEnter, boolean callback) {
        mActivity = weak;
        hasBindCallback = callback;
        this.fromLoginPageEnter = fromLoginPageEnter;
    }

    @JavascriptInterface
    public void activateAccount(String url){

        // Hands the URL to whatever app handles ACTION_VIEW, then closes the web view.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        mActivity.startActivity(intent);
        mActivity.finish();

    }

    @JavascriptInterface
    public void resetPwdComplete(int code){
        LogHelper.log("code++++++++++++" + LoginInfo.mType);
        // Only code 1 marks the account as having a password, but back navigation inside the page
        // is disabled for any code.
        if(code == 1) {
            UserInfo.setHasPswd(1);
        }
        mActivity.mCanWebGoBack = false;
    }

    @JavascriptInterface
    public void closeView(){
        mActivity.finish();
    }

    @JavascriptInterface
    public void bindAccountComplete(String user_info){
        // user_info is only logged; nothing from it is stored.
        LogHelper.log("bindAccountComplete user_info++++++++++++" + user_info);
        mActivity.mCanWebGoBack = false;
        mActivity.finishAccountBind = true;
        if(hasBindCallback){
            Intent intent = new Intent();
            intent.putExtra("bindSuccess", true);
            mActivity.setResult(30, intent);
            mActivity.finish();
        }else{
            Intent intent = new Intent();
            intent.putExtra("bindSuccess", true);
            mActivity.setResult(-1, intent);
            mActivity.finish();
            if(NPUserCenter.instance().getBindStatusListener() != null){
                String bindType = "";
                // Bind type 1 reports "phone", 3 reports "email", and any other value reports an
                // empty string.
                if(mActivity.mBindType == 1){
                    bindType = "phone";
                }else if(mActivity.mBindType == 3){
                    bindType = "email";
                }
                NPUserCenter.instance().getBindStatusListener().onSuccess(bindType);
            }
        }
    }

    @JavascriptInterface
    public void mailRegisterComplete(String info){
        LogHelper.log("mailRegisterComplete info++++++++++++" + info);
        try {
            // Missing keys do not throw: optString gives "" and optInt/optLong give 0. Only
            // malformed JSON reaches the catch, where nothing is stored and the activity stays
            // open.
            JSONObject object = new JSONObject(info);
            if (fromLoginPageEnter) {
                // Runs before the setters below, so it sees UserInfo as it was before this
                // response was applied.
                UserInfo.saveUserArchive(mActivity);
            }
            UserInfo.setCountry(object.optString("country"));
            UserInfo.setMaskAccount(object.optString("maskAccount"));
            UserInfo.setHasPswd(object.optInt("hasPswd"));
            UserInfo.setVerified(object.optInt("realAuth"));
            UserInfo.setTicket(object.optString("ticket"));
            UserInfo.setAvatarUrl(object.optString("avatarUrl"));
            UserInfo.setUserTag(object.optString("userTag"));
            UserInfo.setUserName(object.optString("nickName"));
            UserInfo.setSessionId(object.optString("sessionId"));
            UserInfo.setExpireAt(object.optLong("expireAt"));
            UserInfo.setUserId(object.optLong("userId"));
            UserInfo.setAccount(object.optString("account"));
            UserInfo.setAdult(object.optInt("isAdult"));
            UserInfo.setAgreementVersion(0);
            UserInfo.setPrivacyVersion(0);
            UserInfo.setChildrenVersion(0);
            // Login type 3 matches the email login entry in MoreLoginFragment.
            UserInfo.setLoginType(3);
            mActivity.finish();
            if (fromLoginPageEnter) {
                WelsalixLoginUtils.getInstance().onMailLoginSuccessOnPage();
            }else {
                WelsalixLoginUtils.getInstance().onMailLoginSuccess();
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void realNameSubmit(int code){
        LogHelper.log("code++++++++++++" + code);
        if(code == 1){
            Toast.makeText(mActivity, ResourceUtils.getString(mActivity,"toastmsg_realname_success"),
                    Toast.LENGTH_LONG).show();
        }
        // Success shows the toast above in both modes. In the user center, success only finishes
        // the page and failure does nothing. On the pay path, success broadcasts a "Pay" action
        // before finishing, while failure reports payFail(20, "Fail") and leaves the page open.
        if(NPConst.IS_USER_CENTER){
            if(code == 1){
                UserInfo.setVerified(1);
                mActivity.finish();
            }
        }else{
            if(code == 1){
                UserInfo.setVerified(1);

                Intent intent = new Intent();
                intent.setAction("Pay");
                mActivity.sendBroadcast(intent);

                mActivity.finish();

            }else{
                NPPayCenter.instance().getPayListener().payFail(20,"Fail");
            }
        }
    }

    @JavascriptInterface
    public String getConfig(String call){
        // Delegates to NPJSAPIManager; the returned string goes straight back to the calling
        // script.
        return NPJSAPIManager.getInstance().getConifg(mActivity, call);
    }
}
