package com.netease.npsdk.pay.channel;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPLooper;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.helper.SharedPreferencesHelper;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.pay.channel.webpay.APaymentJSAPI;
import com.netease.npsdk.pay.channel.webpay.PayParameters;
import com.netease.npsdk.pay.channel.webpay.PaymentUIWindow;
import com.netease.npsdk.pay.channel.webpay.SuccessParameters;
import com.netease.npsdk.protocol.BaseInfoChunkBuilder;
import com.netease.npsdk.protocol.DeviceInfoChunkBuilder;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.OrderInfoChunkBuilder;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.PayType;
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
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Webpay {
    /**
     * Subtype codes passed to the constructor. Only Gash, Coda and Mycard have their own loaders;
     * every other value, including the Alipay and Weixin codes, goes through loadweb and the
     * locally built pay URL.
     */
    public static final int PaySubType3rdAlipay = 1;
    public static final int PaySubType3rdWeixin = 2;
    public static final int PaySubType3rdGash = 3;
    public static final int PaySubType3rdCoda = 4;
    public static final int PaySubType3rdMycard = 5;
    /**
     * Fixed view id given to the WebView so that getWebView can find it again through the dialog's
     * view tree.
     */
    public static final int WEBVIEW_ID = 0x12345689;

    public Context context;
    private NPPayListener callback;
    public PaymentUIWindow wappayUIWindow;

    private WebView webView;
    private boolean mShowPayApp = false;
    /**
     * Stamped by loadweb and built into the pay URL. verifyWebPayKey accepts a key only if it
     * carries this exact value, so a key from an earlier attempt fails.
     */
    private long payTimestamp;
    private Random random = new Random();
    /**
     * Static cache shared by all instances. It is derived from REQUEST_SERVER_URL on the first
     * preparePayURL call and then reused.
     */
    public static String webHost = null;
    private Animation mLoadingAnim;
    private ImageView mLoading;
    private int mBackOrientation;
    /**
     * Ratio of the screen's shorter side to UI_Design, set in prepareWebView. For a 1080x1920
     * screen it is 1080 / 720 = 1.5.
     */
    private float UI_Scale = 1.f;
    private final float UI_Design = 720.0f;
    /**
     * Built on the looper of the thread that constructs this object, so listener calls made
     * through invokeCallback run on that thread. reset() sets this to null, and after that every
     * posted code is dropped.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (callback != null) {
                    callback.paySuccess("");
                }
            } else if (msg.what == 2) {
                if (callback != null) {
                    callback.payFail(2, "支付取消");
                }
            } else if (msg.what == 4) {
                if(callback != null) {
                    callback.payFail(4, "支付处理中");
                }
            } else {
                if (callback != null) {
                    callback.payFail(3, "支付失败");
                }
            }
        }
    };

    /**
     * context must be an Activity, because it is cast to one here and in every loader. A missing
     * network gives a toast and failure code 3. A Throwable while building or loading the view
     * also gives code 3.
     */
    public Webpay(Context act, NPPayListener callback, int paySubType) {
        this.context = act;
        NPSDKHelper.hideFloatView((Activity) act);
        this.callback = callback;
        // NPLooper is prepared only when hitTest() reports false. invokeCallback quits it and
        // checkLoop schedules on it, so each new payment may need it prepared again.
        if (!NPLooper.instance().hitTest()) {
            NPLooper.instance().prepare(null);
        }
        if (isOnline(act)) {
            if (!usedWebPay(paySubType)) {
                invokeCallback(3);
            }
        } else {
            Toast.makeText(act, ResourceUtils.getString(act, "toastmsg_network_error"), Toast.LENGTH_SHORT).show();
            invokeCallback(3);
        }
    }

    /**
     * Any Throwable from setup or loading becomes false. prepareWebView may already have shown the
     * dialog by then.
     */
    private boolean usedWebPay(int paySubType) {
        try {
            prepareWebView(paySubType);
            startWebPay(paySubType);
            return true;
        } catch (Throwable e) {
            LogHelper.log("usedWebPay Throwable: " + e.getMessage());
            return false;
        }
    }

    /**
     * The Gash and Mycard loaders wait for a server reply, and every loader puts the load itself
     * on the UI thread. The page may therefore still be empty when show() returns.
     */
    public void startWebPay(final int paySubType) {
        if (paySubType == PaySubType3rdGash) {
            loadGashWeb(getWebView());
        } else if (paySubType == PaySubType3rdMycard){
            loadMycardWeb(getWebView());
        } else if (paySubType == PaySubType3rdCoda) {
            loadCodaWeb(getWebView());
        }else {
            loadweb(getWebView(), paySubType);
        }
        wappayUIWindow.show();
    }

    /**
     * Returns null after reset(), the back key or a load error has cleared wappayUIWindow, even if
     * the dialog is still on screen.
     */
    public WebView getWebView() {
        if (wappayUIWindow == null)
            return null;
        return (WebView) wappayUIWindow.findViewById(WEBVIEW_ID);
    }

    /**
     * Sends a request whose body is one empty length-prefixed UTF-8 string. On success it reads
     * code, msg, transBody and payUrl in that order. code and msg are only logged, so any reply
     * flagged OK is loaded. A failed request is only logged and produces no listener call here.
     */
    private void loadGashWeb(final WebView webView) {
        IPW outBS = new IPW();
        outBS.writeUTF8WithULEB128Length("");

        ComReq req = new ComReq();
        req.request(context, 7, false, outBS,
                NPSdkProtocol.GASH_PAY_REQ, NPSdkProtocol.GASH_PAY_RESP,
                new IHttpListener() {
                    @Override
                    public void response(boolean isOK, IPR reader,
                                         String strResult) {
                        LogHelper.log("result++++++++" + isOK);

                        if (isOK) {
                            // These reads must match the response's field order; skipping one
                            // shifts every later field.
                            int code = reader.readU16();
                            final String msg = reader
                                    .readUTF8AsStringWithULEB128Length();
                            final String transBody = reader
                                    .readUTF8AsStringWithULEB128Length();
                            final String payUrl = reader
                                    .readUTF8AsStringWithULEB128Length();
                            LogHelper.log("code++++++++" + code);
                            LogHelper.log("msg++++++++++" + msg);

                            // 构建一个自动提交的 html 表单，以 POST 参数 data 把 transBody 传给 payUrl
                            final String content = "<html>"
                                    + "\n\n<head>\n"
                                    + "\t<title>Global Payment System</title>\n"
                                    + "</head>\n" + "\n" + "<body onload=\"javascript:form1.submit();\">"
                                    + "\n\t<form id=\"form1\" name=\"form1\" action=\"" + payUrl + "\" method=\"post\">"
                                    + "<input name=\"data\" id=\"data\" type=\"hidden\" value=\"" + transBody + "\"></input>"
                                    + "</form>"
                                    + "\n</body>"
                                    + "\n\n</html>";

                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogHelper.log("loadweb: " + transBody);
                                    // The form submits itself on load, so the WebView POSTs
                                    // transBody to payUrl. Navigation after that passes through
                                    // shouldOverrideUrlLoading.
                                    webView.loadData(content, "text/html", "UTF-8");

                                }
                            });
                        } else {
                            LogHelper.log("get gash url failed");
                        }
                    }
                });
    }

    /**
     * The body is a u16 15, and device, base and order info chunks go with the request. The reply
     * is read as code, msg and transUrl. Only transUrl is used, and it is loaded directly on the
     * UI thread; a failed request is only logged.
     */
    private void loadMycardWeb(final WebView webView) {
        IPW outBS = new IPW();
        outBS.writeU16(15);

        ComReq req = new ComReq();
        ArrayList<ChunkBuilder> chunkBuilders = new ArrayList<>();

        DeviceInfoChunkBuilder deviceInfoChunkBuilder = new DeviceInfoChunkBuilder();
        chunkBuilders.add(deviceInfoChunkBuilder);
        BaseInfoChunkBuilder baseInfoChunkBuilder = new BaseInfoChunkBuilder();
        chunkBuilders.add(baseInfoChunkBuilder);
        OrderInfoChunkBuilder orderInfoChunkBuilder = new OrderInfoChunkBuilder(context);
        chunkBuilders.add(orderInfoChunkBuilder);

        req.request(context, chunkBuilders, false, outBS,
                NPSdkProtocol.MYCARD_PAY_REQ, NPSdkProtocol.MYCARD_PAY_RESP,
                new IHttpListener() {
                    @Override
                    public void response(boolean isOK, IPR reader,
                                         String strResult) {
                        LogHelper.log("result++++++++" + isOK);

                        if (isOK) {
                            final int code = reader.readU16();
                            final String msg = reader
                                    .readUTF8AsStringWithULEB128Length();
                            final String transUrl = reader
                                    .readUTF8AsStringWithULEB128Length();
                            LogHelper.log("loadMycardWeb,code:" + code
                                    + " msg = " + msg);
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogHelper.log("loadweb: " + transUrl);
                                    webView.loadUrl(transUrl);
                                }
                            });
                        } else {
                            LogHelper.log("get mycard url failed");
                        }
                    }
                });
    }

    /**
     * Builds the selection page URL from data already held locally, with no request first. The
     * appId, the pay types from login, the order price and currency, the device locale, and the
     * most recent choices that the Coda status query stored in preferences all go into it.
     */
    private void loadCodaWeb(final WebView webView) {
        long appId = IUtils.getMiddleAppid();
        List<PayType> listPayTypes = LoginInfo.mListPayTypes;
        String payTypes = "";
        // Joins the type codes with commas, so types 3, 7 and 12 give "3,7,12". An empty list
        // leaves payTypes as "".
        int size = listPayTypes.size();
        for (int i = 0; i < size; i++) {
            PayType pt = listPayTypes.get(i);
            int type = pt.getType();

            String typeStr = Integer.toString(type);
            payTypes = payTypes.concat(typeStr);
            if (i < size - 1) {
                payTypes = payTypes + ",";
            }
        }
        long price = NomOrderInfo.getTotalFee();
        String currency = NomOrderInfo.getCurrentcyType();

        SharedPreferences sharedPreferences = SharedPreferencesHelper.getSharedPreferences(this.context);
        // On first use these preferences are absent and each value falls back to "". The stored
        // type goes into the payCode parameter and the stored sub type into subPayCode.
        String payType = sharedPreferences.getString("np_webpay_recent_pay_type", "");
        String payCode = sharedPreferences.getString("np_webpay_recent_sub_pay_type", "");
        String country = sharedPreferences.getString("np_webpay_recent_pay_country", "");

        Locale locale = Locale.getDefault();
        // Language and country joined by a dash, for example "en-US". If the locale has no country
        // this gives "en-".
        String language = locale.getLanguage() + "-" + locale.getCountry();

        final String url = NPConst.SELECT_PAY_TYPE + "?appId=" + appId + "&lang=" +
                language + "&country=" + country + "&payType=" + payTypes + "&payCode=" + payType +
                "&subPayCode=" + payCode + "&price=" + price + "&currency=" + currency;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogHelper.i("loadweb: " + url);
                webView.loadUrl(url);
            }
        });
    }

    private void loadweb(final WebView webView, final int subpaytype) {
        // Stamped before the UI-thread post, so the URL built inside the Runnable carries the
        // value that verifyWebPayKey later checks.
        payTimestamp = System.currentTimeMillis();

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = preparePayURL(0, payTimestamp, subpaytype);
                LogHelper.i("loadweb: " + url);
                webView.loadUrl(url);
            }
        });
    }

    /**
     * payId is always 0 from loadweb, and verifyWebPayKey requires 0. If the app label cannot be
     * found, appName stays "". The host is REQUEST_SERVER_URL cut before "/fs/service", so a
     * server URL of the form H/fs/service gives H/pay/1/q/<res>/.
     */
    public String preparePayURL(int payId, long time, int sdkPayType) {
        PayParameters params = new PayParameters();

        String appName = "";
        PackageManager packageManager;
        ApplicationInfo applicationInfo;
        try {
            packageManager = this.context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(this.context.getPackageName(), 0);
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String res = params.generate(context, payId, time, random, sdkPayType, appName);

        if (webHost == null) {
            int last = NPConst.REQUEST_SERVER_URL.indexOf("/fs/service");
            webHost = NPConst.REQUEST_SERVER_URL.substring(0, last);
        }

        return webHost + "/pay/1" + "/q/" + res + "/";
    }

    public void prepareWebView(final int paySubType) {
        final Activity act = ((Activity) context);
        // The theme is set on the activity before the dialog is created from it.
        act.setTheme(android.R.style.Theme_Light_NoTitleBar);

        wappayUIWindow = new PaymentUIWindow(act, false);


        WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // The shorter side is used, so the scale is the same in portrait and landscape.
        if (width < height) {
            UI_Scale = width / UI_Design;
        } else {
            UI_Scale = height / UI_Design;
        }
        //　保存系统方向， 恢复
        mBackOrientation = act.getRequestedOrientation();
        // Runs on every close: the close button, back, or a load error. reset() here sets mHandler
        // to null, so later invokeCallback posts are dropped. For this reason the Coda status
        // reply below calls the listener directly.
        wappayUIWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                act.setRequestedOrientation(mBackOrientation);
                reset();

                // The URL is only logged.
                String url = webView.getUrl();

                LogHelper.i("web close clicked, url = " + url);

                if (paySubType == PaySubType3rdCoda) {
                    IPW outBS = new IPW();
                    outBS.writeUTF8WithULEB128Length("");

                    ComReq req = new ComReq();
                    req.request(context, 7, false, outBS,
                            NPSdkProtocol.CODA_PAY_STATUS_REQ, NPSdkProtocol.CODA_PAY_STATUS_RESP,
                            new IHttpListener() {
                                @Override
                                public void response(boolean isOK, IPR reader,
                                                     String strResult) {

                                    if (isOK) {
                                        // Status 0 means paid: the listener gets the order id, and
                                        // the type, code and country that follow are saved for the
                                        // next loadCodaWeb. A non-zero status is passed on with
                                        // the server message. A non-zero code gives "server
                                        // error", and a failed request gives code 3.
                                        int code = reader.readU16();
                                        if (code == 0) {
                                            String msg = reader.readUTF8AsStringWithULEB128Length();
                                            int status = reader.readU16();

                                            if (status == 0) {
                                                callback.paySuccess(NomOrderInfo.getOrderId());

                                                // These three strings follow status in the reply and
                                                // are present only on success, so they are read only
                                                // inside this branch.
                                                String payType = reader.readUTF8AsStringWithULEB128Length();
                                                String payCode = reader.readUTF8AsStringWithULEB128Length();
                                                String country = reader.readUTF8AsStringWithULEB128Length();

                                                SharedPreferences sharedPreferences = SharedPreferencesHelper.getSharedPreferences(context);
                                                if(sharedPreferences != null) {
                                                    sharedPreferences.edit().putString("np_webpay_recent_pay_type", payType)
                                                            .putString("np_webpay_recent_sub_pay_type", payCode)
                                                            .putString("np_webpay_recent_pay_country", country).apply();
                                                }

                                                LogHelper.i("query pay result, orderId = " + NomOrderInfo.getOrderId());
                                                LogHelper.i("query pay result: code = " + code + ".，pay status " + status + "errmsg = " + msg);

                                            } else {
                                                callback.payFail(status, msg);
                                            }
                                        } else {
                                            callback.payFail(code, "server error");
                                        }
                                    } else {
                                        callback.payFail(3, "network failed");
                                        LogHelper.log("pay failed");
                                    }
                                }
                            });
                }
            }
        });

        // 注册消息回调
        wappayUIWindow.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                LogHelper.log("Webpay onKey keyCode=" + keyCode);

                // Only ACTION_DOWN is handled, so one press acts once. For the Coda subtype back
                // does nothing, and the user must use the close button, which makes onDismiss run
                // the status query.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (paySubType != PaySubType3rdCoda && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (webView.getVisibility() == View.VISIBLE) {
                            // Walks back through page history until it is exhausted or an external
                            // pay app has been opened; after that, back cancels.
                            if (webView.canGoBack() && !mShowPayApp) {
                                webView.goBack();
                            } else {
                                invokeCallback(2); // closed by the person: the pay is cancelled
                                wappayUIWindow.dismiss();
                                wappayUIWindow = null;
                            }
                        } else {
                            LogHelper.log("Webpay webView.getVisibility() != View.VISIBLE");
                            // Clears the field without dismissing, because the WebView is not
                            // visible.
                            wappayUIWindow = null;
                        }
                    }
                }
                // Back is always consumed, so the dialog never cancels itself on back. All other
                // keys go on to default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        webView = new WebView(act);
        webView.setId(WEBVIEW_ID);
        webView.requestFocus();

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);

        settings.setJavaScriptEnabled(true);

        // Pages are always fetched fresh, never from the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        // 浏览器缓存文件大小
        settings.setAppCacheMaxSize(1024 * 1024 * 8);

        // The app cache is kept in the app's own cache directory, capped at 8 MB as set above.
        String appCachePath = webView.getContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);

        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);

        String ua = settings.getUserAgentString();
        // Adds the middle app id and the SDK version to the default user agent string.
        ua = ua + " acme-npsdk-android-" + IUtils.getMiddleAppid() + " v" + NPConst.NPSDK_VERSION;
        settings.setUserAgentString(ua);

        if (Build.VERSION.SDK_INT >= 19) {
            // Remote WebView debugging is on only when the host app is built debuggable. The
            // static call exists from API 19 on.
            WebView.setWebContentsDebuggingEnabled((act.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // The WebView is drawn in software instead of by the GPU.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        WebChromeClient chromeClient = new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, JsResult result) {
                LogHelper.log("onJsAlert");
                return super.onJsAlert(view, url, message, result);
            }
        };
        webView.setWebChromeClient(chromeClient);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // The same APaymentJSAPI object, which holds this Webpay, is exposed under two names, so a
        // page using either name reaches the same object.
        Object jsApi = new APaymentJSAPI(this);
        webView.addJavascriptInterface(jsApi, "btjsapi");
        webView.addJavascriptInterface(jsApi, "sfpapi");

        webView.setWebViewClient(new WebViewClient() {

            String packageName;

            @Override
            public void onPageFinished(WebView view, String url) {
                LogHelper.i("Webpay onPageFinished url=" + url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view,
                                        int errorCode, String description,
                                        String failingUrl) {
                LogHelper.e("Webpay onReceivedError errorCode=" + errorCode
                        + "description = " + description
                        + "failingUrl = " + failingUrl);
                Toast.makeText(act,
                        ResourceUtils.getString(act, "toastmsg_network_error"),
                        Toast.LENGTH_SHORT).show();

                if (wappayUIWindow != null) {
                    wappayUIWindow.dismiss();
                }
                wappayUIWindow = null;
                invokeCallback(3);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogHelper.i("Webpay shouldOverrideUrlLoading url=" + url);

                if (url.startsWith("http:") || url.startsWith("https:")) {
                    mShowPayApp = false;
                    return false;
                } else if (url.startsWith("alipays://")) {
                    mShowPayApp = true;
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse(url));
                        webView.getContext().startActivity(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // A launch failure is only printed. The link still counts as handled, and
                    // mShowPayApp stays true.
                    return true;
                } else if (url.startsWith("weixin://")) {
                    mShowPayApp = true;
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse(url));
                        webView.getContext().startActivity(intent);

                        // Records the activity on top right after the launch request. checkLoop
                        // treats the return of this same name to the top as the user coming back.
                        // The first check is after 2000 ms and later ones come every 1000 ms.
                        activityName = getTopActivityName();
                        // 首先需要检测 微信返回 的 Activity 在哪个acitivity   ，轮询检测
                        NPLooper.instance().invoke(checkLoop, 2000);
                    } catch (Throwable e) {
                        LogHelper.log("Webpay shouldOverrideUrlLoading Throwable:" + e.getMessage());
                        Toast.makeText(webView.getContext(),
                                ResourceUtils.getString(context,
                                        "toastmsg_wechatpay_notinstalled"),
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (url.startsWith("intent://")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                        if (paySubType == PaySubType3rdMycard) {
                            packageName = intent.getPackage();
                        }
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and the selector makes the parsed intent resolve
                        // only by action, data and the browsable category, not by a component
                        // named in the link. setSelector exists from API 15 on.
                        intent.setComponent(null);
                        if (Build.VERSION.SDK_INT >= 15) {
                            intent.setSelector(null);
                        }
                        webView.getContext().startActivity(intent);
                    } catch (URISyntaxException | ActivityNotFoundException e1) {
                        e1.printStackTrace();
                        // A bad URI or a missing target app ends up here, and so does Mycard's
                        // store fallback.
                        handleCatch(e1);
                    }
                    return true;
                } else {
                    mShowPayApp = false;
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse(url));
                        webView.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }

            // With a Mycard package known it opens that app's store page; otherwise it shows the
            // exception message as a toast.
            private void handleCatch(Exception e) {
                if (packageName != null) {
                    toGooglePaly(packageName);
                } else {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            private void toGooglePaly(String packageName) {
                // Tries the market: scheme first. If no app handles it, the same package page is
                // opened over https in whatever handles web links.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + packageName)));
                }
            }

            /**
             * 用应用图标响应 appic.jpg 请求
             */
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Any URL ending in appic.jpg is answered with the bitmap BitmapUtils gives for
                // this app's package, compressed as PNG. If that fails, the request falls through
                // to normal loading.
                LogHelper.i("Webpay shouldInterceptRequest request=" + url);

                if (url.endsWith("appic.jpg")) {
                    // The intercept callback needs API 11 or later, so older systems load the URL
                    // normally.
                    if (Build.VERSION.SDK_INT < 11) {
                        return super.shouldInterceptRequest(view, url);
                    }

                    ByteArrayOutputStream byteArrayOutputStream = null;
                    ByteArrayInputStream byteArrayInputStream = null;
                    try {

                        byteArrayOutputStream = new ByteArrayOutputStream();
                        Bitmap resource = BitmapUtils.getBitmapByPackageName(context.getPackageName());
                        resource.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

                        byteArrayInputStream = new ByteArrayInputStream(
                                byteArrayOutputStream.toByteArray());
                        WebResourceResponse response = new WebResourceResponse("text/html", "utf-8", byteArrayInputStream);
                        return response;
                    } catch (Throwable t) {
                        t.printStackTrace();
                    } finally {
                        // Closing a ByteArrayInputStream has no effect, so the response returned
                        // above can still be read after this finally block.
                        if (byteArrayOutputStream != null) {
                            try {
                                byteArrayOutputStream.close();
                            } catch (IOException ex) {
                            }
                        }
                        if (byteArrayInputStream != null) {
                            try {
                                byteArrayInputStream.close();
                            } catch (IOException ex) {
                            }
                        }
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }
        });

        // The view tree is a vertical root with a title bar 60 scaled pixels high, holding a close
        // icon 30 scaled pixels from the end, and below it a frame filled by the WebView.
        LinearLayout rootLinearLayout = new LinearLayout(context);
        rootLinearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams webpayLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        RelativeLayout titleRelativeLayout = new RelativeLayout(context);
        // With UI_Scale 1.5, getScreenScaleValue(60) gives a 90-pixel title bar.
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getScreenScaleValue(60));
        titleRelativeLayout.setBackgroundResource(ResourceUtils.getColorId(context, "ne_sh_theme"));

        ImageView close = new ImageView(context);
        close.setImageDrawable(ResourceUtils.getDrawable(context, "ne_sh_selector_icon_title_close"));

        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        closeLp.addRule(RelativeLayout.CENTER_VERTICAL,
                RelativeLayout.TRUE);
        closeLp.setMarginEnd(getScreenScaleValue(30));
        titleRelativeLayout.addView(close, closeLp);

        rootLinearLayout.addView(titleRelativeLayout, titleLp);

        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        frameLayout.addView(webView, frameLp);
        rootLinearLayout.addView(frameLayout, frameLp);

        wappayUIWindow.setContentView(rootLinearLayout, webpayLp);
        // The dialog is shown before startWebPay picks a loader, so the frame is visible while the
        // first page loads.
        wappayUIWindow.show();

        // Outside Coda, closing reports code 3 straight to the listener, not through mHandler.
        // dismiss() then runs onDismiss, which restores orientation and clears the state.
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (paySubType != PaySubType3rdCoda) { // Coda: onDismiss asks the server for the pay's status
                    callback.payFail(3, "webview closed");
                }
                wappayUIWindow.dismiss();
            }
        });

    }

    /**
     * Quits NPLooper first, which ends its use for this payment, including checkLoop polling. The
     * code is then posted; after reset() the post is skipped and the listener hears nothing.
     */
    public void invokeCallback(int ret) {
        LogHelper.log("Webpay invokeCallback: #ret=" + ret);
        NPLooper.instance().quit();

        Message msg = new Message();
        msg.what = ret;

        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    private void reset() {
        // Sets mHandler to null, so codes posted after this point are dropped. wappayUIWindow is
        // cleared, so getWebView returns null from here on.
        mHandler = null;
        wappayUIWindow = null;
    }

    /**
     * A key passes only if it parses with its signature, carries payId 0 as loadweb builds it, and
     * holds the timestamp of the current loadweb. A parse failure, any other payId, an older
     * timestamp or any Throwable gives false.
     */
    public boolean verifyWebPayKey(String key) {

        try {
            SuccessParameters params = new SuccessParameters();
            if (!params.parseWithSign(key, null)) {
                return false;
            }
            if (params.payId != 0) {
                return false;
            }

            return params.timestamp == payTimestamp;
        } catch (Throwable e) {
            e.printStackTrace();
            LogHelper.log("Webpay verifyWebPayKey Throwable: " + e.getMessage());
        }

        return false;
    }

    public void showLoading(boolean flag) {
        // Does nothing when mLoading was never given a view. The spinner shows only if it is asked
        // for and the network is up; otherwise it is hidden and its animation removed.
        if (mLoading == null) {
            return;
        }
        if (flag && isOnline(context)) {
            mLoading.setVisibility(View.VISIBLE);
            mLoading.startAnimation(mLoadingAnim);
        } else {
            mLoading.setVisibility(View.GONE);
            mLoading.setAnimation(null);
        }
    }

    /**
     * 检测当的网络（WLAN、3G/2G）状态
     *
     * @return true 表示网络可用
     */
    public boolean isOnline(Context context) {
        // Returns false when there is no active network or it is not connected.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        return false;
    }

    public static AnimationSet initAnimation() {
        // One full counter-clockwise turn a second around the view's centre, repeating without
        // end. The linear interpolator keeps the spin at a steady speed.
        Animation rotateAnimation = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(rotateAnimation);
        LinearInterpolator li = new LinearInterpolator();
        set.setInterpolator(li);
        return set;

    }

    String activityName = "";
    final Runnable checkLoop = new Runnable() {

        @Override
        public void run() {
            LogHelper.log("Webpay checkLoop topactivity=" + getTopActivityName());
            // Runs on NPLooper, not the UI thread. When the recorded activity is on top again,
            // queryOrder() is posted to the WebView's thread; otherwise the check runs again after
            // 1000 ms until that happens or the looper quits.
            if (activityName.equals(getTopActivityName())) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogHelper.log("Webpay queryOrder");
                            webView.loadUrl("javascript:queryOrder()");
                        } catch (Throwable t) {
                            Toast.makeText(context, "javascript:queryOrder() fail!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                NPLooper.instance().invoke(checkLoop, 1000);
            }
        }
    };

    private String getTopActivityName() {
        // Reads the top activity class of the first running task. This goes through getWebView(),
        // so the window must still exist when this is called.
        ActivityManager activityManager = (ActivityManager)(getWebView().getContext().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        ComponentName taskTopActivity =  runningTaskInfos.get(0).topActivity;
        return taskTopActivity.getClassName();
    }

    public int getScreenScaleValue(int value) {
        // Scales a 720-based design size to the screen and truncates toward zero, so 45 at scale
        // 1.5 gives 67.
        return (int) (value * UI_Scale);
    }
}
