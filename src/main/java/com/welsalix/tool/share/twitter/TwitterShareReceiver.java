/*
 * Forwards the tweet composer's upload broadcasts to the listener held by NeshShareTool. A success
 * action calls onShareSuccess and a failure action calls onShareFail. Any other action is ignored,
 * and each call is skipped when no listener is set.
 */
package com.welsalix.tool.share.twitter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsalix.tool.NeshShareTool;
import com.twitter.sdk.android.tweetcomposer.TweetUploadService;

public class TwitterShareReceiver extends BroadcastReceiver {

	public TwitterShareReceiver() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		switch (action) {
		case TweetUploadService.UPLOAD_SUCCESS:
			if (NeshShareTool.getInstance(context).getShareListener() != null) {
				NeshShareTool.getInstance(context).getShareListener().onShareSuccess();
			}
			break;
		case TweetUploadService.UPLOAD_FAILURE:
			if (NeshShareTool.getInstance(context).getShareListener() != null) {
				NeshShareTool.getInstance(context).getShareListener().onShareFail();
			}
			break;
		default:
			break;
		}
	}

}
