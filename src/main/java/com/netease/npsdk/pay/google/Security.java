/*
 * Sends a purchase's signed data to the game server for verification and reports the verdict
 * through a BusinessCallback. The request carries device, base and order chunks, plus a payload
 * holding the signed JSON, its signature and the product type. The order comes from the
 * GoogleConfigs cache when it matches the SKU; otherwise a new OrderInfo is sent. When the server
 * answers and the cached order was the one sent, that cache slot is reset. The boolean return only
 * says whether a request was sent; the verdict arrives only through the callback.
 */
package com.netease.npsdk.pay.google;

import android.content.Context;
import android.text.TextUtils;

import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.protocol.BaseInfoChunkBuilder;
import com.netease.npsdk.protocol.DeviceInfoChunkBuilder;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.OrderInfoChunkBuilder;
import com.netease.npsdk.sh.tool.BusinessCallback;
import com.netease.npsdk.sh.tool.BusinessResult;
import com.netease.npsdk.utils.ChunkBuilder;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;

import java.util.ArrayList;

public class Security {
    private static final String TAG = "Billing";

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    public static boolean verifyPurchase(final Context context, final String SKU, final int productType, String signedData, String signature, final BusinessCallback callback) {
        LogHelper.log(TAG,"GooglePayVerifyReq=============>");
        // Returns false without invoking the callback, so a caller that waits only on the callback
        // gets no result in this case.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            LogHelper.log(TAG, "Purchase verification failed: missing data.");
            return false;
        }

        // Payload order: signed JSON, then signature, each length-prefixed with ULEB128, then a
        // 16-bit type that is 2 for subscriptions and 1 for anything else.
        final IPW payload = new IPW();
        payload.writeUTF8WithULEB128Length(signedData);
        payload.writeUTF8WithULEB128Length(signature);

        if(productType == 2)
        {
            payload.writeU16(2);
        }
        else
        {
            payload.writeU16(1);
        }

        ComReq comReq = new ComReq();
        ArrayList<ChunkBuilder> chunkList = new ArrayList<>();
        DeviceInfoChunkBuilder deviceInfoChunkBuilder = new DeviceInfoChunkBuilder();
        chunkList.add(deviceInfoChunkBuilder);
        BaseInfoChunkBuilder baseInfoChunkBuilder = new BaseInfoChunkBuilder();
        chunkList.add(baseInfoChunkBuilder);

        // The cached order for this type is kept only if it has an order id and its product equals
        // SKU; otherwise a new OrderInfo goes out with this purchase.
        OrderInfo orderInfo = GoogleConfigs.getInstance(context).getOrderFromCache(productType);

        //If no matching order is cached, a new OrderInfo instance is generated
        if(orderInfo != null && !TextUtils.isEmpty(orderInfo.getOrderId())) {
            if (!SKU.equals(orderInfo.getProductId()) ) {
                LogHelper.log(TAG, "preRequest product not equal, productId = " + SKU + " getProductId = " + orderInfo.getProductId());
                orderInfo = new OrderInfo();
            }else{
                LogHelper.log(TAG, "preRequest productId is equal");
            }
        }else{
            LogHelper.log(TAG, "preRequest orderInfo is null");
            orderInfo = new OrderInfo();

        }

        // Captured for the response callback, which must compare against the order that was
        // actually sent.
        final OrderInfo finalOrderInfo = orderInfo;
        OrderInfoChunkBuilder orderInfoChunkBuilder = new OrderInfoChunkBuilder(context,orderInfo);
        chunkList.add(orderInfoChunkBuilder);
        LogHelper.log(TAG,"productType:" + productType);
        LogHelper.log(TAG,"orderInfo: "+orderInfo.toJsonString());
        LogHelper.log(TAG,"SKU = " + SKU);

        comReq.request(context, chunkList, false, payload, NPSdkProtocol.GOOGLEPAY_VERIFY_REQ, NPSdkProtocol.GOOGLEPAY_VERIFY_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR reader, String msg) {
                LogHelper.log("result++++++++"+result);
                if (result) {
                    // The reply is an unsigned byte code, where 0 means verified, followed by a
                    // length-prefixed message; they must be read in this order.
                    final int code = reader.readU8();
                    final String msg1 = reader.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("code++++++++"+code);
                    LogHelper.log("msg++++++++++"+msg1);

                    //If the request succeeds and the product matches, the cached order is cleared
                    if(finalOrderInfo != null && !TextUtils.isEmpty(finalOrderInfo.getProductId())) {
                        if (!SKU.equals(finalOrderInfo.getProductId()) ) {
                            LogHelper.log(TAG, "request product not equal, productId = " + SKU + " getProductId = " + finalOrderInfo.getProductId());
                        }else{
                            LogHelper.log(TAG, "request productId is equal");
                            GoogleConfigs.getInstance(context).addOrderToCache("",productType);
                        }
                    }else{
                        LogHelper.log(TAG, "request orderInfo is null");
                    }
                    // Any non-zero code becomes OTHER_ERROR, whatever the message says.
                    callback.onResult(new BusinessResult(code == 0 ? BusinessResult.BUSINESS_SUCCESS : BusinessResult.OTHER_ERROR));

                } else {
                    // A transport failure with the message "networkerror" becomes NETWORK_ERROR so
                    // callers can tell it apart; any other failure becomes OTHER_ERROR.
                    if(msg!=null && msg.equals("networkerror")) {
                        callback.onResult(new BusinessResult(BusinessResult.NETWORK_ERROR));
                    }
                    else{
                        callback.onResult(new BusinessResult(BusinessResult.OTHER_ERROR));
                    }
                }

            }
        });
        return true;
    }



}
