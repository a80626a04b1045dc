/*
 * Shows a dialog that cannot be cancelled and that displays the privacy text and records whether
 * the user agrees. onCreateView reads the "userId" and "verify_code" arguments before initView
 * binds the WebView, logo and two buttons, so onClick later acts on those fields. Agreeing stores
 * the current privacy version under the user id in the "AgreeUserPrivacy" preferences, which
 * ProtocolManager reads back, then shows the announcement. Cancelling reports a failed login and
 * broadcasts exit and close actions. When "verify_code" is true, both buttons only dismiss the
 * dialog.
 */
package com.netease.npsdk.sh.protocol;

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
import com.netease.npsdk.sh.login.UserLoginCommon;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

@Deprecated
public class NeUserPolicyFragment extends BaseFragment {

    private Button btn_agree;
    private Button btn_cancle;
    /**
     * Serves as the preference key for the stored consent and is replaced in onCreateView by the
     * "userId" argument, which Bundle.getString returns as null when that argument is absent.
     */
    private String uid = "";
    /**
     * Set from the "verify_code" argument. Bundle.getBoolean yields false when the key is missing,
     * as it is when NeUserProtocolFragment opens this dialog, so that path takes the branches that
     * record consent.
     */
    private boolean isVerifyCode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogHelper.log("NeUserProtocolFragment onCreateView");
        View rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_policy_fragment"), container);
        getDialog().setCanceledOnTouchOutside(false);
        // Returning true for the back key consumes it on both key-down and key-up. Together with
        // the outside-touch setting, this means the dialog closes only through its buttons; other
        // keys pass through unhandled.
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
        WebView webView = view.findViewById(ResourceUtils.getResourceId(getActivity(), "web"));
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        LogHelper.log("version+++++++++" + ToolUtils.getPrivacyVersion(getActivity()));
        LogHelper.log("version1+++++++++" + LoginInfo.mPrivacyVersion);
        // The remote page loads only when a URL is set and the version ToolUtils reports differs
        // from mPrivacyVersion. For example, 3 against 4 loads mPrivacyUrl, while equal versions
        // or an empty URL fall back to the bundled HTML asset.
        if (!TextUtils.isEmpty(LoginInfo.mPrivacyUrl) && ToolUtils.getPrivacyVersion(getActivity()) != LoginInfo.mPrivacyVersion) {
            LogHelper.log("web+++++++++");
            webView.loadUrl(LoginInfo.mPrivacyUrl);
        } else {
            LogHelper.log("web+++++++++1");
            webView.loadUrl("file:///android_asset/ne_sh_user_privacy.html");
        }

        ImageView imIcon = view.findViewById(ResourceUtils.getResourceId(getActivity(), "icon"));
        // The long value is narrowed to int before the switch. Values 1 to 6 each show one logo
        // drawable, and 7 hides the icon while keeping its space; 0 and any other value leave the
        // icon as the layout defines it.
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

    /**
     * Writes synchronously with commit, so the version is stored before the announcement is shown.
     * ProtocolManager reads the same file and key string with a default of -2.
     */
    public void modifyAgreeStatus(String userId, long version) {
        SharedPreferences sp = getActivity().getSharedPreferences("AgreeUserPrivacy", Context.MODE_PRIVATE);
        sp.edit().putLong(userId, version).commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are compared against names resolved at runtime, so the layout must use exactly the
        // names "btn_agree" and "btn_cancle".
        if (id == ResourceUtils.getResourceId(getActivity(), "btn_agree")) {
            if (!isVerifyCode) {
                modifyAgreeStatus(uid, LoginInfo.mPrivacyVersion);
                // The announcement gets a new NPUserInfo built from the static UserInfo values,
                // not from uid.
                NPUserInfo userInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(),
                        UserInfo.getSessionId(), UserInfo.getExtend());
                UserLoginCommon.showAnnouncement(getActivity(), userInfo);
                dismissAllowingStateLoss();
            } else {
                dismissAllowingStateLoss();
            }
        } else if (id == ResourceUtils.getResourceId(getActivity(), "btn_cancle")) {
            if (!isVerifyCode) {
                // The exit action has the app id from IUtils appended, so only receivers
                // registered for that exact action get it; the "CLOSE_WX" broadcast is sent
                // separately.
                WelsalixLoginUtils.dealLoginFailedResults(getActivity(), "cancle_user_protocol");
                Intent intent_exit = new Intent();
                intent_exit.setAction("ExitFragment_"+IUtils.getMiddleAppid());
                getActivity().sendBroadcast(intent_exit);
                Intent closeIntent = new Intent();
                closeIntent.setAction("CLOSE_WX");
                getActivity().sendBroadcast(closeIntent);
            }
            // Dismisses in both modes; in verify-code mode cancelling does nothing else.
            dismissAllowingStateLoss();
        }

    }


}
