/*
 * Builds a login packet from a header, the LoginInfo body, the version string and a tail, and
 * passes the bytes through XorCipher.decrypt. It then queues them as a binary request body to
 * NEConst.orderUrl() on the dispatcher's TaskManager. Status callbacks go to the LoginDispatcher,
 * and the response is written into the ByteWriter created inside run().
 */
package com.netease.nusdk.bridge;

import com.netease.nusdk.b.DownloadTask;
import com.netease.nusdk.base.LoginInfo;
import com.netease.nusdk.base.NEChannelConst;
import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.packet.BaseHeader;
import com.netease.nusdk.packet.LoginBody;
import com.netease.nusdk.packet.PacketWriter2;
import com.netease.nusdk.packet.RequestTail;
import com.netease.nusdk.packet.VersionField;
import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.XorCipher;
import com.netease.nusdk.utils.Utils;

final class LoginRequestTask implements Runnable {
	private LoginDispatcher owner;
	private final LoginInfo loginInfo;

	LoginRequestTask(LoginDispatcher owner, LoginInfo loginInfo) {
		this.owner = owner;
		this.loginInfo = loginInfo;
	}

	@Override
	public final void run() {

		// Any Exception from building, transforming or queuing ends the task, and nothing is
		// reported to the dispatcher.
		try {
			ByteWriter bytebuffer = new ByteWriter();
			PacketWriter2 pw = new PacketWriter2();
			pw.addMessage(new BaseHeader());
			pw.addMessage(new LoginBody(loginInfo));
			pw.addMessage(new VersionField(Utils.bytesToString(NEChannelConst.VERSION)));
			pw.addMessage(new RequestTail());
			byte[] msg = pw.toBytes();
			Utils.getRandom();
			msg = XorCipher.decrypt(msg);
			DownloadTask downloadTask = new DownloadTask(NEConst.orderUrl(), bytebuffer, owner, Utils.getMainHandler());

			downloadTask.setRequestBody(DownloadTask.BINARY_BODY, msg);
			owner.taskManager.addTask(downloadTask, true);

		} catch (Exception e) {
		}
	}
}
