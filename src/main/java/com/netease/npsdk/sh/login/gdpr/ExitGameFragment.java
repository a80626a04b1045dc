/*
 * Shows the last page after an account deletion. It has a single confirm button and no way back,
 * because the host hides its back control for this page. Pressing confirm clears the login flag in
 * two places, finishes every activity tracked by NPActivityLifecycle and then ends the process.
 */
package com.netease.npsdk.sh.login.gdpr;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.netease.npsdk.base.NPActivityLifecycle;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

public class ExitGameFragment extends BaseFragment {
    Button confirm;
    GdprManagerActivity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires GdprManagerActivity as host.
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
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_exit_game_fragment"), null);
        confirm = view.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));
        confirm.setOnClickListener(this);
        return view;
    }

    @Override
    public void onNoDoubleClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId(getActivity(), "confirm")) {
            // Both flags are cleared before the process is ended, because no code after
            // System.exit runs.
            AccountUtil.setLoginFlag(getActivity(), false);
            IUtils.setLoginFlag(false);
            // Activities are finished before the exit call, for the same reason.
            NPActivityLifecycle.finishAllActivity();
            // Ends the JVM with status 0; this method never returns normally.
            System.exit(0);
        }
    }
}
