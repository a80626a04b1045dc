/*
 * Shows a modal dialog that asks the user to accept data collection, using two switches, a text
 * with two links, and confirm and decline buttons. The confirm button is enabled only while both
 * switches are on. Each link opens a WebActivity with a URL read from LoginInfo. Confirming stores
 * the collect-declare flag and then continues login: silent logins report success at once, and
 * other logins go on to the announcement. Declining closes the dialog, shows a toast and reports a
 * login failure with that same message.
 */
package com.netease.npsdk.sh.login.gdpr.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.common.web.WebActivity;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.UserLoginCommon;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.tool.SpUtils;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.npsdk.widget.SwitchButton;

public class CollectDeclareFragment extends BaseFragment {
    /**
     * Set by either onAttach overload and cleared in onDetach, so it is null whenever the fragment
     * is detached; the click handlers use it for preferences, toasts and login callbacks.
     */
    Activity mActivity;

    /**
     * Older platform versions call this overload and newer ones call the Context overload;
     * overriding both keeps mActivity set either way. The cast in the Context overload assumes the
     * host is an Activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    SwitchButton privacyButton;
    SwitchButton ageButton;
    Button confirm;
    Button decline;
    TextView privacyContent;

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_collect_declare_fragment"), container);
        // With outside touches ignored and the back key swallowed below, the dialog can be left
        // only through the confirm or decline button.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//监听返回键
                    return true;//true不关闭对话框，false关闭对话框
                }
                return false;
            }
        });

        // initView looks its widgets up in view, so it must run after the inflate above.
        initView();
        return view;
    }

    private void initView() {
        privacyButton = (SwitchButton) view.findViewById(ResourceUtils.getResourceId(getActivity(), "privacy_button"));
        ageButton = (SwitchButton) view.findViewById(ResourceUtils.getResourceId(getActivity(), "age_button"));
        confirm = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));
        decline = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "decline"));

        privacyContent = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "privacy_content"));
        // The fragment itself is the click listener, and its onNoDoubleClick override tells the
        // two buttons apart by view id.
        confirm.setOnClickListener(this);
        decline.setOnClickListener(this);
        // Both switch listeners recompute the same condition from both switches, so the result is
        // the same whichever one changed; the initial enabled state of confirm comes from the
        // layout.
        privacyButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                confirm.setEnabled(privacyButton.isChecked() && ageButton.isChecked());
            }
        });
        ageButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                confirm.setEnabled(privacyButton.isChecked() && ageButton.isChecked());
            }
        });
        String str1 = ResourceUtils.getString(getActivity(), "ne_sh_user_and_privacy1");
        String str2 = ResourceUtils.getString(getActivity(), "ne_sh_user_and_privacy2");
        String str3 = ResourceUtils.getString(getActivity(), "ne_sh_user_and_privacy3");
        String str4 = ResourceUtils.getString(getActivity(), "ne_sh_user_and_privacy4");
        String str5 = ResourceUtils.getString(getActivity(), "ne_sh_user_and_privacy5");
        // The five strings are joined into one text, and the second and fourth pieces become
        // links. Offsets are sums of the earlier lengths: with str1 of 10 chars and str2 of 6, the
        // privacy link covers [10, 16).
        SpannableString ss1 = new SpannableString(str1 + str2 + str3 + str4 + str5);
        ClickableSpan clk1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The URL is read at tap time, so a value set after the dialog opened is still
                // used; an empty or null URL makes the tap do nothing.
                String url = LoginInfo.mPrivacyUrl;
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", url);
                getActivity().startActivityForResult(intent, 0);
            }
        };

        ClickableSpan clk2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = LoginInfo.mAgreeMentUrl;
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", url);
                getActivity().startActivityForResult(intent, 0);
            }
        };

        // Each link range gets three spans over the same offsets (click, color, bold), so changing
        // one range means changing all three.
        ss1.setSpan(clk1, str1.length(), (str1 + str2).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), str1.length(), (str1 + str2).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new StyleSpan(Typeface.BOLD), str1.length(), (str1 + str2).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ss1.setSpan(clk2, (str1 + str2 + str3).length(), (str1 + str2 + str3 + str4).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), (str1 + str2 + str3).length(), (str1 + str2 + str3 + str4).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new StyleSpan(Typeface.BOLD), (str1 + str2 + str3).length(), (str1 + str2 + str3 + str4).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        privacyContent.setText(ss1);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        privacyContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "confirm")) {
            // RegionSelectFragment reads this flag through getCollectDeclareFlag and opens this
            // dialog only while it is 0.
            SpUtils.setCollectDeclareFlag(mActivity);

            // Built from the values UserInfo holds at confirm time.
            NPUserInfo userInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
            // A silent login reports success straight to the login callback; otherwise the dialog
            // is dismissed before the announcement is shown.
            if (LoginInfo.isSilentLogin()) {
                WelsalixLoginUtils.dealLoginSuccessResults(mActivity, userInfo);
                close();
            } else {
                dismissAllowingStateLoss();
                UserLoginCommon.showAnnouncement(mActivity, userInfo);
            }

        } else if (id == ResourceUtils.getResourceId(getActivity(), "decline")) {
            // The same message is shown as a toast and passed to the failure callback.
            close();
            closeWx();
            String msg = ResourceUtils.getString(mActivity, "ne_sh_please_accept_terms");
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            WelsalixLoginUtils.dealLoginFailedResults(getActivity(), msg);
        }

    }

}
