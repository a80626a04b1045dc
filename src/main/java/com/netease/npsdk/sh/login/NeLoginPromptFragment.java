/*
 * Shows a dialog offering to bind the account once a login has reached this screen. Both the close
 * control and the bind button run the same reporting step, guarded by loginReported. That step
 * stores the current time under the user id in the "LoginPrompt" preferences, sets the login flag,
 * and sends loginSuccess to the registered listener. Closing then dismisses the dialog, while bind
 * keeps it open and starts NeBindAccountActivity. The back key is consumed and touches outside are
 * ignored, so the dialog leaves only through one of these two controls.
 */
package com.netease.npsdk.sh.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.profile.bind.NeBindAccountActivity;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class NeLoginPromptFragment extends BaseFragment implements View.OnClickListener{

    private RelativeLayout imClose;
    private Button btnBind;
    /**
     * Makes the success report happen at most once per fragment instance, even if the user taps
     * bind several times or taps bind and then close.
     */
    private boolean loginReported;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogHelper.log("NeLoginPromptFragment onCreateView");
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_bind_alert_fragment"), container);
        getDialog().setCanceledOnTouchOutside(false);
        //consume the back key so the dialog cannot be dismissed with it
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returns true for the back key so it is consumed; every other key is passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        getDialog().setCanceledOnTouchOutside(false);
        initView(view);
        return view;
    }

    private void initView(View view){
        imClose = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!loginReported) {
                    loginReported = true;
                    modifyAgreeStatus(String.valueOf(UserInfo.getUserId()),System.currentTimeMillis());
                    IUtils.setLoginFlag(true);
                    NPUserInfo userinfo = new NPUserInfo(UserInfo.getUserId(),
                            UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
                    NPUserCenter.instance().getLoginListener().loginSuccess(userinfo);
                    ToastUtils.getInstance(getActivity()).show();
                }
                // Closes the dialog whether or not the report was already sent by an earlier tap
                // on bind.
                close();

            }
        });
        btnBind = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "bind"));
        btnBind.setOnClickListener(this);
    }

    /**
     * save the time for the user in the login prompt preferences
     *
     * @param time time in milliseconds
     */
    public void modifyAgreeStatus(String userId, long time) {
        // Keys the stored time by the user id as a string. commit() writes synchronously,
        // replacing any earlier time for the same user.
        SharedPreferences sp = getActivity().getSharedPreferences("LoginPrompt", Context.MODE_PRIVATE);
        sp.edit().putLong(userId, time).commit();
    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "bind")) {
            if (!loginReported) {
                loginReported = true;
                modifyAgreeStatus(String.valueOf(UserInfo.getUserId()),System.currentTimeMillis());
                IUtils.setLoginFlag(true);
                NPUserInfo userinfo = new NPUserInfo(UserInfo.getUserId(),
                        UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
                NPUserCenter.instance().getLoginListener().loginSuccess(userinfo);
                ToastUtils.getInstance(getActivity()).show();
            }
            // Starts the bind activity on every tap, even after the success report has already
            // been sent, and leaves this dialog open.
            Intent intent = new Intent(getActivity(), NeBindAccountActivity.class);
            startActivity(intent);
        }
    }
}
