/*
 * Creates a server order before payment. createOrder shows a non-cancelable progress dialog,
 * builds a packet from a header, optional extra parameters, the order body, the version and a
 * tail, passes it through XorCipher.decrypt and queues it. onDownloadTaskStatusChanged later
 * decodes the reply from the one buffer shared by every task of this instance. Both outcomes go
 * through afterSuccess or afterFailed, which dismiss the dialog and notify the stored DoAfter
 * callback.
 */
package com.netease.nusdk.bridge;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.DoAfter;
import com.netease.nusdk.base.NEChannelConst;
import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.base.NEOrder;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.b.DownloadTask;
import com.netease.nusdk.net.ScheduledTask;
import com.netease.nusdk.b.TaskListener;
import com.netease.nusdk.b.TaskManager;
import com.netease.nusdk.b.TaskState;
import com.netease.nusdk.packet.BaseHeader;
import com.netease.nusdk.packet.OrderBody;
import com.netease.nusdk.packet.OrderField;
import com.netease.nusdk.packet.OrderResult;
import com.netease.nusdk.packet.PacketWriter2;
import com.netease.nusdk.packet.ParamEntries;
import com.netease.nusdk.packet.ParseResult;
import com.netease.nusdk.packet.RequestTail;
import com.netease.nusdk.packet.ResponseDecoder;
import com.netease.nusdk.packet.VersionField;
import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.XorCipher;
import com.netease.nusdk.utils.Utils;

import java.util.Map;
import java.util.Set;

public final class OrderCreator implements TaskListener, DoAfter {
	private TaskManager taskManager;
	private ProgressDialog progressDialog;
	private ByteWriter buffer;
	private DoAfter callback;
	private PayInfo payInfo;
	private String tag;

	public OrderCreator() {

		taskManager = new TaskManager();
		buffer = new ByteWriter();
		tag = "NUSDK_NEOrderCreator";
	}

	public final void createOrder(Context ctx, DoAfter callback, PayInfo payInfo, String requestNo, String callbackInfo, Map addParams) {

		Log.d(tag, "start to createOrder. PayInfo: itemName = " + payInfo.itemName + "unitPrice = " + payInfo.unitPrice + "defaultCount = " + payInfo.defaultCount + "callbackUrl = " + payInfo.callbackUrl + "callbackInfo = " + payInfo.callbackInfo);
		// The dialog is created before any step that can fail, because every failure path ends in
		// afterFailed, which dismisses it.
		this.progressDialog = new ProgressDialog(ctx);
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();

		// Each call overwrites callback and payInfo, so one instance serves one order at a time
		// and reports to the most recent caller.
		this.callback = callback;
		this.payInfo = payInfo;
		try {
			PacketWriter2 pw = new PacketWriter2();
			pw.addMessage(new BaseHeader());
			boolean flag = true;

			// 附加参数
			if (addParams != null) {
				ParamEntries pe = new ParamEntries();
				Set<Map.Entry> entryset = addParams.entrySet();
				for (Map.Entry entry : entryset) {

					// Keys must be Integer and values String; any other type throws
					// ClassCastException, which the catch turns into afterFailed. Each entry adds
					// one to count and writes its key as a short, then its value, with null
					// written as an empty string.
					int k = (Integer) entry.getKey();
					String v = (String) entry.getValue();
					++pe.count;

					ByteWriter writer = pe.getBuffer();

					writer.writeShort(k);

					if (v == null)
						v = "";
					writer.writeString(v, 2);
				}
				pw.addMessage(pe);
			}

			pw.addMessage(new OrderBody(payInfo, requestNo, callbackInfo));
			pw.addMessage(new VersionField(Utils.bytesToString(NEChannelConst.VERSION)));
			pw.addMessage(new RequestTail());
			byte[] msg = pw.toBytes();
			Utils.getRandom();
			msg = XorCipher.decrypt(msg);

			DownloadTask downloadTask = new DownloadTask(NEConst.orderUrl(), buffer, this, Utils.getMainHandler());

			downloadTask.setRequestBody(DownloadTask.BINARY_BODY, msg);

			// A null result means the task was not scheduled, and control falls through to
			// afterFailed. Otherwise the method returns, and the reply arrives later through
			// onDownloadTaskStatusChanged.
			ScheduledTask task = taskManager.addTask(downloadTask, true);

			// Logs false when the task was scheduled and true when addTask returned null, because
			// flag is always true.
			Log.e(tag, "createOrderAndDo downloadTask: " + (task != null ? false : flag));

			Log.e(tag, "createOrderAndDo NEConst.ORDER_URL: " + NEConst.ORDER_URL);

			if (task != null) {
				return;
			}

		} catch (Exception e) {
			Log.e(tag, "createOrderAndDo catch exception: " + e.toString());
		}

		Log.e(tag, "createOrderAndDo NEConst.ORDER_URL: " + NEConst.ORDER_URL);

		afterFailed("createOrderAndDo failed.", null);
	}

	@Override
	public final void afterFailed(String extraData, Exception e) {

		this.progressDialog.dismiss();
		this.progressDialog = null;

		Log.e(tag, "afterFailed");

		this.callback.afterFailed(extraData, e);
	}

	@Override
	public final void afterSuccess(NEOrder neorder) {

		this.progressDialog.dismiss();
		this.progressDialog = null;

		Log.d(tag, "afterSuccess orderid = " + neorder.orderId);

		// The pay callback is optional; when present, it receives the order id before the DoAfter
		// callback receives the order.
		if (this.payInfo.payCallback != null) {

			this.payInfo.payCallback.onOderNo(neorder.orderId);
		}

		this.callback.afterSuccess(neorder);
	}

	@Override
	public final void onDownloadTaskStatusChanged(TaskState downloadTaskState) {

		Log.d(tag, "onDownloadTaskStatusChanged status = " + downloadTaskState.toString());

		// Started means the request is still running. Canceled, Error and Stopped each fail the
		// order, any other state except Finished is ignored, and Finished goes on to decode the
		// reply.
		if ((downloadTaskState == TaskState.Started)) {
			return;
		}

		if ((downloadTaskState == TaskState.Canceled)) {
			afterFailed("onDownloadTaskStatusChanged not started.", null);
			return;
		}

		if ((downloadTaskState == TaskState.Error)) {
			afterFailed("onDownloadTaskStatusChanged not started.", null);
			return;
		}

		if ((downloadTaskState == TaskState.Stopped)) {
			afterFailed("onDownloadTaskStatusChanged not started.", null);
			return;
		}

		if ((downloadTaskState != TaskState.Finished)) {
			return;
		}

		ParseResult protocolData = null;
		try {

			// OrderField is registered under key 3, the same key read back below.
			byte[] byteBuffer = XorCipher.decryptCopy(this.buffer.toByteArray());
			ResponseDecoder decode = new ResponseDecoder();

			decode.register(3, new OrderField());
			protocolData = decode.decode(byteBuffer);

			if (protocolData != null) {

				OrderResult orderData = (OrderResult) protocolData.get(3);
				// Status 0 yields success carrying orderData.orderId. A missing entry, or a status
				// other than 0 and 2 (for example 1), falls to the generic order-creation failure.
				if ((orderData != null) && (orderData.status == 0)) {

					NEOrder neorder = new NEOrder();
					neorder.orderId = orderData.orderId;
					afterSuccess(neorder);
				} else if ((orderData != null) && orderData.status == 2) {
					// status 2: payment is closed

					afterFailed("支付已关闭", null);
				} else
					afterFailed("创建订单失败", null);
			} else {

				afterFailed("onDownloadTaskStatusChanged protocolData is null.", null);
			}

		} catch (Throwable e) {

			// Catching Throwable means decode errors, or a wrong type stored under key 3, also end
			// in afterFailed.
			Log.d(tag, e.toString());
			afterFailed("onDownloadTaskStatusChanged catch exception.", null);
		}
	}
}
