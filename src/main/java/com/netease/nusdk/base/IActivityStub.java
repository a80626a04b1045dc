package com.netease.nusdk.base;

import android.app.Activity;
import android.content.Intent;

/**
 * 代理如下主要activity的callback:<br>
 * onCreate, onStart, onResume, onActivityResult, onPause, onStop, onRestart,
 * onNewIntent, onDestroy
 */
public interface IActivityStub {

    /**
     * application初始化
     * 
     * @param activity 当前activity
     */
    void applicationInit(Activity activity);

    /**
     * application销毁
     * 
     * @param activity 当前activity
     */
    void applicationDestroy(Activity activity);

    /**
     * activity创建时回调
     * 
     * @param activity 当前activity
     */
    void onCreate(Activity activity);

    /**
     * activity启动时回调
     * 
     * @param activity 当前activity
     */
    void onStart(Activity activity);

    /**
     * onResume activity 再次可用
     * 
     * @param activity 当前activity
     */
    void onResume(Activity activity);

    /**
     * activity有返回
     * 
     * @param activity 当前activity
     * @param requestCode 请求码
     * @param resultCode 返回码
     * @param data 数据
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * onPause activity不可见
     * 
     * @param activity 当前activity
     */
    void onPause(Activity activity);

    /**
     * activity停止
     * 
     * @param activity 当前activity
     */
    void onStop(Activity activity);

    /**
     * activity重启
     * 
     * @param activity 当前activity
     */
    void onRestart(Activity activity);

    /**
     * activity已经存在重复intent接收
     * 
     * @param intent 意图
     */
    void onNewIntent(Intent intent);

    /**
     * activity被销毁
     * 
     * @param activity 当前activity
     */
    void onDestroy(Activity activity);
}
