/*
 * Opens the tweet composer from a shared singleton, filled with text, with an image from a file
 * path, or with a description, image and link. Each method first checks that the package is
 * installed and otherwise shows a short toast. All three methods read the stored context, and
 * getInstance replaces that context, so callers go through getInstance before each use.
 */
package com.welsalix.tool.share.twitter;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.welsalix.tool.R;
import com.welsalix.tool.share.ShareContent;
import com.welsalix.tool.utils.ToolUtils;
import com.welsalix.tool.web.FileProvider7;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class TwitterShareUtil {
	private Context mContext;
	private String mPkgName = "com.twitter.android";
	private static TwitterShareUtil sTwitterShareUtil;

	private TwitterShareUtil() {

	}

	public static TwitterShareUtil getInstance(Context context) {
		if (sTwitterShareUtil == null) {
			sTwitterShareUtil = new TwitterShareUtil();
		}
		// The context is overwritten on every call, so later shares use the last caller's context,
		// even through an older reference to the singleton.
		sTwitterShareUtil.mContext = context;
		return sTwitterShareUtil;
	}

	public void shareText(String text) {
		if (ToolUtils.isInstall(mContext, mPkgName)) {
			new TweetComposer.Builder(mContext).text(text).show();
		} else {
			Toast.makeText(mContext, R.string.not_install_twitter, Toast.LENGTH_SHORT).show();
		}
	}

	public void sharePic(ShareContent shareContent) {
		if (ToolUtils.isInstall(mContext, mPkgName)) {

			File thumbnail = new File(shareContent.getThumbmail());
			Uri imageUri = null;
			// Below API level N a file Uri is passed directly. From N on, the file is wrapped
			// through FileProvider7, because the platform rejects raw file Uris handed to other
			// apps.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				imageUri = Uri.fromFile(thumbnail);
			} else {
				imageUri = FileProvider7.getUriForFile(mContext, thumbnail);
			}
			TweetComposer.Builder builder = new TweetComposer.Builder(mContext).image(imageUri);
			builder.show();
		} else {
			Toast.makeText(mContext, R.string.not_install_twitter, Toast.LENGTH_SHORT).show();
		}
	}

	public void shareUrl(ShareContent shareContent) {
		if (ToolUtils.isInstall(mContext, mPkgName)) {
			try {
				File thumbnail = new File(shareContent.getThumbmail());
				Uri imageUri = null;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
					imageUri = Uri.fromFile(thumbnail);
				} else {
					imageUri = FileProvider7.getUriForFile(mContext, thumbnail);
				}
				// An unparsable link makes new URL throw MalformedURLException; the stack trace is
				// printed and no composer opens.
				TweetComposer.Builder builder = new TweetComposer.Builder(mContext)
						.text(shareContent.getDescription()).image(imageUri).url(new URL(shareContent.getUrl()));
				builder.show();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(mContext, R.string.not_install_twitter, Toast.LENGTH_SHORT).show();
		}

	}
}
