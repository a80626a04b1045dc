/*
 * Exit handler that logs and, for a non-null listener, calls onNoExiterProvide; with a null
 * listener it does nothing beyond the log.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IExiter;
import com.netease.nusdk.helper.NEOnlineExitListener;

/**
 * 退出逻辑扩展实现类
 */
public class ExiterImpl implements IExiter {

    @Override
    public void exit(Activity activity, NEOnlineExitListener neOnlineExitListener) {
        Log.e("NUSDK_npsdk_abroad", "exit");
        if (neOnlineExitListener != null) {
            neOnlineExitListener.onNoExiterProvide();
        }
    }
}
