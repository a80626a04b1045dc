/*
 * Shows a dialog for a returning user. Its header shows one saved account from NPUserCenter's
 * accountList, the first one by default. A dropdown lists every saved account as rows built in
 * code, each with a delete button. onCreateView inflates the layout, wires clicks in initView and
 * registers a broadcast receiver whose per-app actions start social logins or dismiss the dialog;
 * onDestroyView unregisters it. Clicks reach onNoDoubleClick, which logs in with the shown
 * account, closes, opens the dropdown or hands off to a login fragment chosen by LoginInfo.mType.
 * mUser and isSelect carry the chosen account between the header, the dropdown and the login
 * button.
 */
package com.netease.npsdk.sh.login;

import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.usercenter.widget.ReLoginDialog;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Views are looked up once in initView. The dropdown rows and the two delete arrays are rebuilt
 * from scratch on each showMoreAccountView call, so anything added to a row must be created inside
 * that loop.
 */
public class SecondLoginFragment extends BaseFragment {
    private RelativeLayout rlBackground;
    private RelativeLayout rlPhoneNumber;
    private LinearLayout llShowMoreAccount;
    private ImageView imLogo;
    private Button btnLogin;
    private ImageView imUserIcon;
    private ImageView imRightIcon;
    private TextView tvUserName;
    private TextView tvUserTime;
    private LinearLayout llMoreAccount;//account more layout.include account and delete
    private LinearLayout llAddNewAccount;
    private ScrollView srMoreAccount;
    private boolean isDown;
    private boolean isShow;
    /**
     * Set when a dropdown row is clicked, so the next showMoreAccountView keeps that row's account
     * in the header instead of resetting it to accountList.get(0). showMoreAccountView clears the
     * flag again, so a pick survives exactly one reopening: pick, reopen (kept), collapse, reopen
     * (reset to the first account).
     */
    private boolean isSelect;
    /**
     * The account that the header shows and the login button uses. It is set from
     * accountList.get(0) in initView, replaced by row clicks and reset in showMoreAccountView. It
     * stays null if accountList is empty when the view is built, and onNoDoubleClick and
     * showMoreAccountView dereference it without a check.
     */
    private User mUser;

    /**
     * Parallel to accountList: slot k holds the delete icon and its clickable container for the
     * row built from accountList.get(k). Both arrays are reallocated to the list size on each
     * showMoreAccountView call while the list is non-empty.
     */
    private ImageView[] arrImDelete;
    private LinearLayout[] arrLlDelete;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a non-null container passed as root and no attach flag, LayoutInflater attaches the
        // layout to container and returns container itself.
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_second_login_fragment"), container);
        getDialog().setCanceledOnTouchOutside(false);//first login forbidden Touch
        initView(view);

        // The first four actions carry the middle app id as a suffix, for example DeleteUser_
        // followed by that id, so broadcasts tagged for another app id do not match. The last two
        // are bare names.
        IntentFilter filter = new IntentFilter();
        filter.addAction("DeleteUser" + "_" + IUtils.getMiddleAppid());
        filter.addAction("Facebook" + "_" + IUtils.getMiddleAppid());
        filter.addAction("Google" + "_" + IUtils.getMiddleAppid());
        filter.addAction("WeChat" + "_" + IUtils.getMiddleAppid());
        filter.addAction("NoDeleteUser");
        filter.addAction("AutoLoginSuccess");
        // From API 33, a receiver for non-system broadcasts must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts. Older versions use
        // the two-argument overload. Each registration here pairs with the unregisterReceiver in
        // onDestroyView, so moving either call leaks the receiver or throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(broadcastReceiver, filter);
        }
        return view;
    }

    /**
     * Handles the actions registered in onCreateView. The expected names are rebuilt on each
     * delivery from getMiddleAppid(), so they match the filter only while that id is unchanged.
     * NoDeleteUser passes the filter but matches no branch here.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String nowAction = "DeleteUser" + "_" + IUtils.getMiddleAppid();
            String facebookAction = "Facebook" + "_" + IUtils.getMiddleAppid();
            String googleAction = "Google" + "_" + IUtils.getMiddleAppid();
            String weChatAction = "WeChat" + "_" + IUtils.getMiddleAppid();
            // The delete action is compared case-insensitively, while the others need an exact
            // match.
            if (action.equalsIgnoreCase(nowAction)) {
                //not handled
            } else if (action.equals(facebookAction)) {
                onFacebookLogin();
            } else if (action.equals(googleAction)) {
                onGoogleLogin();
            } else if (action.equals(weChatAction)) {
                // The receiver can fire after the fragment has left its activity, when
                // getActivity() returns null, so the WeChat login starts only while the fragment
                // is attached.
                if (getActivity() != null) {
                    new WeiXinLogin().onLogin(getActivity());
                }
            } else if (action.equals("AutoLoginSuccess")) {
                // Allowing state loss lets the dismissal go through even after the activity has
                // saved its state.
                dismissAllowingStateLoss();
            }
        }
    };


    /**
     * Finds each view by resource name through ResourceUtils and wires its click handler. The
     * fragment itself listens for close, next, phone_number, more_account, add_new_account and
     * other_account_login, so those clicks arrive in onNoDoubleClick. This must run before any
     * click or broadcast path that touches these fields.
     */
    private void initView(final View view) {
        rlBackground = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "second_login_bg"));
        rlBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llShowMoreAccount.setVisibility(View.GONE);
            }
        });
        imLogo = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_logo"));
        // LoginInfo.isWestern is narrowed to int to pick the logo. Values 1 to 6 each set a
        // different drawable, 7 hides the logo but keeps its space, and any other value leaves the
        // logo as the layout inflated it.
        int isEWDisplay = (int) LoginInfo.isWestern;
        switch (isEWDisplay) {
            case 1:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo_l"));
                break;
            case 2:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo"));
                break;
            case 3:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_welsalix_game_l"));
                break;
            case 4:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_welsalix_game_r"));
                break;
            case 5:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo_1"));
                break;
            case 6:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo"));
                break;
            case 7:
                imLogo.setVisibility(View.INVISIBLE);
                break;
        }
        //close
        ImageView imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(this);
        //next
        btnLogin = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "next"));
        btnLogin.setOnClickListener(this);

        //user account
        imUserIcon = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "user_icon"));
        tvUserName = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "user_name"));
        // One line of at most 8 ems, cut with an ellipsis at the end, so a long account name
        // cannot widen the header.
        tvUserName.setLines(1);
        tvUserName.setMaxEms(8);
        tvUserName.setEllipsize(TextUtils.TruncateAt.END);
        tvUserTime = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "user_time"));
        // The header starts on the first saved account. With a null or empty list, the header
        // keeps its layout text and mUser stays null.
        if (NPUserCenter.instance().accountList != null
                && NPUserCenter.instance().accountList.size() > 0) {

            mUser = NPUserCenter.instance().accountList.get(0);
            LogHelper.log("type+++++++" + mUser.getType());
            // Types 1 to 3 show the masked account when it is non-empty and fall back to the raw
            // account. Type 5 shows the account, and -2 and 6 to 9 show the user name. Type 4 only
            // sets the icon, so its name text stays as inflated.
            switch (mUser.getType()) {
                case -2:
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_no_welsalix"));
                    tvUserName.setText(mUser.getUserName());
                    break;
                case 1:
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password1"));
                    if (!TextUtils.isEmpty(mUser.getMaskAccount())) {
                        tvUserName.setText(mUser.getMaskAccount());
                    } else {
                        tvUserName.setText(mUser.getAccount());
                    }
                    break;
                case 2:
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password1"));
                    if (!TextUtils.isEmpty(mUser.getMaskAccount())) {
                        tvUserName.setText(mUser.getMaskAccount());
                    } else {
                        tvUserName.setText(mUser.getAccount());
                    }
                    break;
                case 3:
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_email1"));
                    if (!TextUtils.isEmpty(mUser.getMaskAccount())) {
                        tvUserName.setText(mUser.getMaskAccount());
                    } else {
                        tvUserName.setText(mUser.getAccount());
                    }
                    break;
                case 4:
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_email1"));
                    break;
                case 5:
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_quick1"));
                    tvUserName.setText(mUser.getAccount());
                    break;
                case 6:
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_se_login_vainglory"));
                    tvUserName.setText(mUser.getUserName());
                    break;
                case 7:
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_se_login_wechat"));
                    tvUserName.setText(mUser.getUserName());
                    break;
                case 8:
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_facebook1"));
                    tvUserName.setText(mUser.getUserName());
                    break;
                case 9:
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_google1"));
                    tvUserName.setText(mUser.getUserName());
                    break;
            }

            // getLastLoginTime() is treated as milliseconds. Dividing by 1000 gives epoch seconds,
            // the unit that getLoginTimeTag compares against.
            long time = mUser.getLastLoginTime() / 1000;
            tvUserTime.setText(getLoginTimeTag(time));
        }

        rlPhoneNumber = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "phone_number"));
        rlPhoneNumber.setOnClickListener(this);

        llMoreAccount = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "more_account"));
        llMoreAccount.setOnClickListener(this);

        llAddNewAccount = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "add_new_account"));
        llAddNewAccount.setOnClickListener(this);

        //other account
        TextView tvOtherAccount = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "other_account_login"));
        tvOtherAccount.setOnClickListener(this);
        tvOtherAccount.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // show_more_account is the dropdown container shown and hidden by the background, row and
        // delete clicks. more_account_scroll wraps the row list, and showMoreAccountView sets its
        // height.
        llShowMoreAccount = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_more_account"));
        srMoreAccount = (ScrollView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "more_account_scroll"));

    }

    @Override
    public void onNoDoubleClick(View view) {
        int nowId = view.getId();
        if (ResourceUtils.getResourceId(getActivity(), "phone_number") == nowId) {
            showMoreAccountView();
        } else if (ResourceUtils.getResourceId(getActivity(), "next") == nowId) {

            // Copies the shown account into UserInfo first. mUser must be non-null and its uid
            // must parse as a long; otherwise Long.parseLong throws NumberFormatException, for
            // example on an empty uid.
            UserInfo.setLoginType(mUser.getType());
            UserInfo.setUserId(Long.parseLong(mUser.getUid()));
            UserInfo.setAccount(mUser.getAccount());
            UserInfo.setSessionId(mUser.getToken());
            UserInfo.setUserName(mUser.getUserName());

            mUser.getType();
            // The relogin dialog opens only when the token is non-null and non-empty. Otherwise
            // the click just leaves UserInfo updated.
            if (mUser.getToken() != null && !mUser.getToken().equals("")) {
                ReLoginDialog reLoginDig = new ReLoginDialog(getActivity());
                reLoginDig.show();
            }

        } else if (ResourceUtils.getResourceId(getActivity(), "close") == nowId) {
            // The login listener gets loginUiClose only when IUtils.getLoginFlag() is false, and
            // getLoginListener() must then return non-null. close() runs either way.
            if (!IUtils.getLoginFlag()) {
                NPLoginListener npLoginListener = NPUserCenter.instance().getLoginListener();
                npLoginListener.loginUiClose();
            }
            close();
        }
        else if(ResourceUtils.getResourceId(getActivity(), "add_new_account")==nowId){
            showOtherLogin();
        }
        else if(ResourceUtils.getResourceId(getActivity(), "other_account_login")==nowId){
            showOtherLogin();
        }

    }

    /**
     * Rebuilds the dropdown from accountList. It opens the dropdown, clears the old rows and picks
     * the header account. It then adds one row and a 1dp separator per account and caps the scroll
     * area's height. Called on phone_number clicks and after a deletion is confirmed.
     */
    private void showMoreAccountView() {
        llShowMoreAccount.setVisibility(View.VISIBLE);
        llMoreAccount.removeAllViews();
        // i numbers the rows from 2 upward because it is incremented before each row is built. It
        // serves as the icon view id that the name column lays out against, as the array index (i
        // - 2), and, after the loop, as the account count plus one for the height check.
        int i = 1;
        if (NPUserCenter.instance().accountList != null
                && NPUserCenter.instance().accountList.size() > 0) {
            arrImDelete = new ImageView[NPUserCenter.instance().accountList.size()];
            arrLlDelete = new LinearLayout[NPUserCenter.instance().accountList.size()];

            // Unless a row was just picked, the header resets to the first account. A pick is
            // honoured once, and then the flag is cleared.
            if (!isSelect) {
                mUser = NPUserCenter.instance().accountList.get(0);
            } else {
                isSelect = false;
            }
        }
        // Needs a non-null mUser. With an empty list, mUser keeps whatever account it held before.
        // Type -2 has no case here, so a header showing such an account is left unchanged.
        switch (mUser.getType()) {
            case 1:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password1"));
                if (!TextUtils.isEmpty(mUser.getMaskAccount())) {
                    tvUserName.setText(mUser.getMaskAccount());
                } else {
                    tvUserName.setText(mUser.getAccount());
                }
                break;
            case 2:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password1"));
                if (!TextUtils.isEmpty(mUser.getMaskAccount())) {
                    tvUserName.setText(mUser.getMaskAccount());
                } else {
                    tvUserName.setText(mUser.getAccount());
                }
                break;
            case 3:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_email1"));
                if (!TextUtils.isEmpty(mUser.getMaskAccount())) {
                    tvUserName.setText(mUser.getMaskAccount());
                } else {
                    tvUserName.setText(mUser.getAccount());
                }
                break;
            case 4:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_ne_email"));
                tvUserName.setText(mUser.getAccount());
                break;
            case 5:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_quick1"));
                tvUserName.setText(mUser.getAccount());
                break;
            case 6:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_se_login_vainglory"));
                tvUserName.setText(mUser.getUserName());
                break;
            case 7:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_se_login_wechat"));
                tvUserName.setText(mUser.getUserName());
                break;
            case 8:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_facebook1"));
                tvUserName.setText(mUser.getUserName());
                break;
            case 9:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_google1"));
                tvUserName.setText(mUser.getUserName());
                break;
        }

        long time = mUser.getLastLoginTime() / 1000;
        tvUserTime.setText(getLoginTimeTag(time));

        // Each pass builds one row holding a type icon and, to its right, a column with the name
        // and last-login time. The row also holds a delete button on its right edge and, for the
        // row matching mUser, a selected mark.
        for (final User user : NPUserCenter.instance().accountList) {
            i++;
            final RelativeLayout rl = new RelativeLayout(getActivity());
            // The tag holds the account string of this row's entry.
            rl.setTag(user.getAccount());
            // Rows are fixed at 240 by 40 dp, the same 240dp width given to the scroll view after
            // the loop.
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(dip2pixel(240), dip2pixel(40));
            llMoreAccount.addView(rl, rp);

            ImageView im_icon = new ImageView(getActivity());
            // rlp_user refers to this id through RIGHT_OF, which places the name column to the
            // right of the icon. Each row gets a different id because i grows per row.
            im_icon.setId(i);
            switch (user.getType()) {
                case 1:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password1"));
                    break;
                case 2:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password1"));
                    break;
                case 3:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_email1"));
                    break;
                case 4:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_ne_email"));
                    break;
                case 5:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_quick1"));
                    break;
                case 6:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_se_login_vainglory"));
                    break;
                case 7:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_se_login_wechat"));
                    break;
                case 8:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_facebook1"));
                    break;
                case 9:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_google1"));
                    break;
            }
            RelativeLayout.LayoutParams llp_im_icon = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            llp_im_icon.setMargins(dip2pixel(16), 0, 0, 0);
            llp_im_icon.addRule(RelativeLayout.CENTER_VERTICAL);
            rl.addView(im_icon, llp_im_icon);

            LinearLayout ll_user = new LinearLayout(getActivity());
            RelativeLayout.LayoutParams rlp_user = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ll_user.setOrientation(LinearLayout.VERTICAL);
            ll_user.setGravity(Gravity.CENTER_VERTICAL);
            rlp_user.addRule(RelativeLayout.CENTER_VERTICAL);
            rlp_user.addRule(RelativeLayout.RIGHT_OF, i);
            rlp_user.setMargins(dip2pixel(12), 0, 0, 0);
            rl.addView(ll_user, rlp_user);

            LinearLayout ll_user_name = new LinearLayout(getActivity());
            ll_user_name.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams llp_tv_user_name = new LinearLayout.LayoutParams(
                    dip2px(getActivity(), 190), LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_user_name.setLayoutParams(llp_tv_user_name);
            ll_user.addView(ll_user_name);

            TextView tv_user = new TextView(getActivity());
            // Same label rules as the header, plus a default: an unrecognised type shows the raw
            // account.
            switch (user.getType()) {
                case 1:
                    if (!TextUtils.isEmpty(user.getMaskAccount())) {
                        tv_user.setText(user.getMaskAccount());
                    } else {
                        tv_user.setText(user.getAccount());
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(user.getMaskAccount())) {
                        tv_user.setText(user.getMaskAccount());
                    } else {
                        tv_user.setText(user.getAccount());
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(user.getMaskAccount())) {
                        tv_user.setText(user.getMaskAccount());
                    } else {
                        tv_user.setText(user.getAccount());
                    }
                    break;
                case 4:
                    tv_user.setText(user.getAccount());
                    break;
                case 5:
                    tv_user.setText(user.getAccount());
                    break;
                case 6:
                    tv_user.setText(user.getUserName());
                    break;
                case 7:
                    tv_user.setText(user.getUserName());
                    break;
                case 8:
                    tv_user.setText(user.getUserName());
                    break;
                case 9:
                    tv_user.setText(user.getUserName());
                    break;
                default:
                    tv_user.setText(user.getAccount());
                    break;
            }

            tv_user.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv_user.setLines(1);
            tv_user.setMaxEms(8);
            tv_user.getPaint().setFakeBoldText(true);
            tv_user.setEllipsize(TextUtils.TruncateAt.END);
            // COMPLEX_UNIT_PX makes setTextSize use the value from sp2pixel as raw pixels, with no
            // further scaling.
            tv_user.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(12));
            tv_user.setTextColor(Color.parseColor("#ff333333"));
            LinearLayout.LayoutParams llp_tv_user = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_user_name.addView(tv_user, llp_tv_user);

            LinearLayout ll_time = new LinearLayout(getActivity());
            ll_time.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams llp_time = new LinearLayout.LayoutParams(
                    dip2px(getActivity(), 190), LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_user.addView(ll_time, llp_time);

            ImageView im_time = new ImageView(getActivity());
            im_time.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_time"));
            LinearLayout.LayoutParams llp_im_time = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_time.addView(im_time, llp_im_time);

            TextView tv_time = new TextView(getActivity());
            LinearLayout.LayoutParams llp_tv_time = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv_time.setText(getLoginTimeTag(user.getLastLoginTime() / 1000));
            tv_time.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv_time.setLines(1);
            tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(9));
            tv_time.setTextColor(Color.parseColor("#CCCCCC"));
            ll_time.addView(tv_time, llp_tv_time);

            // Turns i back into a 0-based index. The first row has i = 2, so id = 0, which matches
            // accountList.get(0) and the first array slot. It is final so the delete listener can
            // capture it.
            final int id = i - 2;
            arrImDelete[id] = new ImageView(getActivity());
            RelativeLayout.LayoutParams llp_im_rightDelete = new RelativeLayout.LayoutParams(dip2pixel(12), dip2pixel(12));
            arrImDelete[id].setImageResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_account_close"));
            arrImDelete[id].setVisibility(View.VISIBLE);

            arrLlDelete[id] = new LinearLayout(getActivity());
            // The delete hit area is a 34dp square around a 12dp icon, anchored to the row's right
            // edge with a 7dp margin.
            RelativeLayout.LayoutParams llRightDelete = new RelativeLayout.LayoutParams(dip2pixel(34), dip2pixel(34));
            llRightDelete.setMargins(0, 0, dip2pixel(7), 0);
            llRightDelete.addRule(RelativeLayout.CENTER_VERTICAL);
            llRightDelete.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rl.addView(arrLlDelete[id],llRightDelete);

            arrLlDelete[id].setGravity(Gravity.CENTER);
            arrLlDelete[id].addView(arrImDelete[id], llp_im_rightDelete);

            // Hides the dropdown while the delete confirmation is up. Confirming rebuilds through
            // onDeleteAccount, and cancelling shows the dropdown again.
            arrLlDelete[id].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llShowMoreAccount.setVisibility(View.GONE);
                    DeleteAccountFragment deleteAccountFragment = new DeleteAccountFragment();
                    deleteAccountFragment.setOnButtonCallback(new DeleteAccountFragment.OnButtonCallback() {
                        @Override
                        public void onConfirm() {
                            onDeleteAccount();
                        }

                        @Override
                        public void onCancel() {
                            llShowMoreAccount.setVisibility(View.VISIBLE);
                        }
                    });
                    Bundle bundle = new Bundle();
                    // The dialog receives the User at this row's index, read from accountList when
                    // the button is tapped rather than when the row was built.
                    bundle.putSerializable("index", NPUserCenter.instance().accountList.get(id));

                    deleteAccountFragment.setArguments(bundle);
                    deleteAccountFragment.showAllowingStateLoss(getFragmentManager(), "DeleteAccountFragment");
                }
            });

            // The selected mark goes on the row whose uid and type both equal mUser's, so the same
            // uid under another login type is not marked. imRightIcon ends up pointing at the last
            // such row added.
            if (mUser.getUid().equals(user.getUid()) && mUser.getType() == user.getType()) {
                imRightIcon = new ImageView(getActivity());
                RelativeLayout.LayoutParams llp_im_rightIcon = new RelativeLayout.LayoutParams(dip2pixel(12), dip2pixel(12));
                llp_im_rightIcon.setMargins(dip2pixel(3), 0, dip2pixel(4), 0);
                llp_im_rightIcon.addRule(RelativeLayout.CENTER_VERTICAL);
                // ALIGN_PARENT_LEFT with a 3dp left margin puts the 12dp mark at the row's left
                // edge. 3 plus 12 is 15dp, inside the 16dp margin before the type icon.
                llp_im_rightIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rl.addView(imRightIcon, llp_im_rightIcon);

                imRightIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_account_selected"));
            }
            // The separator is added to llMoreAccount after the row, not inside it, so rows and
            // separators alternate in the list.
            TextView tv_line = new TextView(getActivity());
            LinearLayout.LayoutParams llp_tv_line = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, dip2pixel(1));
            tv_line.setBackgroundColor(Color.parseColor("#ECECEC"));
            llMoreAccount.addView(tv_line, llp_tv_line);


            // Picking a row sets isSelect so the next reopening keeps this choice. It also hides
            // the dropdown and copies the row's account into mUser and the header.
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isDown) {
                        isSelect = true;
                        isDown = false;
                        llShowMoreAccount.setVisibility(View.GONE);
                        // Scans the live list for the same object this row was built from. If that
                        // entry has since left the list, only the flag and the hidden dropdown
                        // change.
                        for (User netUser : NPUserCenter.instance().accountList) {
                            // Rows are matched to the exact entry they were built from, so entries
                            // sharing an account string stay distinct.
                            if (netUser == user) {
                                mUser = netUser;
                                switch (netUser.getType()) {
                                    case 1:
                                        imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password1"));
                                        if (!TextUtils.isEmpty(netUser.getMaskAccount())) {
                                            tvUserName.setText(netUser.getMaskAccount());
                                        } else {
                                            tvUserName.setText(netUser.getAccount());
                                        }
                                        break;
                                    case 2:
                                        imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password1"));
                                        if (!TextUtils.isEmpty(netUser.getMaskAccount())) {
                                            tvUserName.setText(netUser.getMaskAccount());
                                        } else {
                                            tvUserName.setText(netUser.getAccount());
                                        }
                                        break;
                                    case 3:
                                        imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_email1"));
                                        if (!TextUtils.isEmpty(netUser.getMaskAccount())) {
                                            tvUserName.setText(netUser.getMaskAccount());
                                        } else {
                                            tvUserName.setText(netUser.getAccount());
                                        }
                                        break;
                                    case 4:
                                        imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_ne_email"));
                                        tvUserName.setText(netUser.getAccount());
                                        break;
                                    case 5:
                                        imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_quick1"));
                                        tvUserName.setText(netUser.getAccount());
                                        break;
                                    case 6:
                                        imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_se_login_vainglory1"));
                                        tvUserName.setText(netUser.getUserName());
                                        break;
                                    case 7:
                                        imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_se_login_wechat"));
                                        tvUserName.setText(netUser.getUserName());
                                        break;
                                    case 8:
                                        imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_facebook1"));
                                        tvUserName.setText(netUser.getUserName());
                                        break;
                                    case 9:
                                        imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_google1"));
                                        tvUserName.setText(netUser.getUserName());
                                        break;
                                }
                                tvUserTime.setText(getLoginTimeTag(netUser.getLastLoginTime() / 1000));
                            }
                        }
                    }

                }

            });
        }
        // Heights count 40dp per row, and i equals the account count plus one. Two accounts give i
        // = 3 and 120dp, which fits, so the scroll view wraps its content. Three accounts give
        // 160dp, so the scroll view is fixed at 120dp and scrolls. The 1dp separators are not
        // counted.
        if (dip2pixel(i * 40) <= dip2pixel(120)) {
            LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(dip2pixel(240), LinearLayout.LayoutParams.WRAP_CONTENT);
            rl.gravity = Gravity.CENTER_HORIZONTAL;
            srMoreAccount.setLayoutParams(rl);
        } else {

            LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(dip2pixel(240), dip2pixel(120));
            rl.gravity = Gravity.CENTER_HORIZONTAL;
            srMoreAccount.setLayoutParams(rl);
        }
    }

    /**
     * Runs after the delete dialog confirms. It first rebuilds the dropdown from accountList as it
     * stands. Only when the list is empty does it open a login fragment for LoginInfo.mType, with
     * isshow and issecond false (and islogin false for type 0), and then close this dialog.
     */
    private void onDeleteAccount() {
        isShow = true;
        // With an empty list the rebuild adds no rows and does not reallocate the arrays. The
        // header keeps the account mUser held before.
        showMoreAccountView();
        if (NPUserCenter.instance().accountList.size() == 0) {
            FragmentTransaction welsalixTransaction = getActivity().getFragmentManager().beginTransaction();
            // Types 1 and 2 open the same fragment class, and types 1 to 3 share the tag
            // NeWelsalixLoginFragment. For any other mType nothing is added, yet close() still
            // runs.
            switch (LoginInfo.mType) {
                case 3:
                    NeWelsalixLoginFragment mNeWelsalixLoginFragment = new NeWelsalixLoginFragment();
                    Bundle bundle_welsalix = new Bundle();
                    bundle_welsalix.putBoolean("isshow", false);
                    bundle_welsalix.putBoolean("issecond", false);
                    mNeWelsalixLoginFragment.setArguments(bundle_welsalix);
                    welsalixTransaction.add(mNeWelsalixLoginFragment, "NeWelsalixLoginFragment");
                    welsalixTransaction.commitAllowingStateLoss();
                    break;

                case 2:
                    NeThridLoginFragment mNeThridLogin = new NeThridLoginFragment();
                    Bundle bundle_thrid_se = new Bundle();
                    bundle_thrid_se.putBoolean("isshow", false);
                    bundle_thrid_se.putBoolean("issecond", false);
                    mNeThridLogin.setArguments(bundle_thrid_se);
                    welsalixTransaction.add(mNeThridLogin, "NeWelsalixLoginFragment");
                    welsalixTransaction.commitAllowingStateLoss();
                    break;
                case 1:
                    NeThridLoginFragment mNeThridLoginFragment = new NeThridLoginFragment();
                    Bundle bundle_thrid = new Bundle();
                    bundle_thrid.putBoolean("isshow", false);
                    bundle_thrid.putBoolean("issecond", false);
                    mNeThridLoginFragment.setArguments(bundle_thrid);
                    welsalixTransaction.add(mNeThridLoginFragment, "NeWelsalixLoginFragment");
                    welsalixTransaction.commitAllowingStateLoss();
                    break;
                case 0:
                    NeLoginFragment mLoginFragment = new NeLoginFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("islogin", false);
                    bundle.putBoolean("isshow", false);
                    bundle.putBoolean("issecond", false);
                    mLoginFragment.setArguments(bundle);
                    // Type 0 commits on its own transaction. The one begun above is never
                    // committed, so it adds nothing.
                    FragmentTransaction transaction_phone = getActivity().getFragmentManager().beginTransaction();
                    transaction_phone.add(mLoginFragment, "NeLoginFragment");
                    transaction_phone.commitAllowingStateLoss();
                    break;
            }
            close();
        }
    }

    /**
     * Opens the login fragment matching LoginInfo.mType with isshow true; types 3 and 0 also pass
     * noShowNumber true. Unlike onDeleteAccount, it does not close this dialog, and any other
     * mType value opens nothing.
     */
    private void showOtherLogin() {
        llShowMoreAccount.setVisibility(View.GONE);
        llShowMoreAccount.setVisibility(View.GONE);
        FragmentTransaction welsalixTransaction = getActivity().getFragmentManager().beginTransaction();
        switch (LoginInfo.mType) {
            case 3:
                NeWelsalixLoginFragment mNeWelsalixLoginFragment = new NeWelsalixLoginFragment();
                Bundle bundle_welsalix = new Bundle();
                bundle_welsalix.putBoolean("isshow", true);
                bundle_welsalix.putBoolean("issecond", false);
                bundle_welsalix.putBoolean("noShowNumber", true);
                LogHelper.log("+++++++++++");
                mNeWelsalixLoginFragment.setArguments(bundle_welsalix);
                welsalixTransaction.add(mNeWelsalixLoginFragment, "NeWelsalixLoginFragment");
                welsalixTransaction.commitAllowingStateLoss();
                break;

            case 2:
                NeThridLoginFragment thridLoginFragment = new NeThridLoginFragment();
                Bundle bundle_thrid_sea = new Bundle();
                bundle_thrid_sea.putBoolean("isshow", true);
                bundle_thrid_sea.putBoolean("issecond", false);
                thridLoginFragment.setArguments(bundle_thrid_sea);
                welsalixTransaction.add(thridLoginFragment, "NeWelsalixLoginFragment");
                welsalixTransaction.commitAllowingStateLoss();
                break;
            case 1:
                NeThridLoginFragment mNeThridLoginFragment = new NeThridLoginFragment();
                Bundle bundle_thrid = new Bundle();
                bundle_thrid.putBoolean("isshow", true);
                bundle_thrid.putBoolean("issecond", false);
                mNeThridLoginFragment.setArguments(bundle_thrid);
                welsalixTransaction.add(mNeThridLoginFragment, "NeWelsalixLoginFragment");
                welsalixTransaction.commitAllowingStateLoss();
                break;
            case 0:
                NeLoginFragment mLoginFragment = new NeLoginFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("islogin", false);
                bundle.putBoolean("isshow", true);
                bundle.putBoolean("issecond", false);
                bundle.putBoolean("noShowNumber", true);
                mLoginFragment.setArguments(bundle);
                welsalixTransaction.add(mLoginFragment, "NeLoginFragment");
                welsalixTransaction.commitAllowingStateLoss();

                break;
        }
    }

    /**
     * Converts dp to pixels with the display density through TypedValue.applyDimension, and the
     * int cast truncates toward zero. For example, 190dp at density 2.75 is 522.5 and returns 522.
     */
    private int dip2px(Context context, float dipValue) {
        Resources resources = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, resources.getDisplayMetrics());
    }


    /**
     * Builds the last-login label from epoch seconds: the header string, three spaces, then either
     * a relative age or a date. The age is the current epoch second minus startTime.
     */
    private String getLoginTimeTag(long startTime) {
        StringBuilder sb = new StringBuilder();
        Date date = new Date();
        long endtime = date.getTime() / 1000;
        long seconds = endtime - startTime;
        LogHelper.log("startTime = " + startTime);
        LogHelper.log("seconds = " + seconds);
        LogHelper.log("endtime = " + endtime);
        sb.append(ResourceUtils.getString(getActivity(), "second_login_fragment_last_login"));
        sb.append("   ");

        // A start time in the future gives negative seconds and also takes this branch.
        if (seconds < 60) {
            sb.append(ResourceUtils.getString(getActivity(), "second_login_fragment_time_just"));
        } else if (seconds >= 60 && seconds <= 3540) {
            if (seconds / 60 > 1) {
                sb.append(seconds / 60);
                sb.append(ResourceUtils.getString(getActivity(), "second_login_fragment_time_m"));
            } else {
                sb.append(seconds / 60);
                sb.append(ResourceUtils.getString(getActivity(), "second_login_fragment_time_m_one"));
            }
        } else if (seconds > 3540 && seconds <= 86400) {
            if (seconds / 3600 > 1) {
                sb.append(seconds / 3600);
                sb.append(ResourceUtils.getString(getActivity(), "second_login_fragment_time_h"));
            } else {
                sb.append(seconds / 3600);
                sb.append(ResourceUtils.getString(getActivity(), "second_login_fragment_time_h_one"));
            }
        } else if (seconds > 86400) {

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
            Date old = new Date(startTime * 1000);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(old);
            sb.append(simpleDateFormat.format(old));
            LogHelper.log("old = " + old);
            LogHelper.log("calendar = " + calendar);
            LogHelper.log("sb = " + sb);
        }
        return sb.toString();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the base teardown, matching the single registration made in each
        // onCreateView. Calling it without that registration throws IllegalArgumentException.
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroyView();
    }
}
