/*
 * Exposes payment actions to the script of the web pay page that Webpay shows: the page can start
 * a hosted payment, read config values, retry and report the outcome. Most exits dismiss
 * svc.wappayUIWindow, clear that field and pass a result code to svc.invokeCallback, so Webpay
 * hears the outcome as the window goes away. notify and finish accept a result other than 3 only
 * after svc.verifyWebPayKey approves the page's key. Methods marked @JavascriptInterface are
 * called by the WebView off the main thread, which is why WebView work is moved with
 * runOnUiThread.
 */
package com.netease.npsdk.pay.channel.webpay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.common.NPJSAPIManager;
import com.netease.npsdk.helper.SharedPreferencesHelper;
import com.netease.npsdk.pay.channel.Webpay;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class APaymentJSAPI {

    /**
     * svc owns the window, the WebView and the callback; mContext is its context and is cast to
     * Activity where UI is needed.
     */
    private Webpay svc;
    private Context mContext;

    public APaymentJSAPI(Webpay webpay) {
        this.svc = webpay;
        this.mContext = webpay.context;
    }

    /**
     * Runs its work through a Handler post; a null or rejected key reports 3 and a verified one
     * reports 0, with the window dismissed first on both paths.
     */
    @JavascriptInterface
    public void notify(final String encodedKey, final int status) {
        LogHelper.log("APaymentJSAPI notify: #encodedKey=" + encodedKey);

        Handler handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {

                if (encodedKey == null || !svc.verifyWebPayKey(encodedKey)) {
                    if (svc.wappayUIWindow != null) {
                        svc.wappayUIWindow.dismiss();
                        svc.wappayUIWindow = null;
                    }
                    svc.invokeCallback(3);
                    return;
                }

                if (svc.wappayUIWindow != null) {
                    svc.wappayUIWindow.dismiss();
                    svc.wappayUIWindow = null;
                }

                svc.invokeCallback(0);

            }
        });
    }

    public void settings() {
    }

    @JavascriptInterface
    public void retry() {
        // Restarts the page load through Webpay from the posted Handler rather than inline on the
        // calling thread.
        Handler handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                svc.startWebPay(1000);

            }
        });

    }

    /**
     * Maps the page's status to a callback code only for a non-empty verified key: 0 gives 0, 1
     * gives 2, 2 gives 3, 3 gives 1; any other status or a failed key check gives 3. Unlike notify
     * it runs directly on the calling thread.
     */
    @JavascriptInterface
    public void finish(final String encodedKey, final int status) {
        LogHelper.log("APaymentJSAPI finish: #encodedKey=" + encodedKey + " #status=" + status);

        if (svc.wappayUIWindow != null) {
            svc.wappayUIWindow.dismiss();
            svc.wappayUIWindow = null;
        }


        int ret = 3;
        if (encodedKey != null && ! encodedKey.isEmpty() && svc.verifyWebPayKey(encodedKey)) {

            switch (status) {
                case 0:
                    ret = 0;
                    break;
                case 1:
                    ret = 2;
                    break;
                case 2:
                    ret = 3;
                    break;
                case 3:
                    ret = 1;
                    break;
            }
        }

        svc.invokeCallback(ret);
    }

    /**
     * Passes the page's status straight through as the callback code, with no key check or
     * mapping.
     */
    @JavascriptInterface
    public void finishGashView(final int status) {
        LogHelper.log("finishGashView,status :" + status);
        svc.invokeCallback(status); // before the dismiss, whose reset() drops later callbacks
        if (svc.wappayUIWindow != null) {
            svc.wappayUIWindow.dismiss();
            svc.wappayUIWindow = null;
        }
    }

    /**
     * Needs svc.context to be an Activity; the cast throws otherwise.
     */
    @JavascriptInterface
    public String getConfig(String key) {
        return NPJSAPIManager.getInstance().getConifg((Activity) svc.context, key);
    }

    /**
     * Expects JSON with payCode, subPayCode, countryCode and callback; missing keys become empty
     * strings through optString, and malformed JSON is only logged, so no request is made.
     */
    @JavascriptInterface
    public void startWebPay(String jsonStr) {
        LogHelper.i("json = " + jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            final String payCode = jsonObject.optString("payCode");
            final String subPayCode = jsonObject.optString("subPayCode");
            final String countryCode = jsonObject.optString("countryCode");
            final String jsFunc = jsonObject.optString("callback");
            final String currency = NomOrderInfo.getCurrentcyType();

            JSONObject itemObject = new JSONObject();
            itemObject.put("code", NomOrderInfo.getProductId());
            itemObject.put("name", NomOrderInfo.getProductName());
            DecimalFormat df = new DecimalFormat("0.00");
            // getTotalFee is treated as minor units: 1999 becomes "19.99", and 500 becomes "5.00"
            // because of the 0.00 pattern.
            itemObject.put("price", df.format(NomOrderInfo.getTotalFee() / 100.0));
            final String item = itemObject.toString();
            LogHelper.log("payCode = " + payCode + "subPayCode = " + subPayCode + "countryCode = " + countryCode + "currency =" + currency + "item = " + item);
            IPW writer = new IPW();
            // The write order is the request layout: payCode, subPayCode, countryCode, currency,
            // then the item JSON.
            writer.writeUTF8WithULEB128Length(payCode);
            writer.writeUTF8WithULEB128Length(subPayCode);
            writer.writeUTF8WithULEB128Length(countryCode);
            writer.writeUTF8WithULEB128Length(currency);
            writer.writeUTF8WithULEB128Length(item);
            ComReq cq = new ComReq();
            cq.request(mContext, 7, false,
                    writer, NPSdkProtocol.CODA_PAY_REQ,
                    NPSdkProtocol.CODA_PAY_RESP, new IHttpListener() {
                        @Override
                        public void response(boolean result, IPR reader, String notes) {
                            LogHelper.log("result+++++" + "+++" + result);
                            if (result) {
                                // Reply layout: U16 code and UTF8 message always, then on code 0
                                // the transaction id and the server's order id.
                                int code = reader.readU16();
                                String msg = reader.readUTF8AsStringWithULEB128Length();

                                if (code == 0) {
                                    //请求成功
                                    notifyWeb(jsFunc);
                                    String txnId = reader.readUTF8AsStringWithULEB128Length();
                                    String orderId = reader.readUTF8AsStringWithULEB128Length();
                                    LogHelper.d("local order = " + NomOrderInfo.getOrderId() + "server order =" + orderId);
                                    LogHelper.i("webPay", "code = " + code + " msg=" + msg);
                                    // The hosted payment page for the transaction id is loaded
                                    // into the same WebView, replacing the page that called this
                                    // method.
                                    final String codaUrl = "https://sandbox.codapayments.com/airtime/begin?type=3&txn_id=" + txnId + "&browser_type=mobile-web";
                                    LogHelper.i("coda_url =" + codaUrl);
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            svc.getWebView().loadUrl(codaUrl);
                                        }
                                    });

                                } else {
                                    // A non-zero code shows the server's message as a toast.
                                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                    notifyWeb(jsFunc);
                                }
                            } else {
                                Toast.makeText(mContext, ResourceUtils.getString(mContext, "toastmsg_network_error"), Toast.LENGTH_SHORT).show();
                                LogHelper.log("get codapay txid failed");

                                notifyWeb(jsFunc);
                            }

                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void notifyWeb(String jsFunc) {

    }

    /**
     * Reads result from the JSON, defaulting to 3 when absent, and posts it to invokeCallback. The
     * window is dismissed before parsing, so malformed JSON leaves it closed with no callback
     * sent.
     */
    @JavascriptInterface
    public void finishWebPay(String jsonStr) {
        LogHelper.i("finishWebpay, jsonStr = " + jsonStr);
        if (svc.wappayUIWindow != null) {
            svc.wappayUIWindow.dismiss();
            svc.wappayUIWindow = null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int result = jsonObject.optInt("result", 3);
            final int finalPayResult = result;

            Handler handler = new Handler();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    svc.invokeCallback(finalPayResult);
                }
            });

            // Only a result of 0 records the chosen pay codes from ext under the
            // np_webpay_recent_* keys.
            if (finalPayResult == 0) {
                JSONObject extObject = jsonObject.optJSONObject("ext");
                if (extObject != null) {
                    String payCode = extObject.optString("payCode");
                    String subPayCode = extObject.optString("subPayCode");
                    String countryCode = extObject.optString("countryCode");
                    SharedPreferences sp = SharedPreferencesHelper.getSharedPreferences(mContext);
                    // apply() writes in the background; nothing is saved when no preferences
                    // object comes back.
                    if (sp != null) {
                        sp.edit()
                                .putString("np_webpay_recent_pay_type", payCode)
                                .putString("np_webpay_recent_sub_pay_type", subPayCode)
                                .putString("np_webpay_recent_pay_country", countryCode)
                                .apply();
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
