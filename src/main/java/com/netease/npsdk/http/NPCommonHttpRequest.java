/*
 * Sends SDK protocol requests as an HTTP POST and turns the reply into an IPR reader for an
 * IHttpListener. request() packs chunks with ProtocolRequestBuilder, encodes the content with
 * NPSDK.NPEncode and puts the head in front. It posts these bytes through a DownloadService task
 * that writes its response into responseWriter and reports status back to this object.
 * onDownloadTaskStatusChanged then passes the raw reply, or one parsed chunk, to the listener.
 */
package com.netease.npsdk.http;

import android.content.Context;
import android.util.Log;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.code.NPSDK;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.protocol.ProtocolRequestBuilder;
import com.netease.npsdk.utils.ByteChunk;
import com.netease.npsdk.utils.ByteChunkBuilder;
import com.netease.npsdk.utils.ByteChunkParser;
import com.netease.npsdk.utils.ChunkBuilder;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketWriter;

import java.net.ProtocolException;
import java.util.ArrayList;

/**
 *
 * HTTP请求
 */
public class NPCommonHttpRequest implements IDownloadTaskStatusListener {

    private DownloadService downloadService = new DownloadService();

    /**
     * Download destination for tasks created here; the Finished branch reads the reply bytes from
     * it.
     */
    private PacketWriter responseWriter = new PacketWriter();
    private IHttpListener listener;
    private int respChunkType;
    private boolean mMultiReq = false;

    /**
     *
     * 多个chunk的http请求
     *
     * @param context
     * @param chunklist
     * @param reqChunkType
     * @param respChunkType
     * @param listener
     */
    public void request(Context context, boolean multi, ArrayList<ChunkBuilder> chunklist,
                        int reqChunkType, int respChunkType, IHttpListener listener) {
        // Listener, response type and mode are kept in fields, so a later request on the same
        // instance replaces them for any request still pending.
        mMultiReq = multi;
        if (reqChunkType == NPSdkProtocol.GET_GAME_LIST_REQ || reqChunkType == NPSdkProtocol.GET_LOGIN_INFO_REQ ||
                reqChunkType == NPSdkProtocol.GET_ALL_GIFT_INFO_REQ || reqChunkType == NPSdkProtocol.GET_INFORMATION_REQ ||
                reqChunkType == NPSdkProtocol.GET_INFO_DETAILS_REQ) {
            // 这些请求不做特殊处理
        }
        try {
            this.listener = listener;
            this.respChunkType = respChunkType;

            ProtocolRequestBuilder requestBuilder = new ProtocolRequestBuilder();
            for (ChunkBuilder chunkBuilder : chunklist) {
                requestBuilder.addChunk(chunkBuilder);
            }
            byte[] content = requestBuilder.toContentByteArray();
            // The head is built from the length of the unencoded content, e.g. 120 for 120 content
            // bytes, whatever size NPEncode produces.
            byte[] head = requestBuilder.toHeadByteArray(content.length);
            byte[] data = NPSDK.NPEncode(content);

            PacketWriter packet = new PacketWriter();
            packet.write(head);
            packet.write(data);

            //接口请求地址
            String requestUrl;
            // Only PUSH_TOKEN_REQ uses the push token URL; every other type goes to the default
            // server URL.
            if (reqChunkType == NPSdkProtocol.PUSH_TOKEN_REQ) {
                requestUrl = NPConst.PUSH_TOKEN_URL;
            } else {
                //默认请求服务器地址
                requestUrl = NPConst.REQUEST_SERVER_URL;
            }
            //Http请求的Post定义请求和响应
            DownloadTaskDefinition downloadTaskDefinition = new DownloadTaskDefinition(
                    requestUrl,
                    responseWriter,
                    this,
                    IUtils.getMainHandler());
            //设置Post请求的参数
            downloadTaskDefinition.setParameter(DownloadTaskDefinition.PARAM_DATA, packet.toByteArray());

            // A non-null task means the request was handed off and the result comes through
            // onDownloadTaskStatusChanged; a null task or any exception falls through to an
            // immediate failure response.
            IDownloadTask downloadTask = downloadService.createTask(downloadTaskDefinition, true);
            if (downloadTask != null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        listener.response(false, null, "");
    }

    /**
     *
     * 单个chunk的http请求
     *
     * @param context
     * @param pw
     * @param reqChunkType
     * @param respChunkType
     * @param listener
     */
    public void request(Context context, boolean multi, PacketWriter pw, int reqChunkType, int respChunkType, IHttpListener listener) {
        ArrayList<ChunkBuilder> chunklist = new ArrayList<ChunkBuilder>();
        // Wraps the single payload as one chunk of the request type, then uses the list version.
        ByteChunkBuilder byteChunkBuilder = new ByteChunkBuilder(reqChunkType, pw);
        chunklist.add(byteChunkBuilder);
        request(context, multi, chunklist, reqChunkType, respChunkType, listener);

    }

    @Override
    public void onDownloadTaskStatusChanged(IDownloadTask task, DownloadTaskStatus status, Object arg) {
        LogHelper.log("NPCommonHttpRequest status:" + status);

        if (listener == null) {
            Log.e("", "onDownloadTaskStatusChanged listener == null");
            return;
        }
        // Started is ignored; Canceled, Error and Stopped all report failure with "networkerror".
        switch (status) {
            case Started:
                break;
            case Canceled:
            case Error:
            case Stopped:
                listener.response(false, null, "networkerror");
                break;
            case Finished:
                byte[] data = responseWriter.toByteArray();
                // In multi mode the whole reply is passed on unparsed; otherwise only the chunk of
                // respChunkType is extracted.
                if (mMultiReq) {
                    //直接得到返回的包数据
                    IPR protocolReader = new IPR(data);
                    listener.response(true, protocolReader, "");
                } else {
                    //处理返回的ChunkData
                    ProtocolParser protocolParser = new ProtocolParser();
                    ByteChunkParser byteChunkParser = new ByteChunkParser(respChunkType);
                    protocolParser.addChunkParser(respChunkType, byteChunkParser);
                    try {
                        ProtocolData protocolData = protocolParser.parse(data);

                        if (protocolData != null) {

                            // The cast relies on the ByteChunkParser registered above for
                            // respChunkType having produced this entry.
                            ByteChunk byteChunk = (ByteChunk) protocolData.get(respChunkType);
                            if (byteChunk != null && byteChunk.w != null) {

                                IPR protocolReader = new IPR(byteChunk.w.toByteArray());
                                listener.response(true, protocolReader, "");
                                // break leaves the switch, so the failure call below runs only
                                // when parsing throws or the chunk or its data is missing.
                                break;
                            }
                        }
                    } catch (ProtocolException e) {
                        e.printStackTrace();
                    }
                    listener.response(false, null, "");
                }
                break;
        }
    }
}
