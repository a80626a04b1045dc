/*
 * Shows a web checkout for pay type 2048 inside the base class WebView. onCreate reads the type,
 * configures the WebView in prepareWebView and calls startWebPay, whose loadMycardWeb asks the
 * server for a payment URL and loads it. Non-http links leave the WebView as Intents, with a store
 * fallback for intent URIs. Results go to NPPayInterface's listener, and mPayFailSent together
 * with NPConst.IS_WEB_PAY_COMPLETE makes closing the page report one payFail unless the payment
 * already completed.
 */
package com.netease.npsdk.pay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.netease.npsdk.base.BaseWebViewActivity;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.common.CommonJSAPI;
import com.netease.npsdk.protocol.BaseInfoChunkBuilder;
import com.netease.npsdk.protocol.DeviceInfoChunkBuilder;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.OrderInfoChunkBuilder;
import com.netease.npsdk.utils.BitmapUtils;
import com.netease.npsdk.utils.ChunkBuilder;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 网页支付
 */

public class PayWebViewActivity extends BaseWebViewActivity {

	private static final String TAG = PayWebViewActivity.class.getSimpleName();
	int mPayType;
	/**
	 * Set by every path that has already sent payFail, so that onDestroy does not send a second
	 * one.
	 */
	private boolean mPayFailSent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset for each new page; onNoDoubleClick and onDestroy treat false as an unfinished
		// payment.
		NPConst.IS_WEB_PAY_COMPLETE = false;

		setTitleBar(8);

		// Defaults to 0 when the extra is absent, which startWebPay ignores, leaving the page
		// empty.
		mPayType = getIntent().getIntExtra("pay_type", 0);
		if (isOnline(this) == true) {
			// A throw from WebView setup or from building the request is reported at once as
			// payFail code 3.
			if (usedWebPay(mPayType) == false) {
				NPPayInterface.instance().getPayListener().payFail(3, "failed");
			}
		} else {
			// When offline, nothing is loaded and no payFail is sent here; the listener hears of
			// the failure only in onDestroy when the page closes.
			Toast.makeText(this, ResourceUtils.getString(this,"toastmsg_network_error"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Logs the message query parameter from a URI delivered to the already running activity.
		Uri uri = intent.getData();
		String message = uri.getQueryParameter("message");
		LogHelper.i(TAG, "onNewIntent:" + message);
	}

	private boolean usedWebPay(int webPayType) {
		try {
			prepareWebView(webPayType);// 给webview添加属性及参数等
			startWebPay(webPayType);// 开始加载网络充值页
		}
		catch (Throwable throwable) {
			LogHelper.log("usedWebPay Throwable: " + throwable.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * use this method to start pay<br>
	 *
	 * @param webPayType：2048表示MYCARD
	 */

	public void startWebPay(int webPayType) {
		// Only 2048 starts a load; any other type leaves the WebView blank.
		if (webPayType == 2048) {
			loadMycardWeb();
		}
	}

	/**
	 * setting webview<br>
	 *
	 * @param webPayType：网页支付类型
	 */

	public void prepareWebView(int webPayType) {
		mWebview.requestFocus();
		WebSettings set = mWebview.getSettings();
		set.setJavaScriptCanOpenWindowsAutomatically(true);
		set.setSupportMultipleWindows(true);
		set.setJavaScriptEnabled(true);
		// 不使用缓存
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 支持LocalStorage
		set.setDomStorageEnabled(true);
		// 8 * 1024 * 1024 gives an 8 MiB application cache limit, stored under the app cache
		// directory.
		set.setAppCacheMaxSize(8 * 1024 * 1024);
		String appCachePath = mWebview.getContext().getCacheDir().getAbsolutePath();
		set.setAppCachePath(appCachePath);
		set.setAllowFileAccess(true);
		set.setAppCacheEnabled(true);

		// Appends an SDK marker, the middle app id and NPSDK_VERSION to the default user agent.
		set.setUserAgentString(set.getUserAgentString() + " welsalix-npsdk-android-" + IUtils.getMiddleAppid() + " v" + NPConst.NPSDK_VERSION);
		// Turns on remote WebView debugging only for debuggable builds on API 19 or later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		mWebview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				LogHelper.log("onJsAlert");
				return super.onJsAlert(view, url, message, result);
			}
		});

		mWebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		Object jscore = new CommonJSAPI(this);
		// Exposes one CommonJSAPI object to page scripts under two names, btjsapi and sfpapi.
		mWebview.addJavascriptInterface(jscore, "btjsapi");
		mWebview.addJavascriptInterface(jscore, "sfpapi");
		
		final PayWebViewActivity webActivity = this;
		mWebview.setWebViewClient(new WebViewClient() {

			String packageName;

			@Override
			public void onPageFinished(WebView view, String url) {
				LogHelper.i("Webpay onPageFinished url=" + url);
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				LogHelper.e("Webpay onReceivedError errorCode=" + errorCode + "description = " + description + "failingUrl = " + failingUrl);
				Toast.makeText(PayWebViewActivity.this, ResourceUtils.getString(PayWebViewActivity.this,"toastmsg_network_error"), Toast.LENGTH_SHORT).show();
				// Marked before finish so that onDestroy sees the flag and skips its own payFail.
				mPayFailSent = true;
				PayWebViewActivity.this.finish();
				NPPayInterface.instance().getPayListener().payFail(3, "webview onReceivedError");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogHelper.i("Webpay shouldOverrideUrlLoading url=" + url);
				LogHelper.i(((Activity) webActivity).getPackageName(), "" + url);
				// http and https pages stay in the WebView; any other scheme, such as a market or
				// intent link, goes to handleIntent.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					return false;
				}
				handleIntent(url);
				return true;
			}

			private void handleIntent(String url) {
				try {
					Intent intent;
					// An intent URI is parsed, then its component and selector are cleared and the
					// BROWSABLE category is added, so only activities that accept browsable links
					// can take it. Its package is kept for the store fallback.
					if (url.startsWith("intent://")) {
						intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						packageName = intent.getPackage();
					} else {
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					}

					PayWebViewActivity.this.startActivity(intent);

				} catch (Exception e) {
					handleCatch(e);
				}
			}

			private void handleCatch(Exception ex) {
				// When starting the Intent fails and an intent URI named a package, the user is
				// sent to that package's store page; otherwise the exception message is shown in a
				// toast.
				if (packageName != null) {
					toGooglePaly(packageName);
				} else {
					Toast.makeText((Activity) webActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
				}
			}

			private void toGooglePaly(String packageName) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
					PayWebViewActivity.this.startActivity(intent);
				} catch (ActivityNotFoundException noMarketException) {
					// Without a market app, the same store page opens as an https link.
					PayWebViewActivity.this.startActivity(
							new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
							));
				}
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String request) {
				LogHelper.i("Webpay shouldInterceptRequest request=" + request);
				// Requests ending in appic.jpg are answered with a bitmap looked up by this app's
				// package name and compressed to PNG in memory; if that throws, the request falls
				// through to default loading.
				if (request.endsWith("appic.jpg")) {
					ByteArrayOutputStream bos = null;
					ByteArrayInputStream is = null;
					WebResourceResponse res = null;
					try {
						bos = new ByteArrayOutputStream();
						Bitmap b = BitmapUtils.getBitmapByPackageName(PayWebViewActivity.this.getPackageName());
						b.compress(Bitmap.CompressFormat.PNG, 100, bos);
						is = new ByteArrayInputStream(bos.toByteArray());
						res = new WebResourceResponse("text/html", "utf-8", is);
						return res;
					} catch (Throwable e) {
						e.printStackTrace();
					} finally {
						if (bos != null) {
							try {
								bos.close();
							} catch (IOException e) {
							}
						}
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
							}
						}
					}
				}
				return super.shouldInterceptRequest(view, request);
			}
		});
	}

	@Override
	public void onNoDoubleClick(View view) {
		int id = view.getId();
		if (id == ResourceUtils.getResourceId(this, "bt_back")) {
			// The back button steps through WebView history first and closes the activity only
			// when no history is left.
			if (mWebview.canGoBack()) {
				mWebview.goBack();
			} else {
				finish();
			}
		} else if (id == ResourceUtils.getResourceId(this, "bt_close")) {
			// Closing before IS_WEB_PAY_COMPLETE is set counts as a failure and sends code 3.
			if ((NPPayCenter.instance().getPayListener() != null) && (NPConst.IS_WEB_PAY_COMPLETE == false)) {
				mPayFailSent = true;
				NPPayInterface.instance().getPayListener().payFail(3, "webview is closed");
			}
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Covers exits that have not sent payFail yet, such as the back button closing the page or
		// the offline path.
		if (!mPayFailSent && (NPPayCenter.instance().getPayListener() != null) && (NPConst.IS_WEB_PAY_COMPLETE == false)) {
			NPPayInterface.instance().getPayListener().payFail(3, "webview is closed");
		}
	}

	private void loadMycardWeb() {
		IPW writer = new IPW();
		// 功能号 0x000f
		writer.writeU16(0x000f);
		ComReq comReq = new ComReq();
		// Device, base and order info chunks are sent after the writer's header, using the
		// MYCARD_PAY request and response codes.
		ArrayList<ChunkBuilder> chunkList = new ArrayList<ChunkBuilder>();
		DeviceInfoChunkBuilder deviceInfoChunkBuilder = new DeviceInfoChunkBuilder();
		chunkList.add(deviceInfoChunkBuilder);
		BaseInfoChunkBuilder baseInfoChunkBuilder = new BaseInfoChunkBuilder();
		chunkList.add(baseInfoChunkBuilder);
		OrderInfoChunkBuilder orderInfoChunkBuilder = new OrderInfoChunkBuilder(this);
		chunkList.add(orderInfoChunkBuilder);
		comReq.request(this, chunkList, false, writer, NPSdkProtocol.MYCARD_PAY_REQ, NPSdkProtocol.MYCARD_PAY_RESP, new IHttpListener() {

			@Override
			public void response(boolean result, IPR reader, String notes) {
				LogHelper.log("result++++++++" + result);
				// On success, the reply is read in order as a u16 code, a message and the URL,
				// each string prefixed by a ULEB128 length; the URL is loaded whatever the code
				// is.
				if (result == true) {
					int code = reader.readU16();
					String msg = reader.readUTF8AsStringWithULEB128Length();
					String transUrl = reader.readUTF8AsStringWithULEB128Length();
					LogHelper.log(TAG, "loadMycardWeb,code:" + code + " msg = " + msg);
					mWebview.loadUrl(transUrl);
				} else {
					// A failed request is only logged, and the listener hears of it when the page
					// closes.
					LogHelper.log("get mycard url failed");
				}
			}
		});

	}
}
