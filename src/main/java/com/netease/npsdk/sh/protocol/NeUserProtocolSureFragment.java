/*
 * Shows a dialog that cannot be cancelled, with agree and cancel buttons and two underlined links
 * to the agreement and privacy texts. ProtocolManager creates it through newInstance when the
 * stored consent versions differ from the current ones. Agreeing reports the displayed versions
 * through ProtocolManager.recordProtocolDisplay and, once the reply arrives, continues the login
 * either by reporting success or by showing the announcement. Cancelling reports a failed login,
 * closes the dialog and sends the close broadcast.
 */
package com.netease.npsdk.sh.protocol;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.UserLoginCommon;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.profile.NeUserHelpActivity;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.ResourceUtils;

public class NeUserProtocolSureFragment extends BaseFragment {

    private Button btnAgree;
    private Button btnCancle;

    /**
     * Sets no arguments, since this fragment reads none.
     */
    public static NeUserProtocolSureFragment newInstance() {
        NeUserProtocolSureFragment fragment = new NeUserProtocolSureFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_user_protocol_sure"), container);
        getDialog().setCanceledOnTouchOutside(false);
        // The back key is consumed, so only the buttons and links respond.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        btnAgree = view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_agree"));
        btnAgree.setOnClickListener(this);
        btnCancle = view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_cancle"));
        btnCancle.setOnClickListener(this);
        TextView tvProtocol = view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_protocol"));
        tvProtocol.setOnClickListener(this);
        TextView tvPrivate = view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_private"));
        tvPrivate.setOnClickListener(this);
        // Both link views get the underline flag and share the button click listener, so
        // onNoDoubleClick routes their taps by id.
        tvProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPrivate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "btn_agree")) {
            // The callback runs for every reply code, including -1 on network failure, so login
            // proceeds whether or not the server accepted the record.
            ProtocolManager.recordProtocolDisplay(getActivity(), new ProtocolManager.ProtocolDisplayCallback() {
                @Override
                public void onResult(int code, String msg) {
                    NPUserInfo userInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(),
                            UserInfo.getSessionId(), UserInfo.getExtend());
                    // A silent login reports success directly and skips the announcement.
                    if (LoginInfo.isSilentLogin()) {
                        WelsalixLoginUtils.dealLoginSuccessResults(getActivity(), userInfo);
                    } else {
                        UserLoginCommon.showAnnouncement(getActivity(), userInfo);
                    }
                }
            });
        } else if (id == ResourceUtils.getResourceId(getActivity(), "btn_cancle")) {
            // The failure is reported before close and the close broadcast, so listeners see the
            // cancel result first.
            WelsalixLoginUtils.dealLoginFailedResults(getActivity(), "cancle_user_protocol");
            close();
            WelsalixLoginUtils.sendWXCloseBroadcast(getActivity());
        } else if (ResourceUtils.getResourceId(getActivity(), "show_protocol") == id) {
            // Each link does nothing when its URL is empty. Otherwise it starts NeUserHelpActivity
            // with a boolean extra, "protocol" or "private", that marks which link was tapped.
            if (TextUtils.isEmpty(LoginInfo.mAgreeMentUrl)) {
                return;
            }
            Intent intent = new Intent(getActivity(), NeUserHelpActivity.class);
            intent.putExtra("protocol", true);
            startActivity(intent);
        } else if (ResourceUtils.getResourceId(getActivity(), "show_private") == id) {
            if (TextUtils.isEmpty(LoginInfo.mPrivacyUrl)) {
                return;
            }
            Intent intent = new Intent(getActivity(), NeUserHelpActivity.class);
            intent.putExtra("private", true);
            startActivity(intent);
        }
    }

}
