/*
 * Root page of the GDPR flow, with two buttons. Withdraw consent leads to the agree/disagree
 * confirmation page. Delete account leads to the delete page, which the host may reach only after
 * fetching the game list. The host must be GdprManagerActivity, and its reference is held only
 * between attach and detach.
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

public class GdprManagerFragment extends PageFragment {
    Button withdrawConsent;
    Button deleteAccount;
    GdprManagerActivity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with ClassCastException for any other host activity.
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
        // After detach mActivity is null, so a click arriving then would fail on the jump call.
        mActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_gdpr_manager_fragment"), null);
        withdrawConsent = view.findViewById(ResourceUtils.getResourceId(getActivity(), "withdraw_consent"));
        deleteAccount = view.findViewById(ResourceUtils.getResourceId(getActivity(), "delete_account"));
        withdrawConsent.setOnClickListener(this);
        deleteAccount.setOnClickListener(this);
        return view;
    }

    @Override
    public void onNoDoubleClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId(getActivity(), "withdraw_consent")) {
            // The host pushes the withdraw title and adds the page to the back stack, so back
            // returns here.
            mActivity.jumpToConfirmWithDraw();
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "delete_account")) {
            // May show a loading dialog and wait for the game list before the page changes.
            mActivity.jumpToDeleteAccount();
        }
    }
}
