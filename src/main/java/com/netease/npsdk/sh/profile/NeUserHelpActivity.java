/*
 * Shows a full-screen web page whose content and title depend on two boolean intent extras.
 * "protocol" loads the user agreement URL from LoginInfo, otherwise "private" loads the privacy
 * policy URL, and otherwise the help page from NPConst is loaded. The back area closes the screen.
 */
package com.netease.npsdk.sh.profile;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 用户帮助
 */
public class NeUserHelpActivity extends BaseActivity {

    private RelativeLayout rlBack;
    private TextView tvTitle;
    private WebView mWebView;
    private boolean isProtocol;
    private boolean isPrivate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_user_help"));
        // Views must be bound before the extras are read, because the branches below use mWebView
        // and tvTitle.
        initViews();
        isProtocol = getIntent().getBooleanExtra("protocol", false);
        isPrivate = getIntent().getBooleanExtra("private", false);
        // "protocol" is checked first, so if both extras are true the agreement page is shown.
        if (isProtocol) {
            mWebView.loadUrl(LoginInfo.mAgreeMentUrl);
            tvTitle.setText(ResourceUtils.getString(this, "ne_sh_user_agreement"));
        } else if (isPrivate) {
            mWebView.loadUrl(LoginInfo.mPrivacyUrl);
            tvTitle.setText(ResourceUtils.getString(this, "ne_sh_privacy_policy"));
        } else {
            tvTitle.setText(ResourceUtils.getString(this, "user_profile_user_help"));
            mWebView.loadUrl(NPConst.USER_HELP);
        }

    }

    private void initViews() {
        mWebView = (WebView) findViewById(ResourceUtils.getResourceId(this, "help_web"));
        rlBack = (RelativeLayout) findViewById(ResourceUtils.getResourceId(this, "rl_back"));
        tvTitle = (TextView) findViewById(ResourceUtils.getResourceId(this, "user_help"));
        // The back area simply finishes the activity.
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
