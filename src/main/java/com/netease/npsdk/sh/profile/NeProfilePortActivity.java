/*
 * Shows the signed-in user's profile screen in portrait: avatar, name, ID tag, a login-type icon,
 * and buttons that open the password, binding, account-switch, personal-info, privacy-management
 * and agreement screens. onCreate inflates the layout, wires the buttons to the activity's click
 * handling and registers a receiver for the "FinishProfile" action; onDestroy unregisters that
 * receiver. Each onResume re-reads the static state in UserInfo and LoginInfo to refresh the
 * avatar, name and ID, and to hide buttons that do not apply to the current login type or country.
 * Clicks that reach onNoDoubleClick are dispatched by comparing the view id with ids looked up by
 * resource name.
 */
package com.netease.npsdk.sh.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.customview.NeCircleImageView;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginSettings;
import com.netease.npsdk.sh.login.gdpr.GdprManagerActivity;
import com.netease.npsdk.sh.profile.bind.NeBindAccountActivity;
import com.netease.npsdk.sh.profile.change.NeChangeAccountActivity;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

@Deprecated
public class NeProfilePortActivity extends BaseActivity {

    private TextView tvUserName;
    private TextView tvUserId;
    private Button   btnChangeUser;
    private Button   btnChangePass;
    private Button   btnUserProfile;
    private Button   btnUserHelp;
    private Button   btnUserBind;
    private Button   btnGDPR;

    /**
     * Reminder block; every listed login type in showBindButton hides it, and the default case
     * leaves it as the layout defines it.
     */
    private LinearLayout llReming;
    private View         btnChangeAccount;
    private NeCircleImageView imIcon;
    private ImageView imLoginType;

    /**
     * Optional "user_name" extra, shown only until the first onResume replaces the label with
     * UserInfo.getUserName().
     */
    private String mUserName;

    /**
     * Closes this screen when any component broadcasts "FinishProfile", the only action in the
     * filter registered in onCreate.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        setFullScreen(true);
        // Layout and view ids are resolved by name at runtime through ResourceUtils, so the names
        // here must match the packaged resources.
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_user_profile_port"));

        // May be null when the extra is absent; initView then leaves the name label untouched.
        mUserName = this.getIntent().getStringExtra("user_name");

        initView();

        // Registered after the views exist, because the receiver calls finish(). It must be paired
        // with the unregisterReceiver call in onDestroy.
        IntentFilter in = new IntentFilter();
        in.addAction("FinishProfile");
        registerReceiver(broadcastReceiver, in);

    }

    private void initView() {

        TextView tvSdkVersion = (TextView) findViewById(ResourceUtils
                .getResourceId(this, "boltend_sdk_version"));
        tvSdkVersion.setText("a" + NPConst.NPSDK_VERSION);

        llReming = (LinearLayout) this.findViewById(ResourceUtils.getResourceId(this, "reming"));

        ImageView imBack = (ImageView) findViewById(ResourceUtils.getResourceId(this, "back"));
        imBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imIcon = (NeCircleImageView) findViewById(ResourceUtils.getResourceId(this, "user_icon"));
        // The avatar is requested only for a non-empty URL. The default drawable sits behind the
        // image while ImageLoader loads it asynchronously with the inherited mOptions.
        if (!TextUtils.isEmpty(UserInfo.getAvatarUrl())) {
            imIcon.setBackgroundResource(ResourceUtils.getDrawableId(this.getApplicationContext(), "ne_sh_avatar_default"));
            ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(), imIcon, mOptions);
        }
        tvUserName = (TextView) findViewById(ResourceUtils.getResourceId(this, "user_name"));
        tvUserId = (TextView) findViewById(ResourceUtils.getResourceId(this, "user_id"));

        if (!ToolUtils.isEmtpty(mUserName)) {
            tvUserName.setText(mUserName);
        }
        // Visibility is decided on each resume by showGdprButton, not here.
        btnGDPR = (Button) findViewById(ResourceUtils
                .getResourceId(this, "btn_gdpr"));
        btnGDPR.setOnClickListener(this);


        btnUserProfile = (Button) findViewById(ResourceUtils.getResourceId(this, "user_profile"));

        btnUserProfile.setOnClickListener(this);

        btnChangeUser = (Button) findViewById(ResourceUtils.getResourceId(this, "change_user"));

        btnChangeUser.setOnClickListener(this);

        imLoginType = (ImageView) findViewById(ResourceUtils.getResourceId(this, "im_login_type"));

        btnUserBind = (Button) findViewById(ResourceUtils.getResourceId(this, "bind_account"));

        btnUserBind.setOnClickListener(this);

        btnChangeAccount = findViewById(ResourceUtils.getResourceId(this, "change_account"));

        btnChangeAccount.setOnClickListener(this);

        btnChangePass = (Button) findViewById(ResourceUtils.getResourceId(this, "change_pass"));

        Drawable drawable_right = ResourceUtils.getDrawable(this, "ne_sh_btn_sdk_user_next_page");
        drawable_right.setBounds(0, 0, drawable_right.getMinimumWidth(), drawable_right.getMinimumHeight());
        btnChangePass.setOnClickListener(this);

        TextView userAgreement = (TextView) findViewById(ResourceUtils
                .getResourceId(this, "user_agreement"));
        TextView privacyPolicy = (TextView) findViewById(ResourceUtils
                .getResourceId(this, "privacy_policy"));

        // Underlines the two agreement links so they read as clickable text.
        userAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        userAgreement.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);

    }

    /**
     * Called from every onResume. It picks the login-type icon and hides options by the value of
     * UserInfo.getLoginType(). Views are only ever hidden here, never made visible again, so
     * anything hidden stays hidden for the life of the activity. For example, type 7 with
     * isRealNameAuth 1 hides the change-password button, the profile button and the reminder
     * block, and sets its own icon. Unlisted types change nothing.
     */
    private void showBindButton() {

        int login_type = UserInfo.getLoginType();
        switch (login_type) {
            // The only case that hides the bind button.
            case -2:
                llReming.setVisibility(View.GONE);
                imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_no_welsalix"));
                btnUserBind.setVisibility(View.GONE);
                break;
            case 1:
                //手机号登录
                llReming.setVisibility(View.GONE);
                imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_password"));
                break;
            case 2:
                //手机号+密码登录
                llReming.setVisibility(View.GONE);
                imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_password"));
                break;

            case 3:
                //邮箱登录
                llReming.setVisibility(View.GONE);
                imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_email"));
                break;
            case 5:
                //一键注册
                imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_quick"));
                // Types 5, 7, 8 and 9 hide change-password only when isRealNameAuth equals 1.
                if (LoginInfo.isRealNameAuth == 1) {
                    btnChangePass.setVisibility(View.GONE);
                }
                llReming.setVisibility(View.GONE);
                break;
            case 7:
                //微信登录
                if (LoginInfo.isRealNameAuth == 1) {
                    btnChangePass.setVisibility(View.GONE);
                }
                btnUserProfile.setVisibility(View.GONE);
                llReming.setVisibility(View.GONE);
                imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_wechat"));
                break;
            case 9:
                //Google登录
                imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_google"));
                if (LoginInfo.isRealNameAuth == 1) {
                    btnChangePass.setVisibility(View.GONE);
                }
                btnUserProfile.setVisibility(View.GONE);
                llReming.setVisibility(View.GONE);
                break;
            case 8:
                //Facebook登录
                imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_facebook"));
                if (LoginInfo.isRealNameAuth == 1) {
                    btnChangePass.setVisibility(View.GONE);
                }
                btnUserProfile.setVisibility(View.GONE);
                llReming.setVisibility(View.GONE);
                break;
            default:
                break;

        }
    }

    /**
     * Each branch matches the clicked view's id against an id looked up by name. A view with no
     * matching name falls through without any action.
     */
    @Override
    public void onNoDoubleClick(View view) {

        int resId = view.getId();

        if (resId == ResourceUtils.getResourceId(this, "back")) {
            finish();
        } else if (resId == ResourceUtils.getResourceId(this, "change_user")) {

            // Clears the stored login, then broadcasts an action suffixed with the middle app id,
            // so only receivers registered for that exact id react. Both login flags are reset
            // before the screen closes.
            LoginSettings.getInstance(this).putLogin(false);

            Intent i = new Intent();

            i.setAction("ChangeUser_" + IUtils.getMiddleAppid());

            sendBroadcast(i);

            IUtils.setLoginFlag(false);
            AccountUtil.setLoginFlag(this, false);
            finish();

        } else if (resId == ResourceUtils.getResourceId(this, "change_pass")) {

            // The static NPConst flags are set before startActivity, so they are already in place
            // when the web view screen starts.
            Intent intent = new Intent(this, NeWebViewActivity.class);
            NPConst.IS_USER_CENTER = true;
            NPConst.IS_EMAIL_LOGIN = false;
            NPConst.IS_CLICK_EMAIL_LOGIN = false;
            intent.putExtra("url", NPConst.USER_MANNAGE);
            // Maps the login type to the "type" extra. For example, type 1 with mHavePass 0 sends
            // "mobile", while any other mHavePass value sends "mobile_pass". Unlisted types,
            // including -2, send no "type" extra.
            switch (UserInfo.getLoginType()) {
                case 1:
                    if (LoginInfo.mHavePass == 0) {
                        intent.putExtra("type", "mobile");
                    } else {
                        intent.putExtra("type", "mobile_pass");
                    }
                    break;
                case 2:
                    intent.putExtra("type", "mobile_pass");
                    break;
                case 3:
                    intent.putExtra("type", "email");
                    break;
                case 5:
                    intent.putExtra("type", "visitor");
                    break;
                case 7:
                    intent.putExtra("type", "wechat");
                    break;
                case 9:
                    intent.putExtra("type", "google");
                    break;
                case 8:
                    intent.putExtra("type", "facebook");
                    break;
                default:
                    break;
            }

            // Always sent, whatever the login type.
            intent.putExtra("realNameAuth", (int) LoginInfo.isRealNameAuth);
            startActivity(intent);
        } else if (resId == ResourceUtils.getResourceId(this, "bind_account")) {

            Intent i = new Intent(this, NeBindAccountActivity.class);
            startActivity(i);
        } else if (resId == ResourceUtils.getResourceId(this, "change_account")) {

            Intent i = new Intent(this, NeChangeAccountActivity.class);
            startActivity(i);

        } else if (resId == ResourceUtils.getResourceId(this, "user_profile")) {

            Intent i = new Intent(this, NePersonalInfoActivity.class);
            // Started for a result so that onActivityResult refreshes the avatar and name when the
            // personal-info screen returns.
            startActivityForResult(i, 0);

        } else if (resId == ResourceUtils.getResourceId(this, "btn_gdpr")) {
            Intent intent = new Intent(this, GdprManagerActivity.class);
            startActivity(intent);

        } else if (resId == ResourceUtils.getResourceId(this, "user_agreement")) {
            // Both agreement links open the same help screen; the boolean extra "protocol" or
            // "private" tells it which document to show.
            Intent i = new Intent(this, NeUserHelpActivity.class);
            i.putExtra("protocol", true);
            startActivity(i);
        } else if (resId == ResourceUtils.getResourceId(this, "privacy_policy")) {
            Intent i = new Intent(this, NeUserHelpActivity.class);
            i.putExtra("private", true);
            startActivity(i);
        }
    }

    /**
     * Refreshes from UserInfo each time the screen returns to the foreground, so edits made on
     * child screens appear here.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!TextUtils.isEmpty(UserInfo.getAvatarUrl())) {
            imIcon.setBackgroundResource(ResourceUtils.getDrawableId(this.getApplicationContext(), "ne_sh_avatar_default"));
            ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(), imIcon, mOptions);
        }

        tvUserName.setText(UserInfo.getUserName());
        // With an empty tag, the ID label keeps its previous or layout text instead of showing
        // "ID:" alone.
        if (!TextUtils.isEmpty(UserInfo.getUserTag())) {
            tvUserId.setText("ID:" + UserInfo.getUserTag());
        }
        showBindButton();
        showGdprButton();
    }

    /**
     * 只有欧盟国家且配置了GDPR开关才显示个人隐私管理
     */
    private void showGdprButton() {
        // Both branches set visibility, so the button follows changes to privacyFlag or the
        // country on every resume. For example, privacyFlag 1 with a non-EU country gives GONE.
        if (LoginInfo.privacyFlag == 1 && com.netease.npsdk.sh.tool.ToolUtils.isEuropeUnionCountry(UserInfo.getCountry())){
            btnGDPR.setVisibility(View.VISIBLE);
        }else{
            btnGDPR.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores requestCode and resultCode and refreshes the avatar and name for any returning
     * child. onResume runs right after this callback and repeats the refresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.log("url++++++++++" + UserInfo.getAvatarUrl());
        if (!TextUtils.isEmpty(UserInfo.getAvatarUrl())) {
            imIcon.setBackgroundResource(ResourceUtils.getDrawableId(this.getApplicationContext(), "ne_sh_avatar_default"));
            ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(), imIcon, mOptions);
        }

        tvUserName.setText(UserInfo.getUserName());

    }


    @Override
    public void onDestroy() {

        // Balances the registerReceiver call in onCreate before the activity is torn down.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }

        super.onDestroy();
    }


}
