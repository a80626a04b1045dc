/*
 * Starts a first login without asking the user, using a login type passed as an argument, and
 * falls back step by step to the login selection screen. newInstance stores the type in the
 * arguments, and onViewCreated reads it to start one of two chains: type 9 tries onGoogleLogin,
 * then onQuickLogin, then SelectLoginFragment, while type 5 tries onQuickLogin, then
 * SelectLoginFragment. Each step advances only from the failure callback of the one before, and
 * only while isActive() holds.
 */
package com.netease.npsdk.sh.login.silent;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.tool.FailedCallback;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 初次登录（自动弹起快速登录界面）
 */
public class FirstLoginFragment extends BaseFragment {

    /**
     * The login type must be passed through arguments, not a constructor, for onViewCreated to
     * find it under the key "loginType".
     */
    public static FirstLoginFragment newInstance(int loginType) {
        FirstLoginFragment fragment = new FirstLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("loginType", loginType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_auto_login"), container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is absent, and 0 matches neither branch, so
            // nothing is started.
            int loginType = getArguments().getInt("loginType");

            if (loginType == 9) {
                onGoogleLogin(true, new FailedCallback() {
                    @Override
                    public void onFailed(String errMsg) {
                        // The callback may arrive after the fragment has gone, so each step checks
                        // isActive() before going on.
                        if (isActive()) {
                            onQuickLogin(new FailedCallback() {
                                @Override
                                public void onFailed(String errMsg) {
                                    if (isActive()) {
                                        FragmentManager fm = getActivity().getFragmentManager();

                                        SelectLoginFragment fragment = new SelectLoginFragment();
                                        fragment.showAllowingStateLoss(fm, SelectLoginFragment.class.getSimpleName());
                                    }
                                }
                            });
                        }
                    }
                });

            } else if (loginType == 5) {
                onQuickLogin(new FailedCallback() {
                    @Override
                    public void onFailed(String errMsg) {
                        if (isActive()) {
                            FragmentManager fm = getActivity().getFragmentManager();

                            SelectLoginFragment fragment = new SelectLoginFragment();
                            fragment.showAllowingStateLoss(fm, SelectLoginFragment.class.getSimpleName());
                        }
                    }
                });
            }
        }
    }

    /**
     * Empty, so this fragment does nothing in this hook; on this path, Google failures are handled
     * by the FailedCallback passed to onGoogleLogin.
     */
    @Override
    protected void onGoogleLoginResultFail() {

    }
}
