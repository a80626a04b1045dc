/*
 * Shows the user's avatar and display name from UserInfo and opens the screens that change them.
 * The icon row opens NeSelectUserIconActivity and the name button opens NeEditUserNameActivity,
 * both with request code 0. Those screens update UserInfo, and onActivityResult re-reads it
 * whatever the codes are, so returning from either one refreshes both views.
 */
package com.netease.npsdk.sh.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.customview.NeCircleImageView;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NePersonalInfoActivity extends BaseActivity {

    private LinearLayout llChanngerUserIcon;
    /**
     * Declared as ImageView but holds the NeCircleImageView found in the layout.
     */
    private ImageView imIcon;
    private ImageView imChanngeUserName;
    private TextView tvUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_personal_info"));
        initView();
    }

    /**
     * 初始化UI
     */
    private void initView() {
        RelativeLayout imBack = (RelativeLayout) findViewById(ResourceUtils.getResourceId(this, "rl_back"));
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回
                finish();
            }
        });
        llChanngerUserIcon = (LinearLayout) findViewById(ResourceUtils.getResourceId(
                getApplicationContext(), "change_user_icon"));
        llChanngerUserIcon.setOnClickListener(this);

        imIcon = (NeCircleImageView) findViewById(ResourceUtils.getResourceId(this,
                "user_icon"));
        imChanngeUserName = (ImageView) findViewById(ResourceUtils.getResourceId(
                this, "channge_user_name"));
        imChanngeUserName.setOnClickListener(this);
        // 加载头像
        if (!TextUtils.isEmpty(UserInfo.getAvatarUrl())) {
            imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getApplicationContext(),
                    "ne_sh_avatar_default"));
            ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(), imIcon, mOptions);
        }
        tvUserName = (TextView) findViewById(ResourceUtils.getResourceId(
                getApplicationContext(), "user_name"));
        // Filled once here; onActivityResult sets it again after a child screen returns.
        tvUserName.setText(UserInfo.getUserName());
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(getApplicationContext(), "change_user_icon")) {
            // 更换头像
            Intent intent = new Intent(this, NeSelectUserIconActivity.class);
            // Request code 0 is shared with the name screen; onActivityResult does not tell the
            // two apart.
            startActivityForResult(intent, 0);
        } else if (id == ResourceUtils.getResourceId(this, "channge_user_name")) {
            // 更换名称
            Intent intent = new Intent(this, NeEditUserNameActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any returning child, even a cancelled one. Both views are re-read from
        // UserInfo, and the result Intent is not used.
        LogHelper.log("url++++++++++" + UserInfo.getAvatarUrl());
        if (!TextUtils.isEmpty(UserInfo.getAvatarUrl())) {
            imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getApplicationContext(),
                    "ne_sh_avatar_default"));
            ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(), imIcon, mOptions);
        }
        tvUserName.setText(UserInfo.getUserName());
    }
}
