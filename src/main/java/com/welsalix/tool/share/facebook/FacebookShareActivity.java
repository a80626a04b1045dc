/*
 * Runs a single share to Facebook or Messenger using the content held by NeshShareTool, reports
 * the outcome to that tool's share listener, and then closes. onCreate reads the "facebook" intent
 * extra to pick the target and registers a callback on the matching dialog. It then checks that
 * the target app is installed and dispatches on the share type to one of four share methods.
 * Results come back either through the dialog callbacks, which mCallbackManager feeds from
 * onActivityResult, or directly under request code 1001 for plain intents and Messenger file
 * shares. After any pause, the next resume reports onFinish and closes the activity.
 */
package com.welsalix.tool.share.facebook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.welsalix.tool.BaseActivity;
import com.welsalix.tool.NeshShareTool;
import com.welsalix.tool.R;
import com.welsalix.tool.share.ShareContent;
import com.welsalix.tool.utils.ResourceUtils;
import com.welsalix.tool.utils.ToolUtils;
import com.welsalix.tool.web.FileProvider7;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.File;

public class FacebookShareActivity extends BaseActivity {

    /**
     * Target taken from the intent. If the extra is missing it stays 0, which matches neither
     * constant, so no dialog is created, neither install check fires, and every share method skips
     * both branches.
     */
    private int mFacebook= 0;
    //点击facebook分享图片
    public static final int FACEBOOK = 1;
    //点击messenger分享图片
    public static final int MESAGER = 2;

    /**
     * Package names used only by the install checks; shareText repeats the same literals when it
     * targets an app.
     */
    private String mPkgName = "com.facebook.katana";
    private String mPkgNameMess = "com.facebook.orca";
    private MessageDialog mMessageDialog;
    private ShareDialog mShareDialog;
    private CallbackManager mCallbackManager;
    /**
     * Set on the first onPause and never cleared, so the first onResume after any pause finishes
     * the activity.
     */
    private boolean isPause = false;
    private ShareContent mShareContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The share content must be stored in the tool before this activity starts, because the
        // switch below calls getShareType on it.
        mShareContent =  NeshShareTool.getInstance(this).getShareContent();
        // The application id has to be set before sdkInitialize so the SDK starts with this app's
        // id.
        FacebookSdk.setApplicationId(ResourceUtils.getString(this, "facebook_app_id") );
        FacebookSdk.sdkInitialize(this);
        // One callback manager serves whichever dialog is registered; onActivityResult forwards
        // every result to it.
        mCallbackManager = CallbackManager.Factory.create();
        mFacebook = getIntent().getIntExtra("facebook", mFacebook);
        // Only the dialog for the chosen target is created, so mMessageDialog stays null for
        // FACEBOOK and mShareDialog stays null for MESAGER.
        if(mFacebook == MESAGER)  {
            mMessageDialog = new MessageDialog(this);
            mMessageDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    if(NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener() != null)  NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener().onShareSuccess();
                    finish();
                }

                @Override
                public void onCancel() {
                    // A user cancel is reported the same way as an error, as a failed share.
                    if(NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener() != null)  NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener().onShareFail();
                    finish();
                }

                @Override
                public void onError(FacebookException e) {
                    if(NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener() != null)  NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener().onShareFail();
                    finish();
                }
            });
        }
        else if(mFacebook == FACEBOOK ) {
            mShareDialog = new ShareDialog(this);
            mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    if(NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener() != null)  NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener().onShareSuccess();
                    finish();
                }

                @Override
                public void onCancel() {
                    if(NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener() != null)  NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener().onShareFail();
                    finish();
                }

                @Override
                public void onError(FacebookException e) {
                    if(NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener() != null)  NeshShareTool.getInstance(FacebookShareActivity.this).getShareListener().onShareFail();
                    finish();
                }
            });
        }
        // The install check runs after the callback is registered. A missing app shows a toast and
        // closes before any share starts.
        if(!ToolUtils.isInstall(this,mPkgName)&& mFacebook== FACEBOOK) {
            Toast.makeText(this,R.string.not_install_facebook,Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if(!ToolUtils.isInstall(this,mPkgNameMess) && mFacebook == MESAGER ) {
            Toast.makeText(this,R.string.not_install_messenger,Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Share types not listed here start no share. The activity then stays open until it is
        // paused and resumed.
        switch (mShareContent.getShareType()){
            case SHARE_TYPE_TEXT:
                shareText(mShareContent.getDescription());
                break;
            case SHARE_TYPE_BMP:
                sharePic(mShareContent.getImg());
                break;
            case SHARE_TYPE_WEBPAGE:
                shareUrl(mShareContent.getUrl(),mShareContent.getTitle(),mShareContent.getThumbmail(),mShareContent.getDescription());
                break;
            case SHARE_TYPE_TEXT_AND_BMP:
                shareTextAndPic(mShareContent.getDescription(),mShareContent.getImg());
                break;
        }
    }

    /**
     * Text goes to the chosen app as a plain-text ACTION_SEND intent restricted to its package.
     * Request code 1001 makes onActivityResult report success when that app returns.
     */
    public void shareText(String content) {
        SharePhoto photo = new SharePhoto.Builder().setCaption(content).build();
        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder().addPhoto(photo).build();
        if(mFacebook == FACEBOOK ) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.setType("text/plain");
            intent.setPackage("com.facebook.katana");
            startActivityForResult(intent, 1001);
        }else if(mFacebook == MESAGER ){
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.setType("text/plain");
            intent.setPackage("com.facebook.orca");
            startActivityForResult(intent, 1001);
        }
    }

    /**
     * On Facebook the bitmap goes through ShareDialog. On Messenger the file at the thumbnail path
     * is sent instead of the bitmap, and the result returns under request code 1001.
     */
    public void sharePic(Bitmap bmp){
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bmp).build();
        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder().addPhoto(photo).build();
        if(mFacebook == FACEBOOK ) {
            mShareDialog.show(sharePhotoContent);
        }else if(mFacebook == MESAGER ){
            File file = new File(mShareContent.getThumbmail());
            MessengerUtils.shareToMessenger(
                    this,
                    1001,
                    ShareToMessengerParams.newBuilder(Build.VERSION.SDK_INT<24?Uri.fromFile(file):FileProvider7.getUriForFile(this,file), "image/*")
                            .setMetaData(ResourceUtils.getString(this, "facebook_app_id"))
                            .build());
        }
    }

    /**
     * Facebook receives one photo that carries both the caption and the bitmap. The Messenger
     * branch matches sharePic, so only the image file is sent and the text is dropped.
     */
    public void shareTextAndPic(String text,Bitmap bitmap) {
        SharePhoto photo = new SharePhoto.Builder().setCaption(text).setBitmap(bitmap).build();
        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder().addPhoto(photo).build();
        if(mFacebook == FACEBOOK ) {
            mShareDialog.show(sharePhotoContent);
        }else if(mFacebook == MESAGER ){
            File file = new File(mShareContent.getThumbmail());
            MessengerUtils.shareToMessenger(
                    this,
                    1001,
                    ShareToMessengerParams.newBuilder(Build.VERSION.SDK_INT<24?Uri.fromFile(file):FileProvider7.getUriForFile(this,file), "image/*")
                            .setMetaData(ResourceUtils.getString(this, "facebook_app_id"))
                            .build());
        }
    }

    /**
     * Link share: title and description come from the content, and the preview image Uri is parsed
     * from the imageUrl argument, which onCreate fills with the thumbnail path.
     */
    public void shareUrl(String url,String title,String imageUrl,String description) {
        ShareLinkContent.Builder builder =   new ShareLinkContent.Builder();
        builder.setContentUrl(Uri.parse(url));
        builder.setContentTitle(title);
        builder.setContentDescription(description);
        builder.setImageUrl(Uri.parse(imageUrl));
        ShareLinkContent shareLinkContent = builder.build();
        if(mFacebook == FACEBOOK ) {
            mShareDialog.show(shareLinkContent);
        }else if(mFacebook == MESAGER ){
            // Messenger uses the static MessageDialog.show rather than the mMessageDialog instance
            // that holds the registered callback.
            MessageDialog.show(FacebookShareActivity.this, shareLinkContent);
        }
    }

    /**
     * Any result under request code 1001 is reported as success whatever resultCode is. The result
     * is still forwarded to mCallbackManager afterwards so dialog callbacks can run.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("FacebookShareActivity", "onActivityResult+++++++++++" + requestCode);
        Log.e("FacebookShareActivity", "resultCode+++++++++++" + resultCode);
        if(requestCode == 1001){
            if(NeshShareTool.getInstance(this).getShareListener() != null)  NeshShareTool.getInstance(this).getShareListener().onShareSuccess();
            finish();
        }
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Android delivers onActivityResult before onResume. So on return from the share app the
     * listener can get onShareSuccess first and onFinish right after.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(isPause){
            if(NeshShareTool.getInstance(this).getShareListener() != null)  NeshShareTool.getInstance(this).getShareListener().onFinish();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

}
