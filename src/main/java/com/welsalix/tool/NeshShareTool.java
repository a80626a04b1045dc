package com.welsalix.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.welsalix.tool.share.PlatformType;
import com.welsalix.tool.share.ShareContent;
import com.welsalix.tool.share.SharePopUpWindow;
import com.welsalix.tool.share.ShareType;
import com.welsalix.tool.share.callback.WelsalixShareListener;
import com.welsalix.tool.share.facebook.FacebookShareActivity;
import com.welsalix.tool.share.line.LineShareUtil;
import com.welsalix.tool.share.qq.QQShareActivity;
import com.welsalix.tool.share.twitter.TwitterShareUtil;
import com.welsalix.tool.share.weibo.WBShareActivity;
import com.welsalix.tool.share.wx.WeChatShareUtil;
import com.welsalix.tool.utils.ToolUtils;

import java.util.ArrayList;
import java.util.List;

public class NeshShareTool {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    public static volatile NeshShareTool sNeshShareTool;
    private Context mContext;

    // Objs
    private WelsalixShareListener mShareListener;

    private NeshShareTool(Context context) {
        this.mContext = context;
    }

    /**
     * The first caller's context is kept for the life of the process, and later contexts are
     * ignored. Passing an application context keeps an Activity from being held.
     */
    public static NeshShareTool getInstance(Context context) {
        if (sNeshShareTool == null) {
            synchronized (NeshShareTool.class) {
                if (sNeshShareTool == null) {
                    sNeshShareTool = new NeshShareTool(context);
                }
            }
        }
        return sNeshShareTool;
    }

    // share params
    private ShareContent mShareContent;

    /**
     * The content object is mutated: its share type is overwritten. A null content throws here.
     */
    public void shareWithUI(ShareContent mShareContent, ShareType shareType, WelsalixShareListener shareListener) {
        this.mShareListener = shareListener;
        this.mShareContent = mShareContent;
        this.mShareContent.setShareType(shareType);

        List<String> filtedList = new ArrayList<String>();
        // Platform names come from R.array.share_config. For text shares "qq" and "facebook" are
        // left out, compared case-insensitively.
        for (String item : mContext.getResources().getStringArray(R.array.share_config)) {
            switch (shareType) {
                case SHARE_TYPE_TEXT: // qq facebook不能发送文字，所以需要过滤掉
                    if (!item.toLowerCase().equals("qq") && !item.toLowerCase().equals("facebook")) {
                        filtedList.add(item);
                    }
                    break;
                default:
                    filtedList.add(item);
                    break;
            }
        }
        new SharePopUpWindow().showShareView(filtedList, mShareContent, mContext);
    }

    /**
     * @param shareplatforms platforms shown in the share view
     * @param content        share content
     * @param shareType      share type
     * @param shareListener  share listener
     */
    public void shareWithUI(List<String> shareplatforms, ShareContent content, ShareType shareType, WelsalixShareListener shareListener) {
        // shareplatforms must be non-null, because toString is called before the content check.
        Log.i("neshare", "sharelist=" + shareplatforms.toString());
        Log.i("neshare", "content=" + content);
        Log.i("neshare", "shareType=" + shareType);
        this.mShareListener = shareListener;

        // Returns without calling the listener when content is null, so the caller gets no fail
        // callback.
        if (content == null) {
            return;
        }

        boolean checkContent = true;
        this.mShareContent = content;
        this.mShareContent.setShareType(shareType);
        switch (shareType) {
            case SHARE_TYPE_TEXT:
                if (TextUtils.isEmpty(mShareContent.getDescription())) {
                    Toast.makeText(mContext, "Property text is must", Toast.LENGTH_SHORT).show();
                    checkContent = false;
                }
                break;
            case SHARE_TYPE_BMP:
                // Both the bitmap and the image path must be present, as shareToPlatform requires.
                if (mShareContent.getImg() == null || TextUtils.isEmpty(mShareContent.getThumbmail())) {
                    Toast.makeText(mContext, "Property img is must", Toast.LENGTH_SHORT).show();
                    checkContent = false;
                }
                break;
            case SHARE_TYPE_TEXT_AND_BMP:
                if (TextUtils.isEmpty(mShareContent.getDescription()) || mShareContent.getImg() == null || TextUtils.isEmpty(mShareContent.getThumbmail())) {
                    Toast.makeText(mContext, "Property img or text is must", Toast.LENGTH_SHORT).show();
                    checkContent = false;
                }
                break;
            case SHARE_TYPE_WEBPAGE:
                if (TextUtils.isEmpty(mShareContent.getUrl())) {
                    Toast.makeText(mContext, "Property url is must", Toast.LENGTH_SHORT).show();
                    checkContent = false;
                }
                if (TextUtils.isEmpty(mShareContent.getTitle())) {
                    Toast.makeText(mContext, "Property title is must", Toast.LENGTH_SHORT).show();
                    checkContent = false;
                }
                if (TextUtils.isEmpty(mShareContent.getDescription())) {
                    Toast.makeText(mContext, "Property text is must", Toast.LENGTH_SHORT).show();
                    checkContent = false;
                }
                if (mShareContent.getImg() == null || TextUtils.isEmpty(mShareContent.getThumbmail())) {
                    Toast.makeText(mContext, "Property img is must", Toast.LENGTH_SHORT).show();
                    checkContent = false;
                }

                break;
            default:
                break;
        }

        List<String> showList = new ArrayList<String>();
        for (String plantform : shareplatforms) {
            switch (shareType) {
                case SHARE_TYPE_TEXT: // qq facebook不能发送文字，所以需要过滤掉
                    if (!plantform.toLowerCase().equals("qq") && !plantform.toLowerCase().equals("facebook")) {
                        showList.add(plantform);
                    }
                    break;
                default:
                    showList.add(plantform);
                    break;
            }
        }
        // Invalid content or an empty filtered list reports failure. If no listener was set, the
        // call throws a NullPointerException.
        if (!checkContent || showList.size() <= 0) { // 分享内容错误，分享失败！
            getInstance(mContext).getShareListener().onShareFail();
            return;
        }
        new SharePopUpWindow().showShareView(showList, content, mContext);
    }


    /**
     * @param shareType     share type
     * @param shareContent  share content
     * @param shareplatform share platform
     * @param shareListener share listener
     */
    public void shareToPlatform(ShareContent shareContent, ShareType shareType, PlatformType shareplatform, WelsalixShareListener shareListener) {

        // weChatInstalled starts true and is only set false by WeChat share calls. Other platforms
        // never trigger the WeChat-not-installed toast.
        boolean checkValied = true;
        boolean weChatInstalled = true;

        mShareListener = shareListener;
        mShareContent = shareContent;
        // shareContent must be non-null.
        mShareContent.setShareType(shareType);

        switch (shareType) {
            case SHARE_TYPE_TEXT:
                switch (shareplatform) {
                    case PLATFORM_TYPE_QQ:
                        // Text to QQ or Facebook is rejected. onFinish is sent here, and
                        // onShareFail follows below.
                        Toast.makeText(mContext, R.string.not_support_share, Toast.LENGTH_SHORT).show();
                        if (getInstance(mContext).getShareListener() != null) {
                            getInstance(mContext).getShareListener().onFinish();
                        }

                        checkValied = false;
                        break;
                    case PLATFORM_TYPE_FACEBOOK:
                        Toast.makeText(mContext, R.string.not_support_share, Toast.LENGTH_SHORT).show();
                        if (getInstance(mContext).getShareListener() != null) {
                            getInstance(mContext).getShareListener().onFinish();
                        }
                        checkValied = false;
                        break;
                    default:
                        break;
                }
                if (TextUtils.isEmpty(mShareContent.getDescription())) {
                    Toast.makeText(mContext, "Property text is must", Toast.LENGTH_SHORT).show();
                    checkValied = false;
                }
                break;
            case SHARE_TYPE_BMP:
                // Stricter than shareWithUI: both the bitmap and the thumbnail path must be
                // present.
                if (mShareContent.getImg() == null || TextUtils.isEmpty(mShareContent.getThumbmail())) {
                    Toast.makeText(mContext, "Property img is must", Toast.LENGTH_SHORT).show();
                    checkValied = false;
                }
                break;
            case SHARE_TYPE_TEXT_AND_BMP:
                if (TextUtils.isEmpty(mShareContent.getDescription()) || mShareContent.getImg() == null || TextUtils.isEmpty(mShareContent.getThumbmail())) {
                    Toast.makeText(mContext, "Property img or text is must", Toast.LENGTH_SHORT).show();
                    checkValied = false;
                }
                break;
            case SHARE_TYPE_WEBPAGE:
                if (TextUtils.isEmpty(mShareContent.getUrl())) {
                    Toast.makeText(mContext, "Property url is must", Toast.LENGTH_SHORT).show();
                    checkValied = false;
                }
                if (TextUtils.isEmpty(mShareContent.getTitle())) {
                    Toast.makeText(mContext, "Property title is must", Toast.LENGTH_SHORT).show();
                    checkValied = false;
                }
                if (TextUtils.isEmpty(mShareContent.getDescription())) {
                    Toast.makeText(mContext, "Property text is must", Toast.LENGTH_SHORT).show();
                    checkValied = false;
                }
                if (mShareContent.getImg() == null || TextUtils.isEmpty(mShareContent.getThumbmail())) {
                    Toast.makeText(mContext, "Property img is must", Toast.LENGTH_SHORT).show();
                    checkValied = false;
                }
                break;
            default:
                break;
        }
        // With no network the share fails once, at the next check.
        if (!ToolUtils.existAvailableNetwork(mContext)) { // 无网络
            Toast.makeText(mContext, "\u7f51\u7edc\u65e0\u8fde\u63a5", Toast.LENGTH_SHORT).show();
            checkValied = false;
        }
        if (!checkValied) { // 分享失败
            getInstance(mContext).getShareListener().onShareFail();
            return;
        }
        switch (shareplatform) {
            case PLATFORM_TYPE_WECHAT:
                WeChatShareUtil weChatShareUtil = WeChatShareUtil.getInstance(mContext);
                switch (shareType) {
                    case SHARE_TYPE_TEXT:
                        // The trailing 0 or 1 selects the WeChat target. PLATFORM_TYPE_WECHAT
                        // passes 0 and PLATFORM_TYPE_TIMELINE passes 1.
                        weChatInstalled = weChatShareUtil.shareText(mShareContent.getDescription(), 0);
                        break;
                    case SHARE_TYPE_BMP:
                        weChatInstalled = weChatShareUtil.sharePic(mShareContent.getImg(), 0);
                        break;
                    case SHARE_TYPE_TEXT_AND_BMP:
                        // Text-and-image shares to WeChat send only the image.
                        weChatInstalled = weChatShareUtil.sharePic(mShareContent.getImg(), 0);
                        break;
                    case SHARE_TYPE_WEBPAGE:
                        // Uses a 60x60 thumbnail for the link; the full image is kept in the
                        // content.
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(mShareContent.getImg(), 60, 60, true);
                        weChatInstalled = weChatShareUtil.shareUrl(mShareContent.getUrl(), mShareContent.getTitle(), scaledBitmap, mShareContent.getDescription(), 0);
                        break;
                }
                break;
            case PLATFORM_TYPE_TIMELINE:
                switch (shareType) {
                    case SHARE_TYPE_TEXT:
                        weChatInstalled = WeChatShareUtil.getInstance(mContext).shareText(mShareContent.getDescription(), 1);
                        break;
                    case SHARE_TYPE_BMP:
                        weChatInstalled = WeChatShareUtil.getInstance(mContext).sharePic(mShareContent.getImg(), 1);
                        break;
                    case SHARE_TYPE_TEXT_AND_BMP:
                        weChatInstalled = WeChatShareUtil.getInstance(mContext).sharePic(mShareContent.getImg(), 1);
                        break;
                    case SHARE_TYPE_WEBPAGE:
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(mShareContent.getImg(), 60, 60, true);
                        // The source image is recycled once a separate thumbnail exists. Any later use of
                        // getImg() on this content will fail.
                        if (scaledBitmap != mShareContent.getImg()) {
                            mShareContent.getImg().recycle();
                        }
                        weChatInstalled = WeChatShareUtil.getInstance(mContext).shareUrl(mShareContent.getUrl(), mShareContent.getTitle(), scaledBitmap, mShareContent.getDescription(), 1);
                        break;
                }
                break;
            case PLATFORM_TYPE_QQ:
                Intent intent = new Intent(mContext, QQShareActivity.class);
                // The "QQ" extra selects the target: 1 for QQ, 2 for QQzone. The content is not
                // passed, so the activity reads it through getShareContent.
                intent.putExtra("QQ", 1); // 1 为发送到qq
                startShareActivity(intent);
                break;
            case PLATFORM_TYPE_QQZONE:
                intent = new Intent(mContext, QQShareActivity.class);
                intent.putExtra("QQ", 2);
                startShareActivity(intent);
                break;
            case PLATFORM_TYPE_MESSAGER:
                intent = new Intent(mContext, FacebookShareActivity.class);
                // The "facebook" extra is 1 for Facebook and 2 for Messenger.
                intent.putExtra("facebook", 2);
                startShareActivity(intent);
                break;
            case PLATFORM_TYPE_FACEBOOK:
                intent = new Intent(mContext, FacebookShareActivity.class);
                intent.putExtra("facebook", 1);
                startShareActivity(intent);
                break;
            case PLATFORM_TYPE_LINE:
                // Line is checked by package name. When it is missing only a toast is shown and no
                // listener callback fires.
                if (ToolUtils.isInstall(mContext, "jp.naver.line.android")) {
                    LineShareUtil lineShareUtil = LineShareUtil.getInstance(mContext);
                    switch (shareType) {
                        case SHARE_TYPE_TEXT:
                            lineShareUtil.shareText(mShareContent.getDescription());
                            break;
                        case SHARE_TYPE_BMP:
                            // Line image shares use the thumbnail path, not the bitmap.
                            lineShareUtil.sharePic(mShareContent.getThumbmail());
                            break;
                        case SHARE_TYPE_TEXT_AND_BMP:
                            lineShareUtil.sharePic(mShareContent.getThumbmail());
                            break;
                        case SHARE_TYPE_WEBPAGE:
                            lineShareUtil.shareUrl(mShareContent.getUrl(), mShareContent.getTitle(), mShareContent.getDescription());
                            break;
                    }
                    if (getInstance(mContext).getShareListener() != null) {
                        getInstance(mContext).getShareListener().onFinish();
                    }
                } else {
                    Toast.makeText(mContext, R.string.not_install_Line, Toast.LENGTH_SHORT).show();
                }

                break;
            case PLATFORM_TYPE_TWITTER:
                switch (shareType) {
                    case SHARE_TYPE_TEXT:
                        TwitterShareUtil.getInstance(mContext).shareText(mShareContent.getDescription());
                        break;
                    case SHARE_TYPE_BMP:
                        TwitterShareUtil.getInstance(mContext).sharePic(mShareContent);
                        break;
                    case SHARE_TYPE_TEXT_AND_BMP:
                        TwitterShareUtil.getInstance(mContext).sharePic(mShareContent);
                        break;
                    case SHARE_TYPE_WEBPAGE:
                        TwitterShareUtil.getInstance(mContext).shareUrl(mShareContent);
                        break;
                }
                break;
            case PLATFORM_TYPE_WEIBO:
                intent = new Intent(mContext, WBShareActivity.class);
                startShareActivity(intent);
                break;
        }

        if (!weChatInstalled) {
            Toast.makeText(mContext, R.string.not_install_wechat, Toast.LENGTH_SHORT).show();
            getInstance(mContext).getShareListener().onShareFail();
        }
    }

    private void startShareActivity(Intent intent) {
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    public WelsalixShareListener getShareListener() {
        return mShareListener;
    }

    public ShareContent getShareContent() {
        return mShareContent;
    }

}
