/*
 * Subclasses override onNoDoubleClick rather than onClick. Each listener instance keeps its own
 * last-click time.
 */
package com.netease.npsdk.utils;

import android.os.SystemClock;
import android.view.View;

// 过滤连续点击: 距上次有效点击不足 MIN_CLICK_DELAY_TIME 毫秒的点击被忽略
public abstract class NoDoubleClickListener implements View.OnClickListener {

	public static final int MIN_CLICK_DELAY_TIME = 1000;

	/**
	 * Starting at minus the delay lets the very first click through even while elapsedRealtime is
	 * still below 1000 ms.
	 */
	private long lastClickTime = -MIN_CLICK_DELAY_TIME;

	@Override
	public void onClick(View v) {
		// elapsedRealtime is monotonic, so changing the wall clock cannot block or allow clicks.
		long now = SystemClock.elapsedRealtime();
		if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
			lastClickTime = now;
			onNoDoubleClick(v);
		}
	}

	public void onNoDoubleClick(View v) {
	}
}
