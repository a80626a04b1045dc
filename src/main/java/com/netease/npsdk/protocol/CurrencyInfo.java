/*
 * Holds the game currency's name, balance and rate as process-wide statics, and pays the current
 * order with that currency. payCurrency writes a one-field body, hands it to ComReq together with
 * the request and response types, and decodes the reply inside the IHttpListener, ending in a
 * single paySuccess or payFail call. The order id reported on success comes from NomOrderInfo, so
 * that order must already be set before paying.
 */
package com.netease.npsdk.protocol;

import android.app.Activity;

import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;

/**
 * 游戏币(齿轮)信息: 名称, 余额, 兑换比例 (由 GET_PAY_INFO 的应答填入), 以及用它支付。
 */
public class CurrencyInfo {

    public static String currencyName;
    public static long balance;
    public static int payRate;

    private static CurrencyInfo instance;

    /**
     * Created lazily on the first call. The object has no instance fields, so the singleton
     * carries only payCurrency.
     */
    public static CurrencyInfo instance() {
        if (instance == null) {
            instance = new CurrencyInfo();
        }
        return instance;
    }

    /**
     * PAY_CURRENCY_REQ with the device, base and order chunks and an empty UTF8 body; the reply is
     * U8 result (0 = paid), UTF8 message.
     */
    public void payCurrency(Activity activity, final NPPayListener listener) {
        IPW body = new IPW();
        body.writeUTF8WithULEB128Length("");
        new ComReq().request(activity, 7, false, body, NPSdkProtocol.PAY_CURRENCY_REQ,
                NPSdkProtocol.PAY_CURRENCY_RESP, new IHttpListener() {
                    @Override
                    public void response(boolean ok, IPR reader, String message) {
                        // With no listener the request is still sent, but its reply is dropped.
                        if (listener == null) {
                            return;
                        }
                        if (!ok) {
                            // A transport failure is reported with code 3 and the message that
                            // came with the response.
                            listener.payFail(3, message);
                            return;
                        }
                        // The fields are read in reply order, result first and then message;
                        // reading them in any other order would misparse the reply.
                        int result = reader.readU8();
                        String msg = reader.readUTF8AsStringWithULEB128Length();
                        if (result == 0) {
                            listener.paySuccess(NomOrderInfo.getOrderId());
                        } else {
                            // A refusal from the server also uses code 3, so callers can tell it
                            // apart from a transport failure only by its message.
                            listener.payFail(3, msg);
                        }
                    }
                });
    }
}
