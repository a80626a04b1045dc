/*
 * Lazily created singleton over the private "login" SharedPreferences file, storing one login
 * boolean.
 */
package com.netease.npsdk.sh.login.bean;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginSettings {

    /**
     * volatile plus the second null check inside the lock ensure racing threads create one
     * instance.
     */
    private static volatile LoginSettings settings;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    private LoginSettings(Context context) {
        mSharedPreferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    public static LoginSettings getInstance(Context context) {
        if (settings == null) {
            synchronized (LoginSettings.class) {
                if (settings == null) {
                    // Keeping the application context avoids holding an Activity passed in.
                    settings = new LoginSettings(context.getApplicationContext());
                }
            }
        }
        return settings;
    }

    public void putLogin(boolean isLogin) {
        mEditor.putBoolean("login", isLogin);
        // commit writes synchronously on the calling thread.
        mEditor.commit();
    }

}
