/*
 * Application base class that lets MultiDexApplication set itself up first and then initialises
 * the NPSDK helper with this application in onCreate.
 */
package com.netease.nusdk.helper;

import android.support.multidex.MultiDexApplication;

import com.netease.npsdk.helper.NPSDKHelper;

/**
 * 说明：android.support.multidex.MultiDexApplication的包装
 * <p/>
 * 注意：自己添加MultiDexApplication类的子类，同样需要在onCreate中添加如下代码
 * <code>NPSDKHelper.initApplication(this);</code>
 */
public class NEOnlineApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // 必须写在super.onCreate()的后面
        NPSDKHelper.initApplication(this);
    }
}
