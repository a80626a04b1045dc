/*
 * Runs the account-switch flow inside one "container" view by swapping fragments through
 * startToFragment. onCreate registers a receiver for two actions, wires the back view, then builds
 * the five page fragments once and shows either the login-type chooser or the history list as the
 * root page. The later startTo* methods reuse those same instances, pass the chosen account under
 * "account" and push each page onto the back stack, so back returns to the page before. The
 * receiver re-sends a success action as an "ExitApp" broadcast and shows a toast for the other
 * action.
 */
package com.netease.npsdk.sh.profile.change;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.sh.profile.change.login.EmailLoginFragment;
import com.netease.npsdk.sh.profile.change.login.PhoneLoginFragment;
import com.netease.npsdk.sh.profile.change.login.PhonePasswordFragment;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.List;

public class NeChangeAccountActivity extends BaseActivity  {

    View mBack;

    HistoryAccountFragment historyAccountFragment;

    SelectLoginTypeFragment selectLoginTypeFragment;
    EmailLoginFragment emailLoginFragment;
    PhonePasswordFragment phonePasswordFragment;
    PhoneLoginFragment phoneLoginFragment;

    FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        // The layout must be set before the back view is looked up and before fragments are
        // committed into its "container" view.
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_change_account_activity"));

        IntentFilter filter = new IntentFilter();
        filter.addAction(IUtils.transName("CHANGE_ACCOUNT_SUCCESS"));
        filter.addAction(IUtils.transName("WX_CHANGE_LOGIN_FAILED"));
        // Both actions go through the same transName call as the comparisons in onReceive, so the
        // strings match; the receiver is unregistered in onDestroy.
        registerReceiver(broadcastReceiver, filter);

        mBack = findViewById(ResourceUtils.getResourceId(this, "back"));
        // The activity is the listener, and clicks arrive in onNoDoubleClick below.
        mBack.setOnClickListener(this);

        // initView must run first because initFragment commits through mFragmentManager, which
        // initView sets.
        initView();
        initFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    private void initFragment() {
        // Each page instance is created once here and reused by every later navigation call.
        historyAccountFragment = new HistoryAccountFragment();
        selectLoginTypeFragment = new SelectLoginTypeFragment();
        emailLoginFragment = new EmailLoginFragment();
        phonePasswordFragment = new PhonePasswordFragment();
        phoneLoginFragment = new PhoneLoginFragment();

        List<User> users = NPUserCenter.instance().accountList;
        // Example: if accountList holds exactly one user whose uid is "123" and
        // UserInfo.getUserId() is 123, the chooser is shown. An empty list, several users, or one
        // different user shows the history list instead.
        if (users.size() == 1 && users.get(0).getUid().equals(String.valueOf(UserInfo.getUserId()))) {
            // isFirst is true, so the root page is not on the back stack and back from it leaves
            // the activity.
            startToFragment(ResourceUtils.getResourceId(this, "container"), selectLoginTypeFragment, true);
        } else {
            startToFragment(ResourceUtils.getResourceId(this, "container"), historyAccountFragment, true);
        }

    }

    private void initView() {
        mFragmentManager = getFragmentManager();
    }

    /**
     * The chooser is pushed onto the back stack, so back returns to the page that was showing.
     */
    void startToSelectLogin() {
        startToFragment(ResourceUtils.getResourceId(this, "container"), selectLoginTypeFragment, false);
    }


    /**
     * The account goes in under the "account" key. SelectLoginTypeFragment passes null here, so no
     * account is preset.
     */
    public void startToEmailLoginPage(String account) {
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        emailLoginFragment.setArguments(bundle);
        startToFragment(ResourceUtils.getResourceId(this, "container"), emailLoginFragment, false);
    }

    public void startToPhoneLoginPage(String account) {
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        phoneLoginFragment.setArguments(bundle);
        startToFragment(ResourceUtils.getResourceId(this, "container"), phoneLoginFragment, false);
    }

    public void startToPhonePasswordLoginPage(String account) {
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        phonePasswordFragment.setArguments(bundle);
        startToFragment(ResourceUtils.getResourceId(this, "container"), phonePasswordFragment, false);
    }

    /**
     * 跳转到Fragment
     */
    public void startToFragment(int container, Fragment newFragment, boolean isFirst) {
        // replace drops whatever page is in the container. Only non-first pages are added to the
        // back stack, so back undoes that replace. commitAllowingStateLoss lets the commit run
        // even after state is saved, though the change can then be lost on restore.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(container, newFragment);

        if (!isFirst) {
            transaction.addToBackStack(null);
        }

        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onNoDoubleClick(View view) {
        super.onNoDoubleClick(view);
        int id = view.getId();
        // The id is resolved by name on each click, since ids come from ResourceUtils rather than
        // a generated R class.
        if (id == ResourceUtils.getResourceId(this, "back")) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On success, this screen does not finish itself; it sends an implicit "ExitApp"
            // broadcast.
            if (action.equals(IUtils.transName("CHANGE_ACCOUNT_SUCCESS"))) {
                Intent i = new Intent();
                i.setAction("ExitApp");
                NeChangeAccountActivity.this.sendBroadcast(i);
            } else if (action.equals(IUtils.transName("WX_CHANGE_LOGIN_FAILED"))) {
                // The app-wide context from IUtils is used for both the string lookup and the
                // toast, not this activity.
                String errMsg = ResourceUtils.getString(IUtils.getContext(), "toastmsg_wechatlogin_fail");
                Toast.makeText(IUtils.getContext(), errMsg, Toast.LENGTH_LONG).show();
            }
        }
    };

}
