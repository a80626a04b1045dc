/*
 * Builds a row of alternative login-method buttons from the shared list in
 * LoginInfo.mListLoginTypes. initSubLoginList chooses a sublist based on LoginInfo.mType, may
 * append a synthetic type-0 "more" entry, and then inflates one item view per entry.
 * setItemContent picks each item's icon from its type code. Clicks reach the listener registered
 * through setLoginTypeClickListener, which is read at click time, so it can be set before or after
 * the row is built.
 */
package com.netease.npsdk.sh.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.utils.NoDoubleClickListener;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class SubLoginView extends LinearLayout {

    /**
     * Entries currently shown in the row; after initSubLoginList this may be the shared LoginInfo
     * list itself rather than a copy.
     */
    private List<LoginType> mList = new ArrayList<>();
    LoginTypeClickListener loginTypeClickListener;


    public SubLoginView(Context context) {
        this(context, null);
    }

    public SubLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Clears any previous items first, so calling this again rebuilds the row instead of appending
     * to it.
     */
    public void initSubLoginList(Activity activity) {
        removeAllViews();
        List<LoginType> list = LoginInfo.mListLoginTypes;
        mList = list;
        int maxRecommend;
        // Mode 1 skips index 0 of the shared list; with an empty list, mList keeps the whole
        // (empty) list and no items are added.
        if (LoginInfo.mType == 1) {
            int size = list.size();
            if (size >= 1) {
                // skip the first entry, show at most 3 more plus a "more" item
                maxRecommend = size <= 5 ? size : 4;
                // Copying the sublist view into a new ArrayList keeps the later add of "more" from
                // inserting into the shared LoginInfo list.
                mList = new ArrayList<>(list.subList(1, maxRecommend));
                if (list != null && size > 5) {
                    LoginType loginType = new LoginType();
                    loginType.setName(ResourceUtils.getString(activity, "more_login_type"));
                    loginType.setType(0);
                    mList.add(loginType);

                }
            }
        } else if (LoginInfo.mType == 2) {
            int size = list.size();
            // Mode 2 skips indices 0 and 1; with fewer than two entries, mList stays the whole
            // shared list.
            if (size >= 2) {
                // skip the first two entries, show at most 3 more plus a "more" item
                maxRecommend = size <= 6 ? size : 5;
                mList = new ArrayList<>(list.subList(2, maxRecommend));
                if (list != null && size > 6) {
                    LoginType loginType = new LoginType();
                    loginType.setName(ResourceUtils.getString(activity, "more_login_type"));
                    loginType.setType(0);
                    mList.add(loginType);
                }
            }
        } else {
            // Any other mode keeps the full list when it has at most four entries; five or more
            // become the first three plus "more".
            if (list != null && list.size() > 4) {
                mList = new ArrayList<>(list.subList(0, 3));
                LoginType loginType = new LoginType();
                loginType.setName(ResourceUtils.getString(activity, "more_login_type"));
                loginType.setType(0);
                mList.add(loginType);
            }

        }
        for (int i = 0; i < mList.size(); i++) {
            // Declared final so each click listener captures its own entry rather than the loop
            // variable.
            final LoginType loginType = mList.get(i);
            View itemView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "ne_sh_login_item"), null, false);
            setItemContent(activity, itemView, loginType);
            itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Null-checked on every click, so clicks are ignored until a listener is
                    // registered.
                    if (loginTypeClickListener != null) {
                        loginTypeClickListener.onLoginTypeClick(loginType);
                    }
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Weight 1 on every item shares the spare space equally among them along the layout's
            // orientation.
            layoutParams.weight = 1;
            addView(itemView, layoutParams);
        }
    }

    /**
     * Type codes outside the listed cases leave the icon as inflated from the layout.
     */
    private void setItemContent(Context activity, View itemView, LoginType loginType) {

        ImageView icon = itemView.findViewById(ResourceUtils.getResourceId(activity, "icon"));
        switch (loginType.getType()) {
            case 4:
                icon.setImageResource(ResourceUtils.getDrawableId(activity, "ne_sh_selector_icon_login_ne_email"));
                break;
            case 3:
                icon.setImageResource(ResourceUtils.getDrawableId(activity, "ne_sh_selector_icon_login_email"));
                break;
            case 1:
                icon.setImageResource(ResourceUtils.getDrawableId(activity, "ne_sh_selector_icon_login_sms"));
                break;
            case 5:
                icon.setImageResource(ResourceUtils.getDrawableId(activity, "ne_sh_selector_icon_login_visitor"));
                break;
            case 7:
                icon.setImageResource(ResourceUtils.getDrawableId(activity, "ne_sh_selector_icon_login_wechat"));
                break;
            case 8:
                icon.setImageResource(ResourceUtils.getDrawableId(activity, "ne_sh_selector_icon_login_facebook"));
                break;
            case 9:
                icon.setImageResource(ResourceUtils.getDrawableId(activity, "ne_sh_selector_icon_login_google"));
                break;
            // Type 0 is the code given to the appended "more" entry.
            case 0:
                icon.setImageResource(ResourceUtils.getDrawableId(activity, "ne_sh_selector_icon_login_more"));
                break;
        }

    }


    //登录列表点击
    public interface LoginTypeClickListener {
        void onLoginTypeClick(LoginType type);
    }

    public void setLoginTypeClickListener(LoginTypeClickListener l) {
        this.loginTypeClickListener = l;
    }
}
