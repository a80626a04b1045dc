/*
 * Keeps one overlay view per service instance and adds it to the window manager or removes it on
 * request. The first showFloat builds the view, its layout params and the window manager. mShowing
 * records whether the view is attached, so repeated show or hide calls do nothing. A failed add
 * leaves mShowing false and shows a permission toast. Taps go to onFloatClick, which opens the
 * profile screen only while logged in, and onDestroy detaches the view so it does not outlive the
 * service.
 */
package com.netease.npsdk.sh.floatview;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.netease.npsdk.sh.profile.NeProfileActivity;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * The float button over the game (an overlay window), bound by NPUserCenter once the SDK config
 * is in. showFloat adds it, hideFloat removes it; a tap opens the user center while logged in.
 */
public class FloatViewService extends Service {

    /**
     * Handed out through onBind; getService gives the binding side this instance so it can call
     * showFloat and hideFloat directly.
     */
    private final IBinder mBinder = new FloatViewBinder();
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private View mFloatView;
    private ImageView mIcon;
    /**
     * True only between a successful addView and the next hideFloat, which guards against adding
     * the same view twice or removing one that is not attached.
     */
    private boolean mShowing = false;

    public class FloatViewBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        hideFloat();
        super.onDestroy();
    }

    public void showFloat() {
        if (mShowing) {
            return;
        }
        // The view is built once and reused on later shows, so its params and click listener
        // persist; createFloatView also sets mWindowManager, which the next line needs.
        if (mFloatView == null) {
            createFloatView();
        }
        try {
            mWindowManager.addView(mFloatView, mParams);
            mShowing = true;
        } catch (RuntimeException e) {
            // no overlay permission (BadTokenException / SecurityException)
            LogHelper.log(e);
            String msg = ResourceUtils.getString(this, "toastmsg_floating_permission");
            if (msg.length() > 0) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void hideFloat() {
        if (!mShowing) {
            return;
        }
        try {
            mWindowManager.removeView(mFloatView);
        } catch (RuntimeException e) {
            LogHelper.log(e);
        }
        // Cleared even if removeView threw, so a later showFloat makes a fresh add.
        mShowing = false;
    }

    private void createFloatView() {
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int layoutId = ResourceUtils.getLayoutId(this, "ne_sh_float_view");
        if (layoutId != 0) {
            mFloatView = LayoutInflater.from(this).inflate(layoutId, null);
            mIcon = (ImageView) mFloatView.findViewById(ResourceUtils.getResourceId(this, "ne_float_view_icon_imageView"));
        }
        // With no layout, a bare ImageView becomes the whole float view; if the layout exists but
        // has no icon view, mIcon stays null and no image is set.
        if (mFloatView == null) {
            mIcon = new ImageView(this);
            mFloatView = mIcon;
        }
        int iconId = ResourceUtils.getDrawableId(this, "float_icon_left");
        if (mIcon != null && iconId != 0) {
            mIcon.setImageResource(iconId);
        }

        mParams = new WindowManager.LayoutParams();
        mParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        mParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE lets key and text input keep going to the game underneath.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.x = 0;
        // Starts at the left edge a quarter of the way down, e.g. a screen 1920 px tall gives y =
        // 480.
        mParams.y = getResources().getDisplayMetrics().heightPixels / 4;

        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFloatClick();
            }
        });
    }

    private void onFloatClick() {
        if (!IUtils.getLoginFlag()) {
            return;
        }
        Intent intent = new Intent(this, NeProfileActivity.class);
        intent.putExtra("user_name", UserInfo.getUserName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
