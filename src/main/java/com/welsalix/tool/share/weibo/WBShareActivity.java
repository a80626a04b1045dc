/*
 * Runs a Weibo share as a short-lived activity. onCreate checks that the Weibo app is installed,
 * sets up the SDK with the app key from resources, and builds a WeiboMultiMessage from the
 * ShareContent held by NeshShareTool according to its share type. Every message goes out through
 * the one share helper. The SDK's result returns through onActivityResult into the three
 * WbShareCallback methods, and each of them reports to the optional listener and finishes. Coming
 * back to the activity after any pause also ends it and reports onFinish.
 */
package com.welsalix.tool.share.weibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.welsalix.tool.BaseActivity;
import com.welsalix.tool.NeshShareTool;
import com.welsalix.tool.R;
import com.welsalix.tool.share.ShareContent;
import com.welsalix.tool.utils.ResourceUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WBShareActivity extends BaseActivity implements WbShareCallback {
	public static final String REDIRECT_URL = "http://www.sina.com";

	/**
	 * Scope 是 OAuth2.0 授权机制中 authorize 接口的一个参数，多个权限用逗号分隔。
	 */
	private static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";

	/** 微博分享接口实例 */
	private WbShareHandler mWbShareHandler;

	private ShareContent mShareContent;

	/**
	 * Set in onPause and never cleared, so the first onResume after the activity has left the
	 * foreground closes it.
	 */
	private boolean isPause = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 1. 初始化微博的分享SDK
		mWbShareHandler = new WbShareHandler(this);
		if (mWbShareHandler.isWbAppInstalled()) {
			// The app key is looked up by the resource name weibo_app_key, so each host app
			// supplies its own value.
			WbSdk.install(this,
					new AuthInfo(WBShareActivity.this, ResourceUtils.getString(this, "weibo_app_key"), REDIRECT_URL, SCOPE));

			// 2. 注册分享到微博
			mWbShareHandler.registerApp();
			// ARGB colour value handed to the SDK for its progress indicator.
			mWbShareHandler.setProgressColor(0xff33b5e5);

			// The content comes from NeshShareTool's shared state, not from the launching intent.
			mShareContent = NeshShareTool.getInstance(this).getShareContent();

			// 3. 处理传入的参数，发起微博分享
			switch (mShareContent.getShareType()) {
			case SHARE_TYPE_TEXT:
				shareText(mShareContent.getDescription());
				break;
			case SHARE_TYPE_BMP:
				sharePic(mShareContent.getImg());
				break;
			case SHARE_TYPE_WEBPAGE:
				shareUrl(mShareContent.getUrl(), mShareContent.getTitle(), mShareContent.getImg(), mShareContent.getDescription());
				break;
			case SHARE_TYPE_TEXT_AND_BMP:
				shareTextAndPic(mShareContent.getDescription(), mShareContent.getImg());
				break;
			// Any other share type sends nothing, and the activity stays open until it is paused
			// and resumed.
			default:
				break;
			}
		} else {
			// When Weibo is missing, the activity closes without calling the share listener.
			Toast.makeText(this, R.string.not_install_weibo, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.e("sys", "onNewIntent+++++++++" + mShareContent.getShareType());
		super.onNewIntent(intent);

	}

	// 完成之后回到微博客户端会回调这个方法
	@Override
	public void onWbShareSuccess() {
		Log.e("sys", "+++++++++onWbShareSuccess");
		if (NeshShareTool.getInstance(this).getShareListener() != null) {
			NeshShareTool.getInstance(this).getShareListener().onShareSuccess();
		}
		finish();
	}

	@Override
	public void onWbShareCancel() {
		Log.e("sys", "+++++++++onWbShareCancel");
		if (NeshShareTool.getInstance(this).getShareListener() != null) {
			// A cancel is reported to the listener as a failure, the same way as onWbShareFail.
			NeshShareTool.getInstance(this).getShareListener().onShareFail();
		}
		finish();

	}

	@Override
	public void onWbShareFail() {
		Log.e("sys", "+++++++++onWbShareFail");
		if (NeshShareTool.getInstance(this).getShareListener() != null) {
			NeshShareTool.getInstance(this).getShareListener().onShareFail();
		}
		finish();
	}

	// 将分享结果交给微博分享接口处理，结果通过回调返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// doResultIntent reads the returned intent and dispatches to one of the callbacks, with
		// this activity passed as the WbShareCallback.
		mWbShareHandler.doResultIntent(data, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Opening the Weibo app pauses this activity, so when the user returns, this path calls
		// onFinish and closes it.
		if (isPause) {
			if (NeshShareTool.getInstance(this).getShareListener() != null) {
				NeshShareTool.getInstance(this).getShareListener().onFinish();
			}
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
	}

	/**
	 * 分享文本
	 */
	public void shareText(String msg) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		TextObject textObject = new TextObject();
		textObject.text = msg;
		// Only this path and shareUrl set a title; shareTextAndPic sends the text without one.
		textObject.title = mShareContent.getTitle();
		weiboMessage.textObject = textObject;
		share(weiboMessage);
	}

	/**
	 * 分享图片
	 */
	public void sharePic(Bitmap bitmap) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		Log.e("sys", "+++++++++sharePic");
		ImageObject imageObject = new ImageObject();
		// A non-empty thumbnail path takes precedence and the bitmap argument is ignored. Only a
		// null or empty path falls back to the bitmap.
		if (!TextUtils.isEmpty(mShareContent.getThumbmail())) {
			imageObject.imagePath = mShareContent.getThumbmail();
		} else {
			imageObject.setImageObject(bitmap);
		}
		weiboMessage.imageObject = imageObject;
		share(weiboMessage);
	}

	/**
	 * 分享文本和图片
	 */
	public void shareTextAndPic(String msg, Bitmap bitmap) {
		Log.e("sys", "+++++++++shareTextAndPic");
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// 分享文本
		TextObject textObject = new TextObject();
		textObject.text = msg;
		weiboMessage.textObject = textObject;

		// 分享图片
		ImageObject imageObject = new ImageObject();
		if (!TextUtils.isEmpty(mShareContent.getThumbmail())) {
			imageObject.imagePath = mShareContent.getThumbmail();
		} else {
			imageObject.setImageObject(bitmap);
		}
		weiboMessage.imageObject = imageObject;
		share(weiboMessage);
	}

	/**
	 * 微博分享网页内容方法
	 */
	public void shareUrl(String url, String title, Bitmap bitmap, String description) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		// 分享文字
		TextObject textObject = new TextObject();
		// The link is appended after a space. For example, description "Hi" and url "x/y" give "Hi
		// x/y", and a null description gives "null x/y" by string concatenation.
		textObject.text = description + " " + url;
		textObject.title = title;
		weiboMessage.textObject = textObject;

		// 分享图片
		ImageObject imageObject = new ImageObject();
		if (!TextUtils.isEmpty(mShareContent.getThumbmail())) {
			imageObject.imagePath = mShareContent.getThumbmail();
		} else {
			imageObject.setImageObject(bitmap);
		}
		weiboMessage.imageObject = imageObject;
		share(weiboMessage);
	}

	/**
	 * 第三方分享统一方法
	 */
	private void share(WeiboMultiMessage message) {
		// Every share path funnels through here, so the handler registered in onCreate is the only
		// sender.
		mWbShareHandler.shareMessage(message, false);
	}

}
