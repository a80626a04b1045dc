/*
 * Shows a page with a delete button and a cancel button inside GdprManagerActivity. Delete asks
 * the host activity to open the delete-account page, which may first fetch the game list. Cancel
 * goes back one page through the host's title-and-back-stack handling. The host reference is set
 * on attach and cleared on detach, so it is only usable while the fragment is attached.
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

public class BackWithDrawFragment extends PageFragment {
    Button delete;
    Button cancel;
    GdprManagerActivity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a GdprManagerActivity; any other host throws
        // ClassCastException here.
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
        // Cleared so the detached fragment no longer refers to the activity; click handling after
        // this point would dereference null.
        mActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_back_withdraw_fragment"), null);
        delete = view.findViewById(ResourceUtils.getResourceId(getActivity(), "delete"));
        cancel = view.findViewById(ResourceUtils.getResourceId(getActivity(), "cancel"));
        delete.setOnClickListener(this);
        cancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onNoDoubleClick(View v) {
        // View ids are looked up by resource name on every click and compared with the clicked
        // view's id; a view with neither id is ignored.
        if (v.getId() == ResourceUtils.getResourceId(mActivity, "delete")) {
            mActivity.jumpToDeleteAccount();
        }else if(v.getId() == ResourceUtils.getResourceId(mActivity, "cancel")){
            // onBackClick pops the current title and the fragment back-stack entry together,
            // returning to the page that opened this one.
            mActivity.onBackClick();
        }
    }
}
