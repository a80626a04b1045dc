/*
 * Shows the announcement page in a WebView dialog. When the user closes it, by button or BACK, the
 * code saves the per-user read state and then carries the login on as a success. Both exits go
 * through closeAnnouncement, so the prefs are written before the dialog is dismissed and before
 * the success result is sent.
 */
package com.netease.npsdk.sh.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * The announcement page (LoginInfo.mAnnouncementUrl) shown after a login by
 * UserLoginCommon.popAnnouncement. Closing it records what popAnnouncement reads next time, per
 * user id: the version seen (AnnouncementVersion), the time (AnnouncementTime, for the daily
 * type 1) and, for type 3, that the user closed it (closeAnnount). Then the login goes on to
 * dealLoginSuccessResults.
 */
public class NeAnnouncementFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_announcement_fragment"), container);
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // BACK closes the announcement like the close button, so the login goes on.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // BACK arrives as a down and an up event; acting only on the up runs
                        // closeAnnouncement once per press, while returning true for both keeps
                        // the dialog from cancelling itself and skipping the login result.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            closeAnnouncement();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
        TextView title = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "title"));
        if (title != null) {
            title.setText(ResourceUtils.getString(getActivity(), "ne_sh_announcement_title"));
        }
        View close = view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        if (close != null) {
            close.setOnClickListener(this);
        }
        WebView web = (WebView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "web"));
        if (web != null) {
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to a browser; an empty URL leaves the page blank.
            web.setWebViewClient(new WebViewClient());
            if (!TextUtils.isEmpty(LoginInfo.mAnnouncementUrl)) {
                web.loadUrl(LoginInfo.mAnnouncementUrl);
            }
        }
        return view;
    }

    @Override
    public void onNoDoubleClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId(getActivity(), "close")) {
            closeAnnouncement();
        }
    }

    private void closeAnnouncement() {
        Activity activity = getActivity();
        // Without an activity nothing is saved and the login success is not delivered.
        if (activity == null) {
            return;
        }
        // Each preference file is keyed by the user id as text, e.g. id 1001 writes key "1001" in
        // AnnouncementVersion, AnnouncementTime and, for type 3, closeAnnount.
        String uid = String.valueOf(UserInfo.getUserId());
        // apply() writes to memory at once and to disk asynchronously, so the next read in this
        // process already sees the value.
        activity.getSharedPreferences("AnnouncementVersion", Context.MODE_PRIVATE).edit()
                .putLong(uid, LoginInfo.mAnnouncementVersion).apply();
        activity.getSharedPreferences("AnnouncementTime", Context.MODE_PRIVATE).edit()
                .putLong(uid, System.currentTimeMillis()).apply();
        if (LoginInfo.mAnnouncementType == 3) {
            activity.getSharedPreferences("closeAnnount", Context.MODE_PRIVATE).edit()
                    .putBoolean(uid, true).apply();
        }
        dismissAllowingStateLoss();
        // The result handed on is built from the UserInfo values present at close time.
        NPUserInfo userInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(),
                UserInfo.getSessionId(), UserInfo.getExtend());
        WelsalixLoginUtils.dealLoginSuccessResults(activity, userInfo);
    }
}
