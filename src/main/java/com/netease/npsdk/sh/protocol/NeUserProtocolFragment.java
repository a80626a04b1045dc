/*
 * Shows a dialog that cannot be cancelled and that displays the user agreement text; it is the
 * first step of a two-step consent flow. onCreateView reads "userId" and "verify_code", then
 * initView wires the WebView, logo and buttons. Agreeing stores the agreement version in
 * "AgreeUserProtocol" under the user id, opens NeUserPolicyFragment for the privacy step and
 * dismisses itself. Cancelling reports a failed login and broadcasts exit and close actions. In
 * verify-code mode both buttons only dismiss the dialog.
 */
package com.netease.npsdk.sh.protocol;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

@Deprecated
public class NeUserProtocolFragment extends BaseFragment implements View.OnClickListener {

    private Button btn_agree;
    private Button btn_cancle;
    /**
     * Serves as the key for the stored agreement version; it is null when the "userId" argument is
     * missing.
     */
    private String uid = "";
    /**
     * Stays false unless the caller sets "verify_code". When it is true, consent is neither stored
     * nor followed by the privacy step.
     */
    private boolean isVerifyCode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogHelper.log("NeUserProtocolFragment onCreateView");
        View rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_user_protocol"), container);
        getDialog().setCanceledOnTouchOutside(false);
        // Consuming the back key, together with disabling outside touches, leaves the two buttons
        // as the only way to close this dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        uid = getArguments().getString("userId");
        isVerifyCode = getArguments().getBoolean("verify_code");
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        LogHelper.log("NeUserProtocolFragment initView");
        WebView webView = (WebView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "web"));
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        LogHelper.log("version+++++++++" + ToolUtils.getProtocolVersion(getActivity()));
        LogHelper.log("version1+++++++++" + LoginInfo.mAgreeMentVersion);
        // The remote page loads only when mAgreeMentUrl is non-empty and the protocol version from
        // ToolUtils differs from mAgreeMentVersion. For example, 2 against 2 shows the bundled
        // asset even though a URL exists.
        if (!TextUtils.isEmpty(LoginInfo.mAgreeMentUrl) && ToolUtils.getProtocolVersion(getActivity()) != LoginInfo.mAgreeMentVersion) {
            LogHelper.log("web+++++++++");
            webView.loadUrl(LoginInfo.mAgreeMentUrl);
        } else {
            LogHelper.log("web+++++++++1");
            webView.loadUrl("file:///android_asset/ne_sh_user_protocol.html");
        }

        ImageView imIcon = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "icon"));
        // Values 1 to 6 pick a logo drawable and 7 makes the icon invisible. Value 0 and anything
        // outside 0 to 7 keep the layout's own setting for the icon.
        int code = (int) LoginInfo.isWestern;
        switch (code) {
            case 0:
                break;
            case 1:
                imIcon.setVisibility(View.VISIBLE);
                imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo_l"));
                break;
            case 2:
                imIcon.setVisibility(View.VISIBLE);
                imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo"));
                break;
            case 3:
                imIcon.setVisibility(View.VISIBLE);
                imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_welsalix_game_l"));
                break;
            case 4:
                imIcon.setVisibility(View.VISIBLE);
                imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_welsalix_game_r"));
                break;
            case 5:
                imIcon.setVisibility(View.VISIBLE);
                imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo_1"));
                break;
            case 6:
                imIcon.setVisibility(View.VISIBLE);
                imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo"));
                break;
            case 7:
                imIcon.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

        btn_agree = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_agree"));
        btn_agree.setOnClickListener(this);
        btn_cancle = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_cancle"));
        btn_cancle.setOnClickListener(this);
    }

    public void modifyAgreeStatus(String userId, long version) {
        // Uses "AgreeUserProtocol", the file ProtocolManager checks for the agreement version.
        // commit writes synchronously, before the policy dialog is opened.
        SharedPreferences sp = getActivity().getSharedPreferences("AgreeUserProtocol", Context.MODE_PRIVATE);
        sp.edit().putLong(userId, version).commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "btn_agree")) {
            if (!isVerifyCode) {
                // The agreement version is recorded before the privacy step. A user who agrees
                // here but then cancels the policy dialog therefore still has this version stored.
                modifyAgreeStatus(uid, LoginInfo.mAgreeMentVersion);
                NeUserPolicyFragment userPolicyFragment = new NeUserPolicyFragment();
                Bundle bundle = new Bundle();
                // Only "userId" is passed, taken from UserInfo rather than from uid. The policy
                // dialog therefore sees verify_code as false and stores its consent under the same
                // key string ProtocolManager builds.
                bundle.putString("userId", String.valueOf(UserInfo.getUserId()));
                userPolicyFragment.setArguments(bundle);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // The policy dialog is added without a container and under this class's name as
                // its tag. commitAllowingStateLoss lets the transaction run even after state has
                // been saved, and then this dialog dismisses itself.
                transaction.add(userPolicyFragment, "NeUserProtocolFragment");
                transaction.commitAllowingStateLoss();
                dismissAllowingStateLoss();
            } else {
                dismissAllowingStateLoss();
            }
        } else if (id == ResourceUtils.getResourceId(getActivity(), "btn_cancle")) {
            if (!isVerifyCode) {
                // Cancel handling is the same as in the policy dialog: a failure result with
                // "cancle_user_protocol", then the exit broadcast for this app id and "CLOSE_WX".
                WelsalixLoginUtils.dealLoginFailedResults(getActivity(), "cancle_user_protocol");
                Intent intent_exit = new Intent();
                intent_exit.setAction("ExitFragment_"+IUtils.getMiddleAppid());
                getActivity().sendBroadcast(intent_exit);
                Intent closeIntent = new Intent();
                closeIntent.setAction("CLOSE_WX");
                getActivity().sendBroadcast(closeIntent);
            }
            // In verify-code mode, dismissing is the only effect of cancel.
            dismissAllowingStateLoss();
        }

    }



}
