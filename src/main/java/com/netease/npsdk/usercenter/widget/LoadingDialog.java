/*
 * A modal spinner dialog tied to one activity; show and dismiss are guarded so that calls from
 * late request callbacks do nothing instead of failing.
 */
package com.netease.npsdk.usercenter.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import com.netease.npsdk.utils.ResourceUtils;

/**
 * The SDK's busy spinner while a request runs: no title, not cancelable (the request's answer
 * dismisses it). Theme ne_dialog_style, layout ne_sh_loading_dialog; a bare ProgressBar when the
 * layout is missing.
 */
public class LoadingDialog extends Dialog {

    private final Activity mActivity;

    public LoadingDialog(Activity activity) {
        // The style is looked up by name before the dialog exists, since the superclass
        // constructor takes it.
        super(activity, ResourceUtils.getThemeId(activity, "ne_dialog_style"));
        mActivity = activity;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = ResourceUtils.getLayoutId(mActivity, "ne_sh_loading_dialog");
        if (layoutId != 0) {
            setContentView(layoutId);
        } else {
            setContentView(new ProgressBar(mActivity));
        }
        if (getWindow() != null) {
            // A transparent window background, so only the spinner layout shows and no default
            // dialog background is drawn.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * A finishing activity has no window to show on, so the spinner is skipped.
     */
    @Override
    public void show() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        super.show();
    }

    /**
     * Safe to call when not showing or after the activity has gone.
     */
    @Override
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // the window was already detached with its activity
        }
    }
}
