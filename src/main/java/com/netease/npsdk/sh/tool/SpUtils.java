/*
 * Reads and sets one int flag in the CollectDeclare preferences, keyed by the current user id as
 * text.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.npsdk.usercenter.info.UserInfo;

/**
 * The EU data-collect declaration flag (CollectDeclareFragment), kept per user id like the other
 * consent records (AgreeUserProtocol, LoginPrompt): 0 = not accepted yet, 1 = accepted.
 */
public class SpUtils {

    private static final String SP_COLLECT_DECLARE = "CollectDeclare";

    public static int getCollectDeclareFlag(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_COLLECT_DECLARE, Context.MODE_PRIVATE);
        // The id is read at each call, so the flag follows the current user; a user with no entry
        // reads 0, and setCollectDeclareFlag only ever writes 1.
        return sp.getInt(String.valueOf(UserInfo.getUserId()), 0);
    }

    public static void setCollectDeclareFlag(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_COLLECT_DECLARE, Context.MODE_PRIVATE);
        sp.edit().putInt(String.valueOf(UserInfo.getUserId()), 1).apply();
    }
}
