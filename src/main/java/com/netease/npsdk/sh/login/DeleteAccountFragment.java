/*
 * Confirmation dialog that removes one saved account from the local account list. The User to
 * delete arrives in the fragment arguments, and both buttons route through onNoDoubleClick. An
 * optional OnButtonCallback is told which choice was made, then the dialog dismisses itself.
 */
package com.netease.npsdk.sh.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.ResourceUtils;

public class DeleteAccountFragment extends BaseFragment {

    /**
     * Optional and set through setOnButtonCallback. It is null-checked in both branches, so the
     * dialog also works without one.
     */
    OnButtonCallback buttonCallback;
    private User mUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_delete_account_layout"),
                container);
        getDialog().setCanceledOnTouchOutside(false);
        // The caller must put a Serializable User under the key "index"; the confirm branch reads
        // mUser.getAccount() from it.
        mUser = (User) getArguments().getSerializable("index");
        initView(view);
        return view;
    }

    private void initView(View view) {
        Button tvCancle = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "cancle"));
        tvCancle.setOnClickListener(this);
        Button tvOk = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ok"));
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        // In both branches the callback runs before dismissal, while the fragment is still
        // attached.
        if (id == ResourceUtils.getResourceId(getActivity(), "cancle")){
            if (buttonCallback != null){
                buttonCallback.onCancel();
            }
            dismissAllowingStateLoss();
        }else if (id == ResourceUtils.getResourceId(getActivity(), "ok")){
            //删除指定账号
            AccountUtil.deleteAccount(getActivity(), NPUserCenter.instance().accountList, mUser.getAccount());
            // The account is deleted before onConfirm is called, so the callback always runs after
            // the removal.
            if (buttonCallback != null){
                buttonCallback.onConfirm();
            }
            // dismissAllowingStateLoss lets the dialog close even after the activity has saved its
            // state.
            dismissAllowingStateLoss();
        }

    }

    public void setOnButtonCallback(OnButtonCallback onButtonCallback){
        buttonCallback = onButtonCallback;
    }

    public interface OnButtonCallback{
        void onCancel();
        void onConfirm();
    }

}
