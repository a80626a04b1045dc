/*
 * Contract for the user-center side of the SDK: login, logout, account switching and binding, role
 * submission, floating-view control, real-name and anti-addiction queries, and Activity lifecycle
 * hooks. Apart from the boolean state queries, results come back through the listener passed into
 * each call rather than as return values. init takes a plain Context, while the other entry points
 * take the calling Activity.
 */
package com.netease.npsdk.usercenter;

import android.app.Activity;
import android.content.Context;

import com.netease.npsdk.base.NPLoginMode;
import com.netease.npsdk.helper.NPInfoListener;

import java.util.Map;

public interface UserManager {
    /**
     * Unlike the other methods, this takes a Context rather than an Activity, so it can be called
     * without an Activity in hand.
     */
    void init(Context context);
    /**
     * @brief 用户登录
     *
     * @param activity Activity
     * @param mode 登录模式
     * @see NPLoginMode
     */
    void login(Activity activity, NPLoginMode mode, NPLoginListener loginListener);

    /**
     * @brief 用户登出操作
     * @param activity Activity
     */
    void logout(Activity activity);

    /**
     * @brief 用户切换账号
     * @param activity Activity
     */
    void switchAccount(Activity activity);

    /**
     * @brief 显示用户中心界面
     * @param activity Activity
     */
    void showUserCenter(Activity activity);

    /**
     * @brief 进入用户平台
     * @param activity Activity
     */
    void enterUserPlatform(Activity activity);

    /**
     * @brief 绑定账号
     * @param activity Activity
     */
    void bindAccount(Activity activity, NPBindAccountListener listener);

    /**
     * @brief 提交角色信息给平台
     */
    void submitRoleInfo(Activity activity, NPRoleInfo roleInfo, NPSubmitRoleListener listener);

    /**
     * @brief 获取玩家当前登录状态
     *
     * @return
     */
    boolean isLogined();

    void exit(Activity activity);

    /**
     * onPause, onResume, onStart, onStop and onDestroy share their names with Activity lifecycle
     * callbacks and each receives the Activity concerned.
     */
    void onPause(Activity activity);

    void onResume(Activity activity);

    /**
     * @brief 显示悬浮窗
     *
     * @param activity
     * @param locationMode 浮标位置
     */
    void showFloatView(Activity activity, int locationMode);

    /**
     * @brief 隐藏悬浮窗
     *
     * @param activity
     */
    void hideFloatView(Activity activity);

    /**
     * @brief 获取当前悬浮窗是否显示
     *
     * @return true 显示，false 未显示
     */
    boolean isFloatOpen();

    /**
     * @brief 资料卡提交实名认证
     *
     * @param activity
     * @param loginName
     * @param loginPwd
     * @param extra，备用字段
     * @param loginListener
     */
    void realNameRegister(Activity activity, String loginName, String loginPwd, String extra, NPRealNameRegListener loginListener);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * @brief 防沉迷查询接口
     * 查询结果通过listener返回给游戏方
     *
     */
    void antiAddictionQuery(Activity activity, NPInfoListener listener);
    /**
     * 扩展接口
     * @param activity
     * @param inputMap
     */
    void extendFunction(Activity activity, Map<String, String> inputMap);

    /**
     * saveCustomLoginInfo
     * 存储第三方自定义参数信息
     */
    void saveCustomLoginInfo(String uid, NPLoginListener npLoginListener);

    /**
     * Unlike isLogined, this check takes the Activity as an argument and reports its answer as a
     * plain boolean instead of through a listener.
     */
    boolean hasCustomLoginToken(Activity activity);
}
