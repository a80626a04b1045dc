/*
 * Builds a web page screen from resources it looks up by name at run time. The back and close
 * buttons, when the layout has them, use the activity itself as their click listener. onDestroy
 * destroys the WebView before the base teardown and clears the field.
 */
package com.netease.npsdk.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * A page with a title bar (back, close) over a WebView, layout ne_sh_webview_layout. Clicks on the
 * two buttons reach onNoDoubleClick of the subclass.
 */
public class BaseWebViewActivity extends BaseActivity {

    /**
     * Null when the layout has no ne_sh_webview, so subclasses must check it before use.
     */
    protected WebView mWebview;

    private View mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_webview_layout"));
        mWebview = (WebView) findViewById(ResourceUtils.getResourceId(this, "ne_sh_webview"));
        // Null when the layout has no title bar; setTitleBar then does nothing.
        mTitleBar = findViewById(ResourceUtils.getResourceId(this, "ne_sh_webview_title_bar"));
        View back = findViewById(ResourceUtils.getResourceId(this, "bt_back"));
        if (back != null) {
            back.setOnClickListener(this);
        }
        View close = findViewById(ResourceUtils.getResourceId(this, "bt_close"));
        if (close != null) {
            close.setOnClickListener(this);
        }
    }

    /** Shows or hides the title bar: View.VISIBLE, View.INVISIBLE or View.GONE (8). */
    public void setTitleBar(int visibility) {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(visibility);
        }
    }

    /**
     * Any exception counts as offline, as do a null manager and no active network.
     */
    public boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        if (mWebview != null) {
            mWebview.destroy();
            mWebview = null;
        }
        super.onDestroy();
    }
}
