/*
 * Main user-center screen. It shows the avatar, name, user tag and login-type icon, plus a grid of
 * options built from the login type and the server flags in LoginInfo. setPageStatus fills an
 * ordered set of item-type ids, hands it to ProfileAdapter, and maps each clicked type to a
 * screen: account management, binding, GDPR settings, help pages or a mileage web page. The header
 * refreshes from UserInfo in onResume and after child results. A receiver registered in onCreate
 * for the "FinishProfile" action closes the screen, and onDestroy unregisters it.
 */
package com.netease.npsdk.sh.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.common.web.WebActivity;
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
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.npsdk.widget.AutoGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class NeProfileActivity extends BaseActivity
{
    /**
     * Item-type ids are added to the option set and matched again in onItemClick. The order in
     * which setPageStatus adds them, not these values, decides their order in the adapter's list.
     */
    public static final int ITEM_TYPE_ACCOUNT= 1;
    public static final int ITEM_TYPE_BIND   = 2;
    public static final int ITEN_TYPE_GDPR   = 3;
    public static final int ITEN_PRIVACY_POLICY = 4;
    public static final int ITEM_USER_AGREEMENT = 5;
    public static final int ITEM_MILEAGE_EXCHANGE = 6;

    private Button btnUserHelp;
    private ImageView imIcon;
    private TextView tvUserName;
    private TextView tvUserId;
    private ImageView imLoginType;

    private AutoGridView gridview;
    private LinearLayout llReming;
    private View btnChangeAccount;

    /**
     * Rebuilt by setPageStatus from the current login type and flags.
     */
    ProfileAdapter mAdapter;
    private Button btnUserProfile;
    /**
     * Taken from the launching Intent's "user_name" extra; may be null when the extra is absent.
     */
    private String mUserName;
    private Button btnChangeUser;

    /**
     * Closes the screen on any broadcast that matches the filter registered in onCreate; the
     * Intent's contents are not examined.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            close();
        }        
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setFullScreen(true);

        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_user_profile"));
        // Read before initView, which shows it in the header.
        mUserName = getIntent().getStringExtra("user_name");
        initView();

        IntentFilter profileFilter = new IntentFilter();
        profileFilter.addAction("FinishProfile");
        // Registered after the views are set up and removed in onDestroy, so another component can
        // end this screen by sending a "FinishProfile" broadcast while it exists.
        registerReceiver(broadcastReceiver, profileFilter);
    }

    private void initView()
    {
        gridview = (AutoGridView) findViewById(ResourceUtils.getResourceId(this, "gridView"));

        TextView tvSdkVersion = (TextView) findViewById(ResourceUtils.getResourceId(this, "boltend_sdk_version"));
        // The label is the SDK version constant with the letter "a" in front.
        String version = "a" + NPConst.NPSDK_VERSION;
        tvSdkVersion.setText(version);
        llReming = (LinearLayout) findViewById(ResourceUtils.getResourceId(this, "reming"));

        ImageView imBack = (ImageView) findViewById(ResourceUtils.getResourceId(this, "back"));
        imBack.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        imIcon = (NeCircleImageView) findViewById(ResourceUtils.getResourceId(this, "user_icon"));

        // The default avatar sits behind the image as a background while the loader fetches the
        // URL; an empty URL leaves the view as laid out.
        if (!TextUtils.isEmpty(UserInfo.getAvatarUrl())) {
            imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_avatar_default"));
            ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(), imIcon, mOptions);
        }
        tvUserName = (TextView) findViewById(ResourceUtils.getResourceId(this, "user_name"));
        tvUserId   = (TextView) findViewById(ResourceUtils.getResourceId(this, "user_id"));

        // Shown only when the extra is non-empty. onResume runs after onCreate and replaces this
        // with UserInfo.getUserName() in any case.
        if(!ToolUtils.isEmtpty(mUserName))
        {
            tvUserName.setText(mUserName);
        }

        btnUserProfile = (Button) findViewById(ResourceUtils.getResourceId(this, "user_profile"));
        btnUserProfile.setOnClickListener(this);

        btnChangeUser = (Button) findViewById(ResourceUtils.getResourceId(this, "change_user"));
        btnChangeUser.setOnClickListener(this);

        imLoginType = (ImageView) findViewById(ResourceUtils.getResourceId(this, "im_login_type"));
        btnChangeAccount = findViewById(ResourceUtils.getResourceId(this, "change_account"));
        btnChangeAccount.setOnClickListener(this);

        Drawable drawable_right = ResourceUtils.getDrawable(this, "ne_sh_btn_sdk_user_next_page");
        drawable_right.setBounds(0, 0, drawable_right.getMinimumWidth(), drawable_right.getMinimumHeight());

        // Must run after every view above has been found, since it changes their visibility and
        // icons.
        setPageStatus();
    }

    private void setPageStatus()
    {
        // LinkedHashSet keeps insertion order and drops repeats, so each type appears once and the
        // grid order follows the checks below.
        Set<Integer> optionList = new LinkedHashSet<Integer>();
        int login_type= UserInfo.getLoginType();

        // Each listed login type picks the type icon. Types 5, 7, 8 and 9 offer account management
        // only when LoginInfo.isRealNameAuth is not 1, and 7, 8 and 9 also hide the personal-info
        // button. An unlisted type adds account management but leaves the icon and the reminder
        // row as the layout has them.
        switch (login_type)
        {
            // Type -2 is the only type that also gets no bind entry; see the check after the
            // switch.
            case -2:
                llReming.setVisibility(View.GONE);
                imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_no_welsalix"));
                optionList.add(ITEM_TYPE_ACCOUNT);
                break;
            case 3:
                llReming.setVisibility(View.GONE);
                imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_email"));
                optionList.add(ITEM_TYPE_ACCOUNT);
                break;
            case 2:
                /* 账号登陆 */
                llReming.setVisibility(View.GONE);
                imLoginType.setImageResource(ResourceUtils.getDrawableId(this,"ne_sh_icon_sdk_login_password"));
                optionList.add(ITEM_TYPE_ACCOUNT);
                break;
            case 1:
                /* 手机登陆 */
                llReming.setVisibility(View.GONE);
                imLoginType.setImageResource(ResourceUtils.getDrawableId(this,"ne_sh_icon_sdk_login_password"));
                optionList.add(ITEM_TYPE_ACCOUNT);
                break;
            case 5:
                imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_quick"));
                if(LoginInfo.isRealNameAuth != 1)
                {
                    optionList.add(ITEM_TYPE_ACCOUNT);
                }
                llReming.setVisibility(View.GONE);
                break;

            case 8:
                /* facebook登陆 */
                imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_facebook"));
                if(LoginInfo.isRealNameAuth != 1)
                {
                    optionList.add(ITEM_TYPE_ACCOUNT);
                }
                btnUserProfile.setVisibility(View.GONE);
                llReming.setVisibility(View.GONE);
                break;

            case 9:
                imLoginType.setImageResource(ResourceUtils.getDrawableId(this,
                        "ne_sh_icon_sdk_login_google"));
                if (LoginInfo.isRealNameAuth != 1) {
                    optionList.add(ITEM_TYPE_ACCOUNT);
                }
                btnUserProfile.setVisibility(View.GONE);
                llReming.setVisibility(View.GONE);
                break;
            case 7:
                if(LoginInfo.isRealNameAuth != 1)
                {
                    optionList.add(ITEM_TYPE_ACCOUNT);
                }
                btnUserProfile.setVisibility(View.GONE);
                llReming.setVisibility(View.GONE);
                imLoginType.setImageResource(ResourceUtils.getDrawableId(this,"ne_sh_icon_sdk_login_wechat"));
                break;
            default:
                optionList.add(ITEM_TYPE_ACCOUNT);
                break;
        }

        if(login_type !=  -2)
        {
            optionList.add(ITEM_TYPE_BIND);
        }
        // The GDPR entry needs both the server flag and a country that ToolUtils counts as in the
        // European Union.
        if (LoginInfo.privacyFlag == 1 && ToolUtils.isEuropeUnionCountry(UserInfo.getCountry()))
        {
            optionList.add(ITEN_TYPE_GDPR);
        }

        // Mileage exchange needs both the server flag set to 1 and a non-empty URL to open.
        if(LoginInfo.mScoreFlag == 1 && !TextUtils.isEmpty(LoginInfo.mScoreUrl) )
        {
            optionList.add(ITEM_MILEAGE_EXCHANGE);
        }

        // Privacy and agreement entries appear whenever their URLs are non-empty, after any
        // mileage entry. Example: login type 8 with isRealNameAuth 1, privacyFlag 0, mScoreFlag 1
        // with a URL, a privacy URL and no agreement URL gives the list [2, 6, 4], that is bind,
        // mileage exchange, then privacy policy.
        if(!TextUtils.isEmpty(LoginInfo.mPrivacyUrl))
        {
            optionList.add(ITEN_PRIVACY_POLICY);
        }

        if(!TextUtils.isEmpty(LoginInfo.mAgreeMentUrl))
        {
            optionList.add(ITEM_USER_AGREEMENT);
        }

        // The set is copied into an ArrayList in insertion order for the adapter.
        mAdapter = new ProfileAdapter(this, new ArrayList<Integer>(optionList));

        // Two columns in landscape and one in portrait; items are spaced 8 dp apart vertically,
        // converted to pixels.
        int colNum = NPUserCenter.instance().isLandScreen() ? 2 : 1;
        gridview.setNumColumns(colNum);
        // A transparent selector removes the grid's own highlight on pressed items.
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridview.setVerticalSpacing(dip2pixel(8));
        gridview.setAdapter(mAdapter);
        mAdapter.setItemClickListener(new ProfileAdapter.ItemClickListener()
        {
            @Override
            public void onItemClick(int type)
            {
                if (type == ITEM_TYPE_ACCOUNT)
                {
                    onAccountManagerClick();
                } else if (type == ITEM_TYPE_BIND)
                {
                    onBindAccountClick();
                } else if (type ==  ITEN_TYPE_GDPR)
                {
                    onGDPRClick();
                } else if(type == ITEN_PRIVACY_POLICY)//隐私政策
                {
                    // Privacy policy and user agreement both open NeUserHelpActivity; the two
                    // differ only in which boolean extra is set, "private" or "protocol".
                    Intent intent = new Intent(NeProfileActivity.this, NeUserHelpActivity.class);
                    intent.putExtra("private", true);
                    startActivity(intent);
                } else if(type == ITEM_USER_AGREEMENT)
                {
                    Intent intent = new Intent(NeProfileActivity.this, NeUserHelpActivity.class);
                    intent.putExtra("protocol", true);
                    startActivity(intent);
                } else if(type == ITEM_MILEAGE_EXCHANGE)
                {
                    // Appends query parameters to mScoreUrl. With session id S, middle app id A
                    // and user id U, the result is mScoreUrl + "?accessToken=S&appId=A&userId=U".
                    String mileage_url= LoginInfo.mScoreUrl + "?accessToken=" + UserInfo.getSessionId() + "&appId=" + IUtils.getMiddleAppid()
                            + "&userId=" + UserInfo.getUserId();
                    Intent intent = new Intent(NeProfileActivity.this, WebActivity.class);
                    intent.putExtra("url", mileage_url);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Opens the account-management web page. The static NPConst flags are set before the activity
     * is started, and the "type" extra follows the login type. Types without a case, such as -2,
     * get no "type" extra.
     */
    private void onAccountManagerClick()
    {
        Intent intent = new Intent(this, NeWebViewActivity.class);
        NPConst.IS_USER_CENTER = true;
        NPConst.IS_EMAIL_LOGIN = false;
        NPConst.IS_CLICK_EMAIL_LOGIN = false;
        intent.putExtra("url", NPConst.USER_MANNAGE);
        switch (UserInfo.getLoginType())
        {
            case 1:
                // For type 1 the extra depends on LoginInfo.mHavePass: 0 gives "mobile" and any
                // other value gives "mobile_pass".
                if (LoginInfo.mHavePass == 0)
                {
                    intent.putExtra("type", "mobile");
                }
                else
                {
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
            case 8:
                intent.putExtra("type", "facebook");
                break;
            case 9:
                intent.putExtra("type", "google");
                break;
            default:
                break;
        }
        // The cast selects the int overload of putExtra, so the extra is stored as an int.
        intent.putExtra("realNameAuth", (int) LoginInfo.isRealNameAuth);
        startActivity(intent);
    }

    private void onBindAccountClick()
    {
        Intent intent = new Intent(this, NeBindAccountActivity.class);
        startActivity(intent);
    }

    private void onGDPRClick()
    {
        Intent intent = new Intent(this, GdprManagerActivity.class);
        startActivity(intent);
    }

    @Override
    public void onNoDoubleClick(View view)
    {
        // Branches on the clicked view's resource id, which is looked up by name on each click.
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(this, "user_help"))
        {
            Intent intent = new Intent(this, NeWebViewActivity.class);
            // Sets the same flags as onAccountManagerClick except IS_CLICK_EMAIL_LOGIN, which this
            // path leaves unchanged.
            NPConst.IS_USER_CENTER = true;
            NPConst.IS_EMAIL_LOGIN = false;
            intent.putExtra("url", NPConst.USER_HELP);
            startActivity(intent);
        } else if (id == ResourceUtils.getResourceId(this, "back"))
        {
            finish();
        } else if (id == ResourceUtils.getResourceId(this, "change_user"))
        {
            // Switching user clears the saved login state, then sends a broadcast whose action
            // carries the middle app id, so only receivers registered for this app's id match. It
            // then clears the IUtils and AccountUtil login flags and finishes the screen.
            LoginSettings.getInstance(this).putLogin(false);
            Intent intent = new Intent();
            intent.setAction("ChangeUser_" + IUtils.getMiddleAppid());
            sendBroadcast(intent);

            IUtils.setLoginFlag(false);
            AccountUtil.setLoginFlag(this, false);

            finish();
        } else if (id == ResourceUtils.getResourceId(this, "change_pass"))
        {
            onAccountManagerClick();
        }else if (id == ResourceUtils.getResourceId(this, "bind_account")) {
            onBindAccountClick();
        }else if (id == ResourceUtils.getResourceId(this, "btn_gdpr"))
        {
            onGDPRClick();
        } else if (id == ResourceUtils.getResourceId(this, "change_account"))
        {
            Intent intent = new Intent(this, NeChangeAccountActivity.class);
            startActivity(intent);
        } else if (id == ResourceUtils.getResourceId(this, "user_profile"))
        {
            // 个人信息设置
            Intent intent = new Intent(this, NePersonalInfoActivity.class);
            // Started for a result so onActivityResult refreshes the avatar and name when the
            // personal-info screen returns.
            startActivityForResult(intent, 0);
        }

    }

    @Override
    public void onResume()
    {
        // Refreshes the header each time the screen comes to the foreground, so changes made in
        // other screens show up here.
        super.onResume();
        // 加载头像
        if (!TextUtils.isEmpty(UserInfo.getAvatarUrl())) {
            imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_avatar_default"));
            ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(), imIcon, mOptions);
        }
        tvUserName.setText(UserInfo.getUserName());
        /* 显示用户ID */
        if(!TextUtils.isEmpty(UserInfo.getUserTag()))
        {
            tvUserId.setText("ID:" + UserInfo.getUserTag());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Ignores the request and result codes and re-reads UserInfo. onResume also runs after a
        // result is delivered, so the header is refreshed twice.
        LogHelper.log("url++++++++++" + UserInfo.getAvatarUrl());
        if (!TextUtils.isEmpty(UserInfo.getAvatarUrl())) {
            imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_avatar_default"));
            ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(), imIcon, mOptions);
        }

        tvUserName.setText(UserInfo.getUserName());
    }

    @Override
    public void onDestroy()
    {
        // Unregisters before super.onDestroy() so the receiver registered in onCreate does not
        // outlive the activity.
        if (broadcastReceiver != null)
        {
            unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }
}
