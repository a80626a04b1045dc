/*
 * Shows a full-screen WebView page whose address is the "url" extra plus query parameters built
 * from the other intent extras. onCreate reads the extras, builds mUrl, then sets up the WebView
 * with a JavaScript bridge, a user-agent suffix and cookies before loading; the cookie is set for
 * mUrl, so that order must stay. A main-frame load error replaces the WebView with a panel that
 * reloads mUrl when tapped. Back goes to the previous page while canWebGoBack allows it and
 * otherwise finishes the activity, and two of its flags survive recreation.
 */
package com.netease.npsdk.sh.login;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class NeWebViewActivity extends BaseActivity {
	private View imBack;
	private ImageView imClose;
	/**
	 * Set by showTimeout and never cleared in this class, so after the first load error back
	 * always finishes.
	 */
	private boolean isTimeout;
	private RelativeLayout rlTimeOut;
	private WebView mWebview = null;
	String mAccount;
	private int realNameAuth;
	private String mUrl;
	private int isChangeBind;
	private int mTemplate = -1;
	private int isBind;
	private String mType;
	/**
	 * These two flags are written to and read from the saved instance state; both are
	 * package-private.
	 */
	boolean mCanWebGoBack = true;
	boolean finishAccountBind = false;
	boolean fromLoginPageEnter = false;
	int mBindType = -1;
	private boolean hasBindCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen(true);
		isTimeout = false;
		setContentView(ResourceUtils.getLayoutId(this, "ne_sh_webview_layout"));
		// Views are found first because doSetWebView and loadUrl use mWebview.
		initViews();
		String url = getIntent().getStringExtra("url");
		mType = getIntent().getStringExtra("type");
		isBind = getIntent().getIntExtra("bind", 0);
		isChangeBind = getIntent().getIntExtra("isChangeBind", -1);
		realNameAuth = getIntent().getIntExtra("realNameAuth", -1);
		fromLoginPageEnter = getIntent().getBooleanExtra("fromLoginPageEnter", false);
		mAccount = getIntent().getStringExtra("account");
		String areaCode = getIntent().getStringExtra("areaCode");
		hasBindCallback = getIntent().getBooleanExtra("hasBindCallback", false);
		mTemplate = getIntent().getIntExtra("template", -1);
		mBindType = getIntent().getIntExtra("bindType", -1);
		if (!TextUtils.isEmpty(mType)) {
			// Overwrites the global default login type only when the extra is present and
			// non-empty.
			NPConst.LOGIN_TYPE_DEFAULT = mType;
		}

		// Example: url "U", appid "A", type "t", template -1, bind 0 and no other extras give
		// "U?appid=A&type=t&bind=0". "?" is always added and values are appended exactly as given.
		mUrl = url + "?appid=" + IUtils.getMiddleAppid() + (TextUtils.isEmpty(mType) ? "" : "&type=" + mType);
		if (mTemplate != -1) {
			mUrl += "&template=" + mTemplate;
		}
		// bind is always sent, 0 when the extra is missing; the other optional parameters are left
		// out at their -1 or empty defaults.
		mUrl += "&bind=" + isBind;
		if (isChangeBind != -1) {
			mUrl += "&isChangeBind=" + isChangeBind;
		}
		if (realNameAuth != -1) {
			mUrl += "&realname=" + realNameAuth;
		}
		if (!TextUtils.isEmpty(mAccount)) {
			mUrl += "&account=" + mAccount;
		}
		if (!TextUtils.isEmpty(areaCode)) {
			mUrl += "&areaCode=" + areaCode;
		}
		LogHelper.log(mUrl);
		// Must follow the URL build, because the auth cookie is stored for mUrl.
		doSetWebView();
		mWebview.loadUrl(mUrl);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("canWebGoBack", mCanWebGoBack);
		outState.putBoolean("finishAccountBind", finishAccountBind);
	}

	@Override
	protected void onRestoreInstanceState(Bundle outState) {
		super.onRestoreInstanceState(outState);
		if (outState != null) {
			// Defaults match the field initializers, so a Bundle without these keys changes
			// nothing.
			mCanWebGoBack = outState.getBoolean("canWebGoBack", true);
			finishAccountBind = outState.getBoolean("finishAccountBind", false);
		}
	}

	private void initViews() {
		rlTimeOut = (RelativeLayout) findViewById(ResourceUtils.getResourceId(this, "ll_time_out"));
		mWebview = (WebView) findViewById(ResourceUtils.getResourceId(this, "ne_sh_webview"));
		imBack = findViewById(ResourceUtils.getResourceId(this, "bt_back"));
		imBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		imClose = (ImageView) findViewById(ResourceUtils.getResourceId(this, "bt_close"));
		// The close button is routed through onNoDoubleClick, while back uses its own listener
		// that calls onBack directly.
		imClose.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			// The back key is consumed here and never reaches super.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void onBack() {
		if (canWebGoBack()) {
			mWebview.goBack();
		} else {
			finish();
		}
	}

	private void doSetWebView() {
		WebSettings settings = mWebview.getSettings();
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setAllowFileAccess(true);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLightTouchEnabled(true);
		settings.setSavePassword(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSaveFormData(false);
		settings.setGeolocationEnabled(true);
		// Example: with appid "A" and NPSDK_VERSION "V", " welsalix-npsdk-android-A vV" is added
		// to the default agent string.
		settings.setUserAgentString(settings.getUserAgentString() + " welsalix-npsdk-android-" + IUtils.getMiddleAppid() + " v" + NPConst.NPSDK_VERSION);

		LogHelper.log("useragent: " + settings.getUserAgentString() + " welsalix-npsdk-android-" + IUtils.getMiddleAppid() + " v" + NPConst.NPSDK_VERSION);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		LogHelper.log(settings.getUserAgentString());
		mWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Page scripts reach WelsalixJSAPI under the name "btjsapi"; it receives this activity and
		// the two entry flags read in onCreate.
		mWebview.addJavascriptInterface(new WelsalixJSAPI(this, fromLoginPageEnter, hasBindCallback), "btjsapi");
		CookieManager cookieManager = CookieManager.getInstance();
		// Every open starts from an empty cookie store before any auth cookie is written.
		cookieManager.removeAllCookie();
		// 在这个方法中设置可以接受cookie
		cookieManager.setAcceptCookie(true);
		LogHelper.setDebug(true);
		LogHelper.log("cookie+1+++++" + NPConst.IS_EMAIL_LOGIN);
		// NPConst.IS_EMAIL_LOGIN is set to true on the first pass, so the auth cookie is written
		// at most once per process even though cookies are cleared every time.
		if (!NPConst.IS_EMAIL_LOGIN) {
			NPConst.IS_EMAIL_LOGIN = true;
			// 设置cookie
			if (IUtils.getLoginFlag() && !TextUtils.isEmpty(String.valueOf(UserInfo.getUserId()))
					&& !TextUtils.isEmpty(String.valueOf(UserInfo.getSessionId()))) {
				LogHelper.log("cookie++++++");
				// The cookie value is "auth=" followed by the user id, "|" and the session id.
				cookieManager.setCookie(mUrl, "auth=" + UserInfo.getUserId() + "|"
						+ UserInfo.getSessionId());
			}
		}
		// Before Lollipop, cookies have to be flushed through CookieSyncManager.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager cookieSyncManager = CookieSyncManager
					.createInstance(getApplicationContext());
			cookieSyncManager.sync();
		}
		mWebview.setWebViewClient(new CustomWebViewClient());
		mWebview.setWebChromeClient(new CustomWebChromeClient());

	}

	private void showTimeout() {
		isTimeout = true;
		rlTimeOut.setVisibility(View.VISIBLE);
		mWebview.setVisibility(View.GONE);
		// The retry listener is attached again on each error; a tap restores the WebView and
		// reloads mUrl without resetting isTimeout.
		rlTimeOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				rlTimeOut.setVisibility(View.GONE);
				mWebview.setVisibility(View.VISIBLE);
				mWebview.loadUrl(mUrl);
			}

		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Child views are removed before destroy, and the field is nulled so the destroyed WebView
		// is not kept.
		mWebview.removeAllViews();
		mWebview.destroy();
		mWebview = null;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onNoDoubleClick(View view) {
		int id = view.getId();
		if (id == ResourceUtils.getResourceId(this, "bt_close")) {
			finish();
		}

	}

	class CustomWebViewClient extends WebViewClient {

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
			int code = errorResponse.getStatusCode();
			LogHelper.log("code++++++" + code);
			int statusCode = errorResponse.getStatusCode();
			// Only 404 and 500 on the main page show the retry panel; errors on sub-resources are
			// only logged.
			if (request.isForMainFrame() && (404 == statusCode || 500 == statusCode)) {
				view.loadUrl("about:blank");// 避免出现默认的错误界面
				showTimeout();
			}
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			// This overload is only used from API 23 on, and only main-frame errors with a
			// non-zero code switch to the retry panel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				int code = error.getErrorCode();
				if (code != 0 && request.isForMainFrame()) {
					view.loadUrl("about:blank");// 避免出现默认的错误界面
					showTimeout();
				}
				LogHelper.log("code++1++++" + code);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			LogHelper.log("code++2++++" + errorCode);
			// The legacy overload has no main-frame check, so any non-zero error code shows the
			// retry panel.
			if (errorCode != 0) {
				view.loadUrl("about:blank");// 避免出现默认的错误界面
				showTimeout();
			}
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			LogHelper.log("ssl error: " + error);
			// Defers to the default handling, which cancels the load, after logging the error.
			super.onReceivedSslError(view, handler, error);
		}
	}

	class CustomWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}

	private boolean canWebGoBack() {
		// Going back inside the page needs WebView history, the mCanWebGoBack flag, and no load
		// error so far.
		return mWebview.canGoBack() && mCanWebGoBack && !isTimeout;
	}
}
