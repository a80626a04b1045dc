/*
 * Fetches payment configuration and wallet balance from the server through ComReq and reports
 * results to an NPInfoListener. getPayInfo stores the pay type through IUtils, copies per-type
 * parameters into the static fields of APfg and WXfg, and copies currency details into
 * CurrencyInfo, so later payment code reads that shared static state. Both requests send one empty
 * ULEB128-prefixed string and read their reply fields in a fixed order. Callbacks use code 0 for
 * success, 10 for a network error and 4 for any other failure.
 */
package com.netease.npsdk.protocol;

import android.app.Activity;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.pay.channel.APfg;
import com.netease.npsdk.pay.channel.WXfg;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取应用内支付参数
 */
public class PayInfoIml {
    private static final String WXPAY_MCHID = "mchid";
    private static final String WXPAY_APP_ID = "appid";
    private static final String WXPAY_APP_SECRET = "appkey";
    private static final String WXPAY_API_KEY = "apikey";
    private static final String WXPAY_CALLBACK_URL = "callbackurl";
    private static final String APAY_PARTNER = "partner";
    private static final String APAY_SELLER = "seller";
    private static final String APAY_RSA_PRI = "rsaprivate";
    private static final String APAY_RSA_PUB = "rsapublic";
    private static final String APAY_CALLBACK_URL = "callbackurl";
    private static final String CURRENCY_RATE = "payRate";
    private static final String CURRENCY_NAME = "currencyName";
    private static final String CURRENCY_BALANCE = "currencyBalance";
    /**
     * Created lazily by instance(); the method is synchronized so concurrent first calls produce a
     * single object.
     */
    private static PayInfoIml instance = null;

    /**
     * 获取单例
     */
    public static synchronized PayInfoIml instance() {
        if (instance == null) {
            instance = new PayInfoIml();
        }

        return instance;
    }

    /**
     * 获取应用内支付参数
     */
    public void getPayInfo(final Activity activity, final NPInfoListener callback) {
        // The request body is only an empty string with its ULEB128 length prefix.
        IPW json_bs = new IPW();
        json_bs.writeUTF8WithULEB128Length("");

        ComReq reqcom = new ComReq();

        reqcom.request(activity, 6, false, json_bs, NPSdkProtocol.GET_PAY_INFO_REQ, NPSdkProtocol.GET_PAY_INFO_RESP,
                new IHttpListener() {

                    @Override
                    public void response(boolean result, IPR pr, String message) {
                        LogHelper.log("getPayInfo: response result =  " + result);

                        // A failed exchange reports 10 when message is exactly "networkerror" and
                        // 4 otherwise, and it reads nothing from pr.
                        if (!result) {
                            if(message != null && message.equals("networkerror"))
                            {
                                callback.onCallBack(10, "连接失败，请检查你的网络设置");
                            }
                            else {
                                callback.onCallBack(4, "获取支付参数失败");
                            }
                            return;
                        }

                        // The first reply byte is a result code. Any value other than 0 stops
                        // before the rest of the reply is read.
                        int resultcode = pr.readU8();
                        LogHelper.log("getPayParams: #resultcode=" + resultcode);
                        if (resultcode != 0) {
                            if(message != null && message.equals("networkerror"))
                            {
                                callback.onCallBack(10, "连接失败，请检查你的网络设置");
                            }
                            else {
                                callback.onCallBack(4, "获取支付参数失败");
                            }
                            return;
                        }


                        // These reads must stay in this order: a U32 pay type, then the pay
                        // parameter JSON array, then the currency JSON object, with each string
                        // carrying a ULEB128 length.
                        long paytype = pr.readU32();
                        IUtils.setPayType(paytype);
                        //获取到不同的支付类型
                        String payparams = pr.readUTF8AsStringWithULEB128Length();
                        // Parsing runs before the callback. A JSON error inside it is caught and
                        // printed, and the callback still reports 0.
                        parsePayParams(payparams);

                        String currinfo = pr.readUTF8AsStringWithULEB128Length();
                        parseCurrInfo(currinfo);

                        // 支付参数含密钥, 不写入日志
                        LogHelper.log("getPayParams: #paytype=" + paytype + " #currencyInfo=" + currinfo);

                        // On success the listener receives the raw parameter string, not the
                        // parsed values.
                        callback.onCallBack(0,payparams);
                    }
                });
    }

    /**
     * 解析返回的支付参数
     */
    private void parsePayParams(String payParams) {
        // Expects a JSON array of objects, each with an integer paytype and a payparam string that
        // itself encodes a JSON object.
        try {
            // payType is declared outside the loop, so an element without paytype reuses the
            // previous element's type. For example, an element lacking paytype that follows one of
            // type 16 also fills WXfg.
            int payType = 0;
            JSONObject payJson;
            JSONArray payInfos = new JSONArray(payParams);
            for (int i = 0; i < payInfos.length(); i++) {
                JSONObject payInfoJB = payInfos.getJSONObject(i);
                if (payInfoJB.has("paytype")) {
                    payType = payInfoJB.getInt("paytype");
                }
                String payInfo = "";
                if (payInfoJB.has("payparam")) {
                    payInfo = payInfoJB.getString("payparam");
                }

                // An element with a missing or empty payparam changes nothing.
                if (!payInfo.isEmpty()) {
                    payJson = new JSONObject(payInfo);
                    // Only types 8 and 16 are handled, and other types are ignored. Each key
                    // present overwrites its static field, while absent keys keep their earlier
                    // values.
                    if (payType == 8) {//功能名：网页支付宝 支付类型：8
                        if (payJson.has(APAY_PARTNER)) {
                            APfg.PARTNER = payJson.getString(APAY_PARTNER);
                        }
                        if (payJson.has(APAY_SELLER)) {
                            APfg.SELLER = payJson.getString(APAY_SELLER);
                        }
                        if (payJson.has(APAY_RSA_PRI)) {
                            APfg.RSA_PRIVATE = payJson.getString(APAY_RSA_PRI);
                        }
                        if (payJson.has(APAY_RSA_PUB)) {
                            APfg.RSA_PUBLIC = payJson.getString(APAY_RSA_PUB);
                        }
                        if (payJson.has(APAY_CALLBACK_URL)) {
                            APfg.NOTIFY_URL = payJson.getString(APAY_CALLBACK_URL);
                        }
                    } else if (payType == 16) {//功能名：手机微信APP 支付类型：16
                        if (payJson.has(WXPAY_MCHID)) {
                            WXfg.MCHID = payJson.getString(WXPAY_MCHID);
                        }
                        if (payJson.has(WXPAY_APP_ID)) {
                            WXfg.APPID = payJson.getString(WXPAY_APP_ID);
                        }
                        if (payJson.has(WXPAY_APP_SECRET)) {
                            WXfg.APP_SECRET = payJson.getString(WXPAY_APP_SECRET);
                        }
                        if (payJson.has(WXPAY_API_KEY)) {
                            WXfg.APIKEY = payJson.getString(WXPAY_API_KEY);
                        }
                        if (payJson.has(WXPAY_CALLBACK_URL)) {
                            WXfg.NOTIFY_URL = payJson.getString(WXPAY_CALLBACK_URL);
                        }
                    }
                }

            }
        } catch (JSONException e) {
            // A JSON error ends the loop, and fields set from earlier elements stay set.
            e.printStackTrace();
        }
    }

    //解析返回的货币信息
    private void parseCurrInfo(String currInfo) {
        try {
            // Each currency key is optional; a missing key leaves the earlier CurrencyInfo value.
            // A parse error leaves any field not yet reached unchanged.
            JSONObject payJson = new JSONObject(currInfo);

            if (payJson.has(CURRENCY_NAME)) {
                CurrencyInfo.currencyName = payJson.getString(CURRENCY_NAME);
            }
            if (payJson.has(CURRENCY_BALANCE)) {
                CurrencyInfo.balance = payJson.getLong(CURRENCY_BALANCE);
            }
            if (payJson.has(CURRENCY_RATE)) {
                CurrencyInfo.payRate = payJson.getInt(CURRENCY_RATE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取钱包余额
     */
    public void getWalletBalance(final Activity activity, final NPInfoListener listener) {
        IPW json_bs = new IPW();
        json_bs.writeUTF8WithULEB128Length("");

        ComReq reqcom = new ComReq();

        // Uses the same request pattern as getPayInfo, with the wallet-balance ids.
        reqcom.request(activity, 2, false, json_bs, NPSdkProtocol.GET_WALLET_BALANCE_REQ,
                NPSdkProtocol.GET_WALLET_BALANCE_RESP,
                new IHttpListener() {
                    @Override
                    public void response(boolean result, IPR pr, String message) {
                        LogHelper.log("getWalletBalance: response result =  " + result);
                        // The failure text defaults to the pay-parameter message. Only a
                        // "networkerror" message replaces it, and that case uses code 10.
                        String msg = "获取支付参数失败";
                        if (!result) {
                            if (message != null && message.equals("networkerror")) {
                                msg = "连接失败，请检查你的网络设置";
                                listener.onCallBack(10, msg);
                            } else {
                                listener.onCallBack(4, msg);
                            }
                            return;
                        }

                        int resultcode = pr.readU8();
                        LogHelper.log("getWalletBalance: #resultcode=" + resultcode);
                        if (resultcode != 0) {
                            if (message != null && message.equals("networkerror")) {
                                msg = "连接失败，请检查你的网络设置";
                                listener.onCallBack(10, msg);
                            } else {
                                listener.onCallBack(4, msg);
                            }
                            return;
                        }

                        // The currency string is read only to move past it, because the U32
                        // balance follows it.
                        String currinfo = pr.readUTF8AsStringWithULEB128Length();
                        long chargebalance = pr.readU32();

                        // The balance reaches the listener as a decimal string; for example, 1500
                        // becomes "1500".
                        listener.onCallBack(0, String.valueOf(chargebalance));
                    }
                });
    }
}
