/*
 * Receives WeChat's pay answers: every intent, whether it is the first or is redelivered to a
 * running instance, goes to a WeChat API object for WXfg.APPID with the WXPay singleton as
 * handler, and the activity then finishes at once.
 */
package xd.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.npsdk.pay.channel.WXPay;
import com.netease.npsdk.pay.channel.WXfg;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** WeChat's pay answer, which the WeChat SDK delivers to the app's wxapi.WXPayEntryActivity: handed to WXPay. */
public class WXPayEntryActivity extends Activity {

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

    private void handle(Intent intent) {
        WXAPIFactory.createWXAPI(this, WXfg.APPID, false).handleIntent(intent, WXPay.instance());
        finish();
    }
}
