/*
 * Sends text, image and webpage messages to WeChat through a singleton IWXAPI. getInstance rebinds
 * the singleton to the application context and registers a new API object each time. The public
 * methods wrap their content in a media object and funnel through one five-argument share. That
 * method fills a WXMediaMessage, encodes an optional thumbnail, and sends a request whose scene
 * comes from the caller. The result is the boolean from sendReq, or false when WeChat is not
 * installed.
 */
package com.welsalix.tool.share.wx;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.welsalix.tool.NeshShareTool;
import com.welsalix.tool.utils.ResourceUtils;
import com.welsalix.tool.utils.ToolUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WeChatShareUtil {
	/**
	 * Rewritten by regToWx on every getInstance call from the string resource named wx_app_id.
	 */
	public static String APP_ID;

	private Context context;

	private static WeChatShareUtil weChatShareUtil;

	/**
	 * Minimum WeChat API level that supports sharing to the timeline
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	private WeChatShareUtil() {
	}

	private String mPkgName = "com.tencent.mm";

	public static WeChatShareUtil getInstance(Context context) {
		if (weChatShareUtil == null) {
			weChatShareUtil = new WeChatShareUtil();
		}
		// The earlier API object is unregistered before regToWx replaces it with a new one.
		if (weChatShareUtil.api != null) {
			weChatShareUtil.api.unregisterApp();
		}
		// The application context is kept instead of the caller's, so the singleton does not hold
		// on to an activity.
		weChatShareUtil.context = context.getApplicationContext();
		weChatShareUtil.regToWx();
		return weChatShareUtil;
	}

	private IWXAPI api;

	private void regToWx() {
		APP_ID = ResourceUtils.getString(context, "wx_app_id");
		api = WXAPIFactory.createWXAPI(context, APP_ID, true);
		// 将应用的appId注册到微信
		api.registerApp(APP_ID);
	}

	/**
	 * 分享文字
	 */
	public boolean shareText(String text, int scene) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		// Through the three-argument overload, the text also becomes the message description, with
		// no title and no thumbnail.
		return share(textObj, text, scene);
	}

	// 分享图片
	public boolean sharePic(Bitmap bitmap, int scene) {
		WXImageObject imgObj = null;
		// A non-empty thumbnail path from the shared content is sent by path. Otherwise the
		// bitmap's pixels are embedded in the image object.
		if (!TextUtils.isEmpty(NeshShareTool.getInstance(context).getShareContent().getThumbmail())) {
			imgObj = new WXImageObject();
			imgObj.setImagePath(NeshShareTool.getInstance(context).getShareContent().getThumbmail());
		} else {
			imgObj = new WXImageObject(bitmap);
		}

		// 设置缩略图
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 60, 60, true);
		bitmap.recycle();
		return share(imgObj, thumbBmp, scene);
	}

	/**
	 * 分享网页
	 */
	public boolean shareUrl(String webpageUrl, String title, Bitmap bitmap, String description, int type) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		return share(webpage, title, bitmap, description, type);
	}

	/**
	 * 分享图片
	 */
	private boolean share(WXMediaMessage.IMediaObject mediaObject, Bitmap thumb, int type) {
		// Passes null for both title and description, so only the thumbnail is added to the
		// message.
		return share(mediaObject, null, thumb, null, type);
	}

	private boolean share(WXMediaMessage.IMediaObject textObj, String desc, int type) {
		return share(textObj, null, null, desc, type);
	}

	/***
	 * 发送分享请求到微信，未安装微信时返回 false
	 * 
	 * @param objWithTextOrPic
	 * @param title
	 * @param bitmap
	 * @param description
	 * @param type
	 * @return
	 */
	private boolean share(WXMediaMessage.IMediaObject objWithTextOrPic, String title, Bitmap bitmap, String description, int type) {
		if (!ToolUtils.isInstall(context, mPkgName)) {
			return false;
		}
		WXMediaMessage msg = new WXMediaMessage(objWithTextOrPic);
		// A null title, description or bitmap leaves the matching message field unset.
		if (title != null) {
			msg.title = title;
		}
		if (description != null) {
			msg.description = description;
		}
		if (bitmap != null) {
			byte[] thumbDataByteArray = bmpToByteArray(bitmap, true);
			msg.thumbData = thumbDataByteArray;
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id; for example, a send at
		// 1000 ms gets "1000".
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = type;
		return api.sendReq(req);
	}

	public boolean isSupportWX() {
		// Returns true when the installed WeChat reports an API level at or above the timeline
		// minimum.
		return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
	}

	private byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// The image is encoded as PNG, which is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bitmap.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
