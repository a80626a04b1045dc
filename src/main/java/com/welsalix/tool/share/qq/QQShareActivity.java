/*
 * Runs a single share to QQ or Qzone using the content held by NeshShareTool, then reports the
 * outcome and closes. onCreate reads the "QQ" intent extra, creates a Tencent instance with the
 * app id, and requires at least one of three QQ packages to be installed. It then dispatches on
 * the share type. Each share method fills mBundle with keys and makes one SDK call.
 * ShareResultListener maps the SDK outcome to the share listener. onActivityResult passes
 * returning results back to the Tencent SDK so that this listener fires.
 */
package com.welsalix.tool.share.qq;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.welsalix.tool.BaseActivity;
import com.welsalix.tool.NeshShareTool;
import com.welsalix.tool.R;
import com.welsalix.tool.share.ShareContent;
import com.welsalix.tool.utils.ResourceUtils;
import com.welsalix.tool.utils.ToolUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * QQ、QQ空间分享
 */
public class QQShareActivity extends BaseActivity {

    /**
     * Defaults to 0 when the extra is missing. Any value other than QQ takes the Qzone branch in
     * every share method.
     */
    private int mQQ= 0;
    //qq分享
    public static final int QQ = 1;
    //qq 空间分享
    public static final int QQZONE = 2;
    private String mPkgName = "com.tencent.qq";
    private  String mPkgNameMobile =  "com.tencent.mobileqq";
    private String mPkgNameLite =  "com.tencent.qqlite";
    /**
     * One listener instance serves every share call and both result handlers in onActivityResult.
     */
    private ShareResultListener mShareResultListener;
    private ShareContent mShareContent;
    private Tencent mTencent;
    /**
     * The share method that runs puts its keys into this bundle before its single SDK call.
     */
    private Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareContent =  NeshShareTool.getInstance(this).getShareContent();
        mTencent  = Tencent.createInstance(ResourceUtils.getString(this, "qq_app_id"), getApplicationContext());
        mShareResultListener = new ShareResultListener();
        mQQ = getIntent().getIntExtra("QQ", mQQ);
        mBundle = new Bundle();
        // Closes with a toast only when none of the three QQ packages is installed.
        if(!ToolUtils.isInstall(this,mPkgName) && !ToolUtils.isInstall(this,mPkgNameMobile) && !ToolUtils.isInstall(this,mPkgNameLite)) {
            Toast.makeText(this,R.string.not_install_qq,Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        switch (mShareContent.getShareType()){
            case SHARE_TYPE_TEXT:
                shareText();
                break;
            case SHARE_TYPE_BMP:
                sharePic();
                break;
            case SHARE_TYPE_WEBPAGE:
                shareUrl();
                break;
            // Text-with-image uses sharePic, so QQ receives only the local image path and Qzone
            // gets the same fields as a picture share.
            case SHARE_TYPE_TEXT_AND_BMP:
                sharePic();
                break;
        }
    }

    /**
     * Title and summary come from the content, and targetUrl is also filled from the description.
     * QQ uses shareToQQ and Qzone uses publishToQzone, each with its own req_type value.
     */
    private void shareText(){
        if(mQQ == QQ ) {
            mBundle.putInt("req_type", 1);
            mBundle.putString("title", mShareContent.getTitle());
            mBundle.putString("summary",  mShareContent.getDescription());
            mBundle.putString("targetUrl", mShareContent.getDescription());
            mTencent.shareToQQ(this, mBundle, mShareResultListener);
        }else {
            mBundle.putInt("req_type", 3);
            mBundle.putString("title", mShareContent.getTitle());
            mBundle.putString("summary", mShareContent.getDescription());
            mBundle.putString("targetUrl", mShareContent.getDescription());
            mTencent.publishToQzone(this, mBundle, mShareResultListener);
        }
    }

    /**
     * QQ receives only the thumbnail path as imageLocalUrl. Qzone gets title, summary, targetUrl
     * and a one-element imageUrl list holding that same path.
     */
    private void sharePic(){
        if(mQQ == QQ ) {
            mBundle.putInt("req_type", 5);
            mBundle.putString("imageLocalUrl", mShareContent.getThumbmail());
            mTencent.shareToQQ(this, mBundle, mShareResultListener);
        }else {
            mBundle.putInt("req_type", 3);
            mBundle.putString("title",mShareContent.getTitle());
            mBundle.putString("summary",mShareContent.getDescription());
            mBundle.putString("targetUrl", mShareContent.getDescription());
            ArrayList<String> list =  new ArrayList<>();
            list.add(mShareContent.getThumbmail());
            mBundle.putStringArrayList("imageUrl",list);
            mTencent.publishToQzone(this, mBundle, mShareResultListener);
        }
    }

    /**
     * Same bundle layout as sharePic, except that the Qzone title comes from the description and
     * the call is shareToQzone instead of publishToQzone.
     */
    private void shareTextAndPic(){
        if(mQQ == QQ ) {
            mBundle.putInt("req_type", 5);
            mBundle.putString("imageLocalUrl",mShareContent.getThumbmail());
            mTencent.shareToQQ(this, mBundle, mShareResultListener);
        }else {
            mBundle.putInt("req_type", 3);
            mBundle.putString("title", mShareContent.getDescription());
            mBundle.putString("summary", mShareContent.getDescription());
            mBundle.putString("targetUrl", mShareContent.getDescription());
            ArrayList<String> list =  new ArrayList<>();
            list.add(mShareContent.getThumbmail());
            mBundle.putStringArrayList("imageUrl",list);
            mTencent.shareToQzone(this, mBundle, mShareResultListener);
        }
    }

    /**
     * Both targets use req_type 1 with the content URL as targetUrl. QQ takes the thumbnail as a
     * single local path, while Qzone takes it wrapped in a list.
     */
    private void shareUrl(){
        if(mQQ == QQ ) {
            mBundle.putInt("req_type", 1);
            mBundle.putString("title", mShareContent.getTitle());
            mBundle.putString("summary", mShareContent.getDescription());
            mBundle.putString("targetUrl", mShareContent.getUrl());
            mBundle.putString("imageLocalUrl", mShareContent.getThumbmail());
            mTencent.shareToQQ(this, mBundle, mShareResultListener);
        }else {
            mBundle.putInt("req_type", 1);
            mBundle.putString("title", mShareContent.getTitle());
            mBundle.putString("summary", mShareContent.getDescription());
            mBundle.putString("targetUrl", mShareContent.getUrl());
            ArrayList<String> list =  new ArrayList<>();
            list.add(mShareContent.getThumbmail());
            mBundle.putStringArrayList("imageUrl",list);
            mTencent.shareToQzone(this, mBundle, mShareResultListener);
        }
    }

    /**
     * Success maps to onShareSuccess, and both error and cancel map to onShareFail. Every path
     * finishes the activity.
     */
    class ShareResultListener implements IUiListener {
        public void onComplete(Object paramObject) {
            if(NeshShareTool.getInstance(QQShareActivity.this).getShareListener() != null)
                NeshShareTool.getInstance(QQShareActivity.this).getShareListener().onShareSuccess();
            finish();
        }

        public void onError(UiError paramUiError) {
            if(NeshShareTool.getInstance(QQShareActivity.this).getShareListener() != null)
                NeshShareTool.getInstance(QQShareActivity.this).getShareListener().onShareFail();
            finish();
        }

        public void onCancel() {
            if(NeshShareTool.getInstance(QQShareActivity.this).getShareListener() != null)
                NeshShareTool.getInstance(QQShareActivity.this).getShareListener().onShareFail();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result is first handed to the Tencent SDK with the shared listener.
        Tencent.onActivityResultData(requestCode, resultCode, intent, mShareResultListener);
        // For request code 10100 with one of the three listed result codes, the intent is also
        // passed to handleResultData with the same listener.
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(intent, mShareResultListener);
            }
        }
    }
}
