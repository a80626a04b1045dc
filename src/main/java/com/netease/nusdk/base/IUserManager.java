/*
 * Account operations on an activity: login and logout with free-form parameters, plus registering
 * a login listener.
 */
package com.netease.nusdk.base;

import android.app.Activity;

import com.netease.nusdk.helper.NEOnlineLoginListener;

public interface IUserManager {
    void login(Activity activity, Object customParams);

    void logout(Activity activity, Object customParams);

    void setUserListener(Activity activity, NEOnlineLoginListener listener);
}
