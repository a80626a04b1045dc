/*
 * Receives WeChat's answers for this app: onCreate and onNewIntent both pass the intent to a
 * WeChat API object made for WXfg.APPID with this activity as the handler, then finish, so the
 * activity never stays open. onReq ignores requests. onResp picks an NPConst action from the auth
 * request's state and the error code, and broadcasts it under the name IUtils.transName gives.
 */
package xd.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.pay.channel.WXfg;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.IUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's auth answer, which the WeChat SDK delivers to the app's wxapi.WXEntryActivity: broadcast to the flow
 * that asked (the state of WeiXinLogin's request), as WeiXinLogin sends the failures it meets itself. Only bind
 * listens for a success (its auth code as "credential"); silent login and change account listen for a failure.
 * Any other answer is dropped.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handle(intent);
    }

    /**
     * Every intent ends in finish(), whether or not it held a WeChat answer, so a second answer
     * sent to a running instance is handled the same way as the first.
     */
    private void handle(Intent intent) {
        WXAPIFactory.createWXAPI(this, WXfg.APPID, false).handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (!(resp instanceof SendAuth.Resp)) {
            return;
        }
        String state = ((SendAuth.Resp) resp).state;
        boolean ok = resp.errCode == BaseResp.ErrCode.ERR_OK;
        String action = null;
        // A bind request is answered either way, while silent login and change account are
        // answered only on failure; for example, state STATE_SILENT_LOGIN with ERR_OK leaves
        // action null, and nothing is sent.
        if (WeiXinLogin.STATE_BIND.equals(state)) {
            action = ok ? NPConst.WX_BIND_SUCCESS : NPConst.WX_BIND_FAILED;
        } else if (!ok && WeiXinLogin.STATE_SILENT_LOGIN.equals(state)) {
            action = NPConst.WX_SILENT_LOGIN_FAILED;
        } else if (!ok && WeiXinLogin.STATE_CHANGE_ACCOUNT.equals(state)) {
            action = NPConst.WX_CHANGE_LOGIN_FAILED;
        }
        if (action == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(IUtils.transName(action));
        // Only a success carries the auth code, under "credential"; a failure broadcast has no
        // extras.
        if (ok) {
            intent.putExtra("credential", ((SendAuth.Resp) resp).code);
        }
        sendBroadcast(intent);
    }
}
