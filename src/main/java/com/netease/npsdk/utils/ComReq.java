/*
 * Assembles the chunk list for one server request and hands it to NPCommonHttpRequest together
 * with the request and response types and the multi flag. The overloads differ only in how the
 * list starts: from the mask bits or from a caller's list. A PacketWriter body is wrapped into a
 * ByteChunkBuilder typed reqType.
 */
package com.netease.npsdk.utils;

import android.content.Context;

import com.netease.npsdk.http.NPCommonHttpRequest;
import com.netease.npsdk.protocol.BaseInfoChunkBuilder;
import com.netease.npsdk.protocol.DeviceInfoChunkBuilder;
import com.netease.npsdk.protocol.OrderInfoChunkBuilder;

import java.util.ArrayList;

/**
 * 向服务器发送一个请求: 先是掩码选中的公共块 (1 设备信息, 2 基本信息, 4 订单信息), 最后是类型为
 * reqType 的请求内容块。结果在主线程回调给 IHttpListener, 传输失败时为 (false, null, "networkerror")。
 */
public class ComReq {

	public static final int MASK_DEVICE_INFO = 1;
	public static final int MASK_BASE_INFO = 2;
	public static final int MASK_ORDER_INFO = 4;

	public void request(Context context, int mask, boolean multi, PacketWriter body, int reqType, int respType,
			IHttpListener listener) {
		// The cast selects the ChunkBuilder overload. The body chunk takes reqType as its chunk
		// type.
		request(context, mask, multi, (ChunkBuilder) new ByteChunkBuilder(reqType, body), reqType, respType, listener);
	}

	public void request(Context context, int mask, boolean multi, ChunkBuilder body, int reqType, int respType,
			IHttpListener listener) {
		ArrayList<ChunkBuilder> chunks = new ArrayList<ChunkBuilder>();
		// The order is fixed whatever the bits: device info, then base info, then order info, then
		// the body. Mask 6 therefore sends base info, order info and the body.
		if ((mask & MASK_DEVICE_INFO) != 0)
			chunks.add(new DeviceInfoChunkBuilder());
		if ((mask & MASK_BASE_INFO) != 0)
			chunks.add(new BaseInfoChunkBuilder());
		if ((mask & MASK_ORDER_INFO) != 0)
			chunks.add(new OrderInfoChunkBuilder(context));
		chunks.add(body);
		new NPCommonHttpRequest().request(context, multi, chunks, reqType, respType, listener);
	}

	public void request(Context context, ArrayList<ChunkBuilder> chunks, boolean multi, PacketWriter body, int reqType,
			int respType, IHttpListener listener) {
		// Copied so the body chunk is not appended to the caller's list.
		ArrayList<ChunkBuilder> all = new ArrayList<ChunkBuilder>(chunks);
		all.add(new ByteChunkBuilder(reqType, body));
		new NPCommonHttpRequest().request(context, multi, all, reqType, respType, listener);
	}
}
