package com.welsalix.tool;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * Base for the library's screens: reads display metrics once, throttles repeated clicks, and
 * finishes every instance when an "ExitApp" broadcast arrives.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	public int screenHeight;
	public int screenWidth;
	public float scale_pixel;
	private DisplayMetrics metrics;

	private final int MIN_CLICK_DELAY_TIME = 1000;
	private long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");
		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, filter);
		}

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
		scale_pixel = metrics.density;
	}

	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	/**
	 * The broadcast reaches every registered BaseActivity, this one included, so all of them
	 * finish.
	 */
	public void close() {
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		sendBroadcast(intent);

		super.finish();
	}

	public void setFullScreen(boolean value) {
		if (value)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public int dip2pixel(float dp) {
		// Rounds to nearest, e.g. density 2.75 and 10dp give 27.5, which becomes 28 pixels.
		return Math.round(metrics.density * dp);
	}

	public int sp2pixel(float sp) {
		// Adding 0.5 before the cast rounds positive values, e.g. 14sp at 1.5 gives 21.5, then 22.
		return (int) (sp * metrics.scaledDensity + 0.5f);
	}

	@Override
	public void onClick(View v) {
		long currentTime = System.currentTimeMillis();
		// Clicks within 1000 ms of the previous one are dropped.
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			onNoDoubleClick(v);
		}
		// Updated even when the click is dropped, so steady tapping faster than once a second
		// keeps being ignored.
		lastClickTime = currentTime;
	}

	/**
	 * Subclasses override this rather than onClick to get the throttled behaviour.
	 */
	public void onNoDoubleClick(View v){};
}
