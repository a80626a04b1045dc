/*
 * Sends a command to the server as an HTTP request. The caller's IPW bytes are wrapped in a packet
 * with a header, version, tail and the command part. The packet is passed through XorCipher and
 * posted as the body of a DownloadTask queued on a shared HttpTask. The listener hears a failure
 * immediately if queuing fails or anything throws.
 */
package com.netease.nusdk.base;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.bridge.HttpTask;
import com.netease.nusdk.b.DownloadTask;
import com.netease.nusdk.packet.BaseHeader;
import com.netease.nusdk.packet.PacketWriter2;
import com.netease.nusdk.packet.RequestPart;
import com.netease.nusdk.packet.RequestTail;
import com.netease.nusdk.packet.VersionField;
import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.utils.XorCipher;

/**
 * ComReq类是与服务器端通信的Http代理类
 */
public class ComReq {

    /**
     * One HttpTask is kept per ComReq, and each call overwrites its listener and commandId.
     * Overlapping calls on the same instance therefore share the last caller's listener.
     */
    private HttpTask request = new HttpTask();

    /**
     * 请求
     *
     * @param ipw  请求数据
     * @param type 请求CMD
     * @param lis  从服务器收到回复后的回调接口
     */
    public void request(Context context, IPW ipw, int type, final int cmdType, IHttpListener lis) {
        final ByteWriter realIpw = new ByteWriter();
        final byte[] p = ipw.toByteArray();
        realIpw.write(p);
        try {
            request.listener = lis;
            request.commandId = cmdType;
            // Messages are added in this order: header, version, tail, then the request part, and
            // toBytes() lays them out in that order.
            PacketWriter2 packet = new PacketWriter2();
            packet.addMessage(new BaseHeader());
            packet.addMessage(new VersionField(Utils.bytesToString(NEChannelConst.VERSION)));
            packet.addMessage(new RequestTail());
            packet.addMessage(new RequestPart(type, realIpw));
            byte[] data = packet.toBytes();
            Utils.getRandom();
            byte[] encrypted = XorCipher.decrypt(data);
            String requestUrl = NEConst.orderUrl();
            // Command 462 removes every "order" substring from the URL, so a path such as
            // "order/pay" becomes "/pay".
            if (type == 462) {
                requestUrl = requestUrl.replace("order", "");
            }
            Log.e("NECommonHttpRequest", "requestUrl = " + requestUrl);
            DownloadTask task = new DownloadTask(new String(requestUrl), request.dataBuffer, request, Utils.getMainHandler());
            task.setValue(DownloadTask.BODY, encrypted);
            // A non-null result from addTask means the task was queued, and the response will come
            // through the HttpTask. Otherwise, or after an exception, the failure callback below
            // runs on the calling thread.
            if (request.taskManager.addTask(task, true) != null) {
                return;
            }
        } catch (Exception e) {

        }
        lis.response(false, null, "");
    }

}
