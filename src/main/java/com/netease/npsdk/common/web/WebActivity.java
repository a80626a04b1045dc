/*
 * Loads the intent's url into the base class's WebView with JavaScript and DOM storage turned on.
 * It finishes at once when the layout gave no WebView.
 */
package com.netease.npsdk.common.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.netease.npsdk.base.BaseWebViewActivity;
import com.netease.npsdk.utils.ResourceUtils;

/** A plain web page: opens the "url" extra; back goes back in the page history, close finishes. */
public class WebActivity extends BaseWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mWebview == null) {
            finish();
            return;
        }
        WebSettings settings = mWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With a default client, links open inside this WebView instead of going to another app.
        mWebview.setWebViewClient(new WebViewClient());
        // With no url the page stays blank.
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            mWebview.loadUrl(url);
        }
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        // Back first steps through the page history and finishes only when there is none; close
        // always finishes.
        if (id == ResourceUtils.getResourceId(this, "bt_back") && mWebview != null && mWebview.canGoBack()) {
            mWebview.goBack();
        } else if (id == ResourceUtils.getResourceId(this, "bt_back") || id == ResourceUtils.getResourceId(this, "bt_close")) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebview != null && mWebview.canGoBack()) {
            mWebview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
