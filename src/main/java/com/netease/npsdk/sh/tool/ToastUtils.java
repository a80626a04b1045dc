/*
 * Shows the welcome toast after login and offers a null-checked short toast helper. getInstance
 * wraps the given context in a new instance on every call. show first broadcasts the close request
 * to open SDK dialogs, then picks a display name. It shows that name in the custom layout at the
 * top of the screen, or as a plain text toast when the layout is missing.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

public class ToastUtils {

    private final Context mContext;

    private ToastUtils(Context context) {
        mContext = context;
    }

    public static ToastUtils getInstance(Context context) {
        return new ToastUtils(context);
    }

    /**
     * A plain short toast; an empty message shows nothing.
     */
    public static void showToast(Context context, String msg) {
        // A null context is ignored as well.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called once a login has gone through (WelsalixLoginUtils.dealLoginSuccessResults,
     * NeLoginPromptFragment). The login dialogs still open are closed with the same
     * "ExitFragment_" + appid broadcast that BaseFragment.close() sends, then the user is welcomed
     * with the account name (layout ne_sh_toast_layout, or a plain toast without it).
     */
    public void show() {
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("ExitFragment_" + IUtils.getMiddleAppid());
        mContext.sendBroadcast(intent);

        // Name fallback: the masked account, else the user name, else the account; e.g. an empty
        // mask with user name abc shows abc.
        String name = UserInfo.getMaskAccount();
        if (TextUtils.isEmpty(name)) {
            name = UserInfo.getUserName();
        }
        if (TextUtils.isEmpty(name)) {
            name = UserInfo.getAccount();
        }
        String welcome = ResourceUtils.getString(mContext, "ne_sh_welcome_game");
        int layoutId = ResourceUtils.getLayoutId(mContext, "ne_sh_toast_layout");
        // If the found layout lacks welcome_title or tv_account, that view keeps the text from the
        // layout.
        if (layoutId != 0) {
            View view = LayoutInflater.from(mContext).inflate(layoutId, null);
            TextView title = (TextView) view.findViewById(ResourceUtils.getResourceId(mContext, "welcome_title"));
            TextView account = (TextView) view.findViewById(ResourceUtils.getResourceId(mContext, "tv_account"));
            if (title != null && !TextUtils.isEmpty(welcome)) {
                title.setText(welcome);
            }
            if (account != null) {
                account.setText(name);
            }
            Toast toast = new Toast(mContext);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        } else {
            // The plain fallback joins welcome and name with one space, e.g. "Welcome" and "abc"
            // give "Welcome abc"; with no welcome text the name alone is shown, and an empty name
            // then shows nothing.
            showToast(mContext, TextUtils.isEmpty(welcome) ? name : welcome + " " + name);
        }
    }
}
