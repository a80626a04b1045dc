// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.auth.AuthInfo): not the SDK, only the members
// this code calls. The app key, redirect URL and scope of the app.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey;

    /**
     * The redirect URL and scope are dropped in this stub, while the SDK's AuthInfo keeps them
     * alongside the app key.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
