/*
 * Builds the ORDER_INFO chunk by writing a fixed sequence of order and user fields straight into
 * the packet writer inside the constructor, so the chunk is complete as soon as it exists. Both
 * constructors write the same field order. One takes the order from the static NomOrderInfo and
 * the other from an OrderInfo passed in, while the user id and extend value always come from
 * UserInfo.
 */
package com.netease.npsdk.protocol;

import android.content.Context;

import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

/*
 * 订单信息块, 依次写入: 时间戳(毫秒), productName, totalFee, userId, extend,
 * orderId, callbackUrl, orderType, callbackInfo, gameId, productId, currentcyType
 */
public class OrderInfoChunkBuilder extends PacketWriterChunkBuilder {
    private static final int TAG = NPSdkProtocol.ORDER_INFO;

    /**
     * 使用NomOrderInfo中的订单信息
     */
    public OrderInfoChunkBuilder(Context context) {
        super(TAG);
        LogHelper.log("OrderInfo+++3++++++" + NomOrderInfo.getOrderId());
        PacketWriter pw = getPacketWriter();

        // The timestamp is taken when the chunk is built, not when the order was made. The fields
        // after it must keep the order listed above the class.
        pw.writeU64(System.currentTimeMillis());//时间戳(毫秒)
        pw.writeUTF8WithULEB128Length(NomOrderInfo.getProductName());
        // The (int) cast narrows the fee before it is written as four bytes.
        pw.writeU32((int) NomOrderInfo.getTotalFee());
        pw.writeU64(UserInfo.getUserId());
        pw.writeUTF8WithULEB128Length(UserInfo.getExtend());
        pw.writeUTF8WithULEB128Length(NomOrderInfo.getOrderId());
        pw.writeUTF8WithULEB128Length(NomOrderInfo.getCallbackUrl());
        pw.writeU8(NomOrderInfo.getOrderType());
        pw.writeUTF8WithULEB128Length(NomOrderInfo.getCallbackInfo());
        pw.writeU64(NomOrderInfo.getGameId());
        pw.writeUTF8WithULEB128Length(NomOrderInfo.getProductId());
        pw.writeUTF8WithULEB128Length(NomOrderInfo.getCurrentcyType());
    }

    /**
     * 使用传入的订单信息
     */
    public OrderInfoChunkBuilder(Context context, OrderInfo orderInfo) {
        super(TAG);
        // orderInfo must be non-null, because this log call dereferences it before anything is
        // written.
        LogHelper.log("OrderInfo+++4++++++" + orderInfo.getOrderId());
        PacketWriter pw = getPacketWriter();

        pw.writeU64(System.currentTimeMillis());//时间戳(毫秒)
        pw.writeUTF8WithULEB128Length(orderInfo.getProductName());
        pw.writeU32((int) orderInfo.getTotalFee());
        pw.writeU64(UserInfo.getUserId());
        pw.writeUTF8WithULEB128Length(UserInfo.getExtend());
        pw.writeUTF8WithULEB128Length(orderInfo.getOrderId());
        pw.writeUTF8WithULEB128Length(orderInfo.getCallbackUrl());
        pw.writeU8(orderInfo.getOrderType());
        pw.writeUTF8WithULEB128Length(orderInfo.getCallbackInfo());
        pw.writeU64(orderInfo.getGameId());
        pw.writeUTF8WithULEB128Length(orderInfo.getProductId());
        pw.writeUTF8WithULEB128Length(orderInfo.getCurrentcyType());
    }


    /**
     * Left empty because both constructors already write the whole body.
     */
    @Override
    public void buildContent() {
    }
}
