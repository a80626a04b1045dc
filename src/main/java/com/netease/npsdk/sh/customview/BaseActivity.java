/*
 * Base activity that, on creation, hides the title bar and registers a receiver that finishes the
 * activity when an ExitApp broadcast arrives. It also records screen size and density, and sets up
 * Universal Image Loader display options plus a one-time global loader configuration. close
 * broadcasts ExitApp so every activity of this class with a registered receiver finishes.
 * Subclasses get dip and sp conversions that depend on metrics captured in onCreate. They also get
 * a click handler that drops clicks within one second of the last accepted one and passes the rest
 * to onNoDoubleClick.
 */
package com.netease.npsdk.sh.customview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.netease.npsdk.utils.ResourceUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 *  activity Base
 *
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    public DisplayImageOptions mOptions;

    public int screenWidth;
    public int screenHeight;
    public float scale_pixel;

    private DisplayMetrics metrics;
    private final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    public BaseActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(android.R.id.content);

        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        // Android 13 added the flag for declaring a runtime receiver not exported, so only this
        // app's broadcasts reach it; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }

        // metrics is null until this runs, so dip2pixel and sp2pixel throw NullPointerException if
        // called before onCreate.
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        scale_pixel = metrics.density;
        // The same default avatar drawable is used for empty URIs, during loading and on failure;
        // RGB_565 uses two bytes per pixel instead of four for ARGB_8888.
        mOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_icon_sdk_user_face_default"))
                .showImageOnLoading(ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_icon_sdk_user_face_default"))
                .showImageOnFail(ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_icon_sdk_user_face_default")).build();
        // LIFO ordering serves the most recently requested images first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .imageDownloader(new AuthImageDownloader(this))
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // ImageLoader is a process-wide singleton, so only the first activity to reach this line
        // configures it, and later configurations are discarded.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(config);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; without it the receiver would leak past the
        // activity's life.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

                finish();

        }
    };

    /**
     * Finishes this activity directly as well as through the broadcast.
     */
    public void close() {
        Intent intent = new Intent();
        intent.setAction("ExitApp");
        sendBroadcast(intent);
        super.finish();
    }

    public void setFullScreen(boolean isFullscreen) {
        if (isFullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * For example, density 1.5 and 15 dip give Math.round(22.5) = 23 pixels.
     */
    public int dip2pixel(float dip) {
        return Math.round(metrics.density * dip);
    }

    public int sp2pixel(float sp) {
        float scaledDensity = metrics.scaledDensity;// 字体的缩放因子
        // Adding 0.5 before truncation rounds positive values to the nearest integer: 14 sp at
        // scaledDensity 3.0 gives 42.5, then 42.
        return (int) (sp * scaledDensity + 0.5f);
    }

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.uptimeMillis();
        // If the clock reads below the stored time, the stored time resets, and this click is
        // dropped because the difference becomes 0.
        if (currentTime < lastClickTime) {
            lastClickTime = currentTime;
        }
        // Only gaps over 1000 ms pass: with lastClickTime 5000, clicks at 5800 and 6000 are
        // dropped, while 6001 goes through and becomes the new reference.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            onNoDoubleClick(v);
            lastClickTime = currentTime;
        }
    }

    /**
     * Empty hook for subclasses, reached only through onClick's one-second filter, so views must
     * use this activity as their click listener.
     */
    public void onNoDoubleClick(View v) {
    }


    public boolean isActive() {

        // isDestroyed exists only from API 17, so earlier versions can check only isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !(isFinishing() || isDestroyed());
        } else {
            return !isFinishing();
        }
    }
}
