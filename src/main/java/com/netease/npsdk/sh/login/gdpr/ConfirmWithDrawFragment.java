/*
 * Presents an agree/disagree choice about withdrawing consent, with a confirm button. The choice
 * lives only in the selected state of two check views, and the container taps keep exactly one of
 * them selected. On confirm, a selected "disagree" moves the host to the back-withdraw page. Any
 * other state goes back one page. The host activity reference is held between attach and detach.
 */
package com.netease.npsdk.sh.login.gdpr;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.utils.ResourceUtils;

public class ConfirmWithDrawFragment extends PageFragment {
    Button confirm;
    View checkAgree;
    View checkDisagree;
    View agreeContainer;
    View disagreeContainer;
    GdprManagerActivity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means this page can only be hosted by GdprManagerActivity.
        mActivity = (GdprManagerActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (GdprManagerActivity) context;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_confirm_withdraw_fragment"), null);
        confirm = view.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));
        checkAgree = view.findViewById(ResourceUtils.getResourceId(getActivity(), "check_agree"));
        checkDisagree = view.findViewById(ResourceUtils.getResourceId(getActivity(), "check_disagree"));
        agreeContainer = view.findViewById(ResourceUtils.getResourceId(getActivity(), "check_agree_container"));
        disagreeContainer = view.findViewById(ResourceUtils.getResourceId(getActivity(), "check_disagree_container"));
        // Disagree starts selected, so one option is always selected; pressing confirm without
        // touching anything goes straight to the back-withdraw page.
        checkDisagree.setSelected(true);
        confirm.setOnClickListener(this);
        // Clicks are taken on the containers rather than the check views, so tapping anywhere on
        // an option row changes the choice.
        agreeContainer.setOnClickListener(this);
        disagreeContainer.setOnClickListener(this);
        return view;
    }

    @Override
    public void onNoDoubleClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId(mActivity, "confirm")) {
            if (checkDisagree.isSelected()) {//选择不同意的按钮
                mActivity.jumpToBackWithDraw();
            } else {
                // Reached only when agree is selected; it pops one title and one back-stack entry,
                // returning to the previous page.
                mActivity.onBackClick();
            }
        } else if (v.getId() == ResourceUtils.getResourceId(mActivity, "check_agree_container")) {
            // Both views are set on every tap so the two selections stay mutually exclusive;
            // tapping the already-selected option leaves the state unchanged.
            checkAgree.setSelected(true);
            checkDisagree.setSelected(false);
        } else if (v.getId() == ResourceUtils.getResourceId(mActivity, "check_disagree_container")) {
            checkDisagree.setSelected(true);
            checkAgree.setSelected(false);
        }
    }


}
