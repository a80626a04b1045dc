/*
 * Hosts a full-screen web page in an activity that takes all of its setup from intent extras:
 * orientation, title and back-button visibility, bar colour, the start URL and how clicked links
 * are handled. The WebViewClient counts finished page loads in mLoading. Once the first page is
 * done, it either reloads links in place or hands them to the system or to the optional callback
 * object wc, and isGoBack lets history steps skip that handling. The WebChromeClient answers web
 * permission prompts, and answers file inputs by opening a photo dialog whose outcome comes back
 * through the activity's onActivityResult. Closing by button, back key or the static
 * DestroyInstance clears cookies, finishes the activity and reports a reason string to wc.
 */
package com.welsalix.tool.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsalix.tool.BaseActivity;
import com.welsalix.tool.WelsalixTool;
import com.welsalix.tool.R;

import java.io.File;

public class BolrendWebView extends BaseActivity{

    private WebView mWebView ;
    private TextView tvTitle;
    private RelativeLayout btnClose;
    private ImageView btnBack;
    private RelativeLayout rlNavigationBar;

    private WelsalixTool.ScreenOrientation mScreenOrientation;
    private WelsalixTool.NavigationBarType mNavigationBarType;
    private WelsalixTool.LinkStyle mTypeOfLink;
    private String mUrl;
    private int mNavigationBarColor;
    private boolean isBackEnable = true;
    private boolean isShowTitle = true;
    /**
     * Finished page loads minus one. It starts at -1 and onPageFinished adds one, so it reaches 0
     * after the first page, and link handling in shouldOverrideUrlLoading only starts from then
     * on. Example: a redirect hit while the start URL is still loading sees -1 and is left to the
     * WebView.
     */
    private int mLoading = -1;
    private float mNavigationBarHeight;
    /**
     * Set just before goBack so the navigation it causes is not treated as a clicked link. It is
     * cleared by the next shouldOverrideUrlLoading or onPageFinished, whichever comes first.
     */
    private boolean isGoBack = false;
    /**
     * Last created activity, kept so DestroyInstance can close it from static code; it stays set
     * until DestroyInstance runs.
     */
    private static BolrendWebView Instance;

    //拍照
    private WelsalixPhotoUtils mPhotoUtils;
    /**
     * Target of the camera picture, built fresh by each takePhoto call and handed to the page when
     * the result carries no data URI.
     */
    private Uri mImageUri;
    private CustomWebChromeClient mCustomWebChromeClient;

    /**
     * Optional callback object from the webview_factory extra; it is null when the extra is
     * absent, and each use checks for that.
     */
    private CustormWebviewInterface wc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instance = this;
        // Missing extras fall back to the defaults given here, but the two enums have none;
        // mScreenOrientation and mTypeOfLink are both switched on later, so the launching intent
        // must supply them.
        Intent intent = this.getIntent();
        mScreenOrientation = (WelsalixTool.ScreenOrientation) intent.getSerializableExtra("mScreenOrientation");
        mNavigationBarHeight = intent.getFloatExtra("mNavigationBarHeight",0);
        mNavigationBarType = (WelsalixTool.NavigationBarType) intent.getSerializableExtra("mNavigationBarType");
        isBackEnable = intent.getBooleanExtra("isBackEnable",true);
        mNavigationBarColor = intent.getIntExtra("mNavigationBarColor",0);
        mTypeOfLink = (WelsalixTool.LinkStyle) intent.getSerializableExtra("mTypeOfLink");
        mUrl = intent.getStringExtra("Url");
        isShowTitle = intent.getBooleanExtra("isShowTitle",true);
        if (intent.hasExtra("webview_factory")){
            wc = (CustormWebviewInterface) intent.getSerializableExtra("webview_factory");
        }
        // The layout must be in place before initView looks up its views by id.
        setContentView(R.layout.main);
        // 初始化数据
        initView();
    }

    private void initView(){
        mPhotoUtils = new WelsalixPhotoUtils();
        mWebView = (WebView) findViewById(R.id.web);
        tvTitle = (TextView) findViewById(R.id.title);
        btnBack = (ImageView) findViewById(R.id.bt_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // History comes first: only when there is no page to go back to does the button
                // close the screen, reporting UserBack.
                if(mWebView.canGoBack()){
                    isGoBack = true;
                    mWebView.goBack();  //后退
                }else {
                    destroy("UserBack");
                }
            }
        });

        btnClose = (RelativeLayout) findViewById(R.id.bt_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destroy("UserClose");
            }
        });

        rlNavigationBar = (RelativeLayout) findViewById(R.id.navigation_bar);
        //设置屏幕方向
        switch (mScreenOrientation){
            case PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case SENSORLANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case SENSOR:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            default:
                break;
        }

        if(isShowTitle){
            tvTitle.setVisibility(View.VISIBLE);
        }else {
            tvTitle.setVisibility(View.GONE);
        }

        if(!isBackEnable){
            btnBack.setVisibility(View.INVISIBLE);
        }

        // The colour comes straight from the extra, so the default 0 gives a fully transparent
        // bar.
        rlNavigationBar.setBackgroundColor(mNavigationBarColor);

        mWebView.loadUrl(mUrl);

        doSetWebView();
    }

    /**
     * 销毁自己
     */
    private void destroy(String des){
        // Cookies are wiped on every close, so the next launch starts without this session's
        // cookies; the legacy CookieSyncManager instance is created first, as older platform
        // versions require before using CookieManager.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();

        // finish only schedules the teardown, so wc.OnClose still runs here with des telling why,
        // e.g. UserBack or UserClose.
        finish();

        if (wc!=null){
            wc.OnClose(des);
        }
    }

    /**
     * Lets code without a reference to the activity close it; a second call finds Instance null
     * and does nothing.
     */
    public static void DestroyInstance(String des){
        if (Instance!=null){
            Instance.destroy(des);
            Instance = null;
        }
    }

    /**
     * Applies page settings and installs both clients, which share wc. mCustomWebChromeClient is
     * kept because onActivityResult forwards to it, and building it also starts the camera and
     * storage permission request.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void doSetWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webSettings.setJavaScriptEnabled(true);//支持JS
        webSettings.setSupportZoom(false);//不支持缩放
        webSettings.setBuiltInZoomControls(true);//启用内置缩放控件
        webSettings.setUseWideViewPort(true);//使用宽视口
        webSettings.setLightTouchEnabled(true);//设置用鼠标激活被选项
        webSettings.setDomStorageEnabled(true);//启用DOM存储
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setGeolocationEnabled(true);//启用定位
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS自动打开窗口

        //滚动条覆盖在内容外侧
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // 自定义WebViewClient
        mWebView.setWebViewClient(new CustomWebViewClient(wc));

        // 自定义WebChromeClient
        mCustomWebChromeClient = new CustomWebChromeClient(wc);
        mWebView.setWebChromeClient(mCustomWebChromeClient);
    }

    // Web视图
    class CustomWebViewClient extends WebViewClient {

        private CustormWebviewInterface webviewInterface;

        public CustomWebViewClient(CustormWebviewInterface webviewInterface) {
            this.webviewInterface = webviewInterface;
        }

        @TargetApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.e("sys","mLoading++++1+++++"+mLoading);

            // Links are handled only when the navigation is not a history step; a history step
            // uses up the flag here and the WebView loads it normally.
            if(!isGoBack){
                switch (mTypeOfLink) {
                    case IN:
                        // Before the first page finishes, mLoading is -1, so no link style applies
                        // and the WebView follows the URL itself.
                        if(mLoading > -1){
                            if(Build.VERSION.SDK_INT >= 21){
                                mWebView.loadUrl(request.getUrl().toString()) ;
                            }else{
                                mWebView.loadUrl(request.toString()) ;
                            }
                        }
                        break;
                    case OUT:
                        if(mLoading > -1){
                            // wc gets the first chance: if ProcessUrl returns true, it has handled
                            // the link and the page stays where it is.
                            if (webviewInterface != null && webviewInterface.ProcessUrl(request)) {
                                return true;
                            }

                            // Otherwise the URL goes to whatever app handles ACTION_VIEW for it.
                            // Returning true stops the WebView from loading it as well, and a
                            // device with no such app only logs the failure.
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            if(Build.VERSION.SDK_INT >= 21){
                                Uri content_url = Uri.parse(request.getUrl().toString());
                                intent.setData(content_url);
                            }else{
                                Uri content_url = Uri.parse(request.toString());
                                intent.setData(content_url);
                            }
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Log.e("sys", "no activity for url", e);
                            }
                            return true;
                        }
                        break;
                    default:
                        break;
                }
            }else {
                isGoBack = false;
            }
            return false ;
        }

        // 页面加载完成
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Each finished load advances mLoading, which turns on link handling after the first
            // page. The flag is also cleared here, so a back step that never reaches
            // shouldOverrideUrlLoading cannot leave it set for the next click.
            mLoading++;
            isGoBack = false;
            Log.e("sys","mLoading+++++++++"+mLoading);
            // The bar title follows whatever title the WebView reports for the loaded page.
            tvTitle.setText(view.getTitle());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler mHandler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(BolrendWebView.this);
            builder.setMessage("ssl证书验证失败");
            builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mHandler.cancel();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mHandler.cancel();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Reacts only on key release, so one back press answers the handler once; it
                    // then dismisses the dialog and consumes the event.
                    if (event.getAction() == KeyEvent.ACTION_UP
                            && keyCode == KeyEvent.KEYCODE_BACK) {
                        mHandler.cancel();
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            final AlertDialog dialog = builder.create();
            dialog.show();
        }

    }

    // Web ChromeClient
    class CustomWebChromeClient extends WebChromeClient implements PermissionInterface {

        public ValueCallback<Uri> uploadFile;
        public ValueCallback<Uri[]> uploadFiles;
        /**
         * Request code shared by the photo dialog launch in takePhoto and the result filter in
         * onActivityResult.
         */
        private static final int CHOOSE_REQUEST_CODE = 4097;
        private PermissionHelper mPermissionHelper;
        private CustormWebviewInterface custormWebviewInterface;

        public CustomWebChromeClient(CustormWebviewInterface custormWebviewInterface){
            // The permission request starts as soon as the client is built, during onCreate and
            // before any file input is used. The helper is given this object, whose two getters
            // below supply the request code and the permission list.
            mPermissionHelper = new PermissionHelper(BolrendWebView.this,this);
            mPermissionHelper.requestPermissions();
            this.custormWebviewInterface = custormWebviewInterface;
        }

        @Override
        public int getPermissionsRequestCode() {
            return 10000;
        }

        @Override
        public String[] getPermissions() {
            return new String[]{
                    "android.permission.CAMERA",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"
            };
        }

        /**
         * Neither outcome triggers any follow-up, because takePhoto checks the three permissions
         * itself on every call.
         */
        @Override
        public void requestPermissionsSuccess() {

        }

        @Override
        public void requestPermissionsFail() {

        }


        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        /**
         * 经用户确认后授予网页请求的权限
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            AlertDialog.Builder builder = new AlertDialog.Builder(BolrendWebView.this);
            builder.setMessage(request.getOrigin() + " 请求使用设备权限");
            builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Grants exactly the resources the page asked for.
                    request.grant(request.getResources());
                }
            });
            builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    request.deny();
                }
            });
            // The dialog cannot be cancelled, so every request ends in either grant or deny.
            builder.setCancelable(false);
            builder.create().show();
        }

        // For Android 4.1
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            // Keeps the single-file callback used by older WebView versions. acceptType and
            // capture are ignored, and the photo dialog opens regardless.
            uploadFile = uploadMsg;
            Log.e("sys","A++++++++++");
            openFileChooseProcess();
        }

        //For Android 5.0+
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            Log.e("sys", "b++++++++++");
            // Returning true takes ownership of the callback, which must later receive a value or
            // null; onActivityResult supplies it.
            uploadFiles = filePathCallback;
            openFileChooseProcess();
            return true;
        }

        private void openFileChooseProcess() {
            Log.e("sys", "c++++++++++");

            takePhoto();
        }

        private void takePhoto(){
            // The photo file goes in the root of external storage, named by the current time in
            // milliseconds plus .jpg.
            String path = Environment.getExternalStorageDirectory().getPath();
            File path1 = new File(path);
            if (!path1.exists()){
                path1.mkdir();
            }
            File filePath = new File(path1+"/"+System.currentTimeMillis()+".jpg");
            Log.e("sys","fileUri++++++"+filePath);
            mImageUri = Uri.fromFile(filePath);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                //适配
                mImageUri = FileProvider7.getUriForFile(BolrendWebView.this.getApplicationContext(),filePath);
            }
            //判斷有沒有拍照和讀寫手機内存權限
            if (!PermissionUtil.hasPermission(BolrendWebView.this, "android.permission.CAMERA")
                    || !PermissionUtil.hasPermission(BolrendWebView.this, "android.permission.WRITE_EXTERNAL_STORAGE")
                    || !PermissionUtil.hasPermission(BolrendWebView.this, "android.permission.READ_EXTERNAL_STORAGE")) {
                //没有权限
                onActivityResult(CHOOSE_REQUEST_CODE, RESULT_CANCELED,null);
                // Missing any one of the three permissions is treated as a cancelled pick, so the
                // page's waiting callback gets null before this returns.
                return;
            }
            // The dialog gets the target URI and request code. Whatever it starts reports back
            // through the activity's onActivityResult with CHOOSE_REQUEST_CODE.
            if(mPhotoUtils != null) {
                mPhotoUtils.popupDialog(BolrendWebView.this, mImageUri,CHOOSE_REQUEST_CODE,mCustomWebChromeClient);
            }
        }

        /**
         * Answers whichever callback is waiting. A RESULT_OK for another request code is ignored.
         * For CHOOSE_REQUEST_CODE the result's data URI wins, and when there is none, as after a
         * camera shot, mImageUri is sent. Example: a gallery pick gives intent.getData() non-null,
         * so that URI is delivered. Other result codes leave both callbacks pending, and each
         * callback is nulled after use so it is answered only once.
         */
        public void onActivityResult(int requestCode, int resultCode, Intent intent){
            Log.e("sys",requestCode+"===="+resultCode);
            if(resultCode == RESULT_OK){
                Log.e("sys","A===="+(requestCode == CHOOSE_REQUEST_CODE));
                if (requestCode != CHOOSE_REQUEST_CODE) {
                    Log.e("sys","C====");
                    return;
                }else {
                    Log.e("sys","B====");
                    if (uploadFile != null) {
                        Log.e("sys","C====");
                        Uri uri = (intent == null) ? null : intent.getData();
                        if (uri == null){
                            Log.e("sys", "CC====");
                            uploadFile.onReceiveValue(mImageUri);
                            uploadFile = null;
                        }else {
                            Log.e("sys", "CCC====");
                            uploadFile.onReceiveValue(uri);
                            this.uploadFile = null;
                        }
                    }

                    if (uploadFiles != null) {
                        Log.e("sys","D====");
                        Uri uri = (intent == null) ? null : intent.getData();
                        if (uri == null){
                            Log.e("sys", "DD====");
                            uploadFiles.onReceiveValue(new Uri[]{mImageUri});
                            uploadFiles = null;
                        }else{
                            Log.e("sys","DDD====");
                            uploadFiles.onReceiveValue(new Uri[]{uri});
                            uploadFiles = null;
                        }
                    }
                }
            }else if(resultCode == RESULT_CANCELED){
                // A cancel sends null whatever the request code, so the page's file input is
                // released and can open a chooser again.
                if (uploadFile != null) {
                    uploadFile.onReceiveValue(null);
                    uploadFile = null;
                }

                if (uploadFiles != null) {
                    uploadFiles.onReceiveValue(null);
                    uploadFiles = null;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the chrome client, which filters by request code;
        // mCustomWebChromeClient exists once onCreate has run.
        mCustomWebChromeClient.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same rule as the back button: step back in history if possible, otherwise close with
        // UserBack; the key is consumed either way.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if(mWebView.canGoBack()){
                isGoBack = true;
                mWebView.goBack();  //后退
            }else {
                destroy("UserBack");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
