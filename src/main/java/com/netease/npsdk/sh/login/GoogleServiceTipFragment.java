/*
 * Builds a blocking tip dialog whose only way out is its ok button, which ends the login as failed
 * with a localized message.
 */
package com.netease.npsdk.sh.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Shown by UserLoginCommon.showAnnouncement when Google Play is the only pay type and its billing
 * is unavailable: the game cannot be offered on this device. Confirming closes the login UI and
 * fails the login with the tip's text.
 */
public class GoogleServiceTipFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_google_servie_tip_fragment"), container);
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // BACK is swallowed, so only the button leaves the tip.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
        View ok = view.findViewById(ResourceUtils.getResourceId(getActivity(), "ok"));
        if (ok != null) {
            ok.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onNoDoubleClick(View v) {
        // The activity and the message are taken before close() and dismissAllowingStateLoss,
        // since getActivity() gives null once the fragment is detached; the failure result is sent
        // last, after the dialog is gone.
        if (v.getId() == ResourceUtils.getResourceId(getActivity(), "ok")) {
            Activity activity = getActivity();
            String msg = ResourceUtils.getString(activity, "ne_sh_you_no_have_google_framework");
            close();
            // dismissAllowingStateLoss does not throw when the activity has already saved its
            // state.
            dismissAllowingStateLoss();
            WelsalixLoginUtils.dealLoginFailedResults(activity, msg);
        }
    }
}
