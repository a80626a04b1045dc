package com.netease.npsdk.usercenter.thirdlogin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.pay.channel.WXfg;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录，未使用
 */
@Deprecated
public class WeiXinLogin {

    /**
     * State strings identify which flow started the WeChat request.
     */
    public static final String STATE_LOGIN = "welsalix_sdk";

    public static final String STATE_CHANGE_ACCOUNT = "welsalix_sdk_change_account";

    // 微信自动登录
    public static final String STATE_SILENT_LOGIN = "welsalix_sdk_silent_login";

    public static final String STATE_BIND = "welsalix_sdk_bind";

    public void onLogin(Context context) {
        onLogin(context, STATE_LOGIN);
    }

    /**
     * Asks WeChat for an authorization code (SendAuth, scope snsapi_userinfo) with the app id of
     * the login config (WXfg.APPID); the state names the flow. WeChat answers the app's
     * WXEntryActivity. When WeChat cannot be asked (no app id, not installed, request refused) the
     * flow hears of it at once: the failure broadcast its screen listens for (silent login, change
     * account, bind), or a toast for the login dialogs.
     */
    public void onLogin(Context context, String state) {
        boolean sent = false;
        if (!TextUtils.isEmpty(WXfg.APPID)) {
            IWXAPI api = WXAPIFactory.createWXAPI(context, WXfg.APPID, true);
            api.registerApp(WXfg.APPID);
            if (api.isWXAppInstalled()) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = state;
                sent = api.sendReq(req);
            }
        }
        LogHelper.log("WeiXinLogin state=" + state + " sent=" + sent);
        if (sent) {
            return;
        }
        String failedAction = null;
        if (STATE_SILENT_LOGIN.equals(state)) {
            failedAction = NPConst.WX_SILENT_LOGIN_FAILED;
        } else if (STATE_CHANGE_ACCOUNT.equals(state)) {
            failedAction = NPConst.WX_CHANGE_LOGIN_FAILED;
        } else if (STATE_BIND.equals(state)) {
            failedAction = NPConst.WX_BIND_FAILED;
        }
        if (failedAction != null) {
            Intent intent = new Intent();
            intent.setAction(IUtils.transName(failedAction));
            context.sendBroadcast(intent);
        } else {
            String msg = ResourceUtils.getString(context, "toastmsg_wechatlogin_fail");
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
