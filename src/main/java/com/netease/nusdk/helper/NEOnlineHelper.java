package com.netease.nusdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nusdk.bridge.SdkController;

import java.util.Map;

/**
 * 说明：软件渠道SDK使用类
 * 
 * <p>详细说明：
 * 
 * <pre>
 * <b>使用指南</b>
 * 
 * 1、在游戏Application类中添加如下代码，用于SDK中的Application初始化工作，如果游戏中没有Application类请创建一个并且在AndroidManifest.xml文件Application节点中添加属性<code>android:name</code>指定自创的Application类名：
 * <code>
 * 	@Override
 * 	public void onCreate() {
 * 			super.onCreate();
 *      	// 必须写在super.onCreate()的后面
 *      	NPSDKHelper.initApplication(this);
 * 	}
 * 	{@link NEOnlineApplication}
 * </code>
 * <p>
 * 2、在所有Activity的onCreate(Bundle savedInstanceState)方法中添加如下代码：
 * <code>
 *      NEOnlineHelper.onCreate(this);
 * </code>
 * <p>
 * 3、在所有Activity的onStart()方法中添加如下代码：
 * <code>
 *      NEOnlineHelper.onStart(this);
 * </code>
 * <p>
 * 4、在所有Activity的onStop()方法中添加如下代码：
 * <code>
 *      NEOnlineHelper.onStop(this);
 * </code>
 * <p>
 * 5、在所有Activity的onResume()方法中添加如下代码：
 * <code>
 *      NEOnlineHelper.onResume(this);
 * </code>
 * <p>
 * 6、在所有Activity的onPause()方法中添加如下代码：
 * <code>
 *      NEOnlineHelper.onPause(this);
 * </code>
 * <p>
 * 7、在所有Activity的onRestart()方法中添加如下代码：
 * <code>
 *      NEOnlineHelper.onRestart(this);
 * </code>
 * <p>
 * 8、在所有Activity的onDestroy()方法中添加如下代码：
 * <code>
 *      NEOnlineHelper.onDestroy(this);
 * </code>
 * <p>
 * 9、在游戏退出时调用NEOnlineHelper.exit方法调用SDK的退出功能
 * <code>
 *     NEOnlineHelper.exit(this, exitListener);
 * </code>
 * </pre>
 */
public class NEOnlineHelper {

    /**
     * Each lifecycle hook only forwards to the SdkController singleton, so every Activity must
     * call it from the matching lifecycle method or the SDK will miss that event.
     */
    public static void onCreate(Activity activity) {
        SdkController.getInstance().onAppCreate(activity);
    }

    public static void onStart(Activity activity) {
        SdkController.getInstance().onAppStart(activity);
    }

    public static void onStop(Activity activity) {
        SdkController.getInstance().onAppStop(activity);
    }

    public static void onResume(Activity activity) {
        SdkController.getInstance().onAppResume(activity);
    }

    public static void onPause(Activity activity) {
        SdkController.getInstance().onAppPause(activity);
    }

    public static void onRestart(Activity activity) {
        SdkController.getInstance().onAppRestart(activity);
    }

    public static void onDestroy(Activity activity) {
        SdkController.getInstance().onAppDestroy(activity);
    }

    /**
     * 获取软件渠道SDK版本
     */
    public static String getSdkVersion() {
        // This version string is fixed in the code and has to be changed by hand on each release.
        return "2.2.1";
    }

    /**
     * 软件渠道SDK初始化
     */
    public static void onCreate(Activity activity, NEOnlineInitListener listener) {
        // This two-argument onCreate is the SDK initialisation, which is different from the
        // one-argument lifecycle hook of the same name.
        SdkController.getInstance().init(activity, listener);
    }

    /**
     * 执行游戏退出操作
     *
     * @param listener 退出游戏监听
     */
    public static void exit(Activity activity, NEOnlineExitListener listener) {
        // What happens on exit is decided by the controller, and the listener may be told that no
        // exit screen is provided.
        SdkController.getInstance().exit(activity, listener);
    }

    /**
     * 登录
     *
     * @param tag      用于区分登录监听
     */
    public static void login(Activity activity, Object tag) {
        // The tag is passed back unchanged in the login listener callbacks, so that callers can
        // tell their requests apart.
        SdkController.getInstance().login(activity, tag);
    }

    /**
     * 注销账号
     */
    public static void logout(Activity activity, Object tag) {
        SdkController.getInstance().logout(activity, tag);
    }

    /**
     * 设置登录监听，登录注销切换账号等都会触发该监听
     */
    public static void setLoginListener(Activity activity, NEOnlineLoginListener listener) {
        // The activity argument is not passed on; only the listener is stored in the controller.
        SdkController.getInstance().setLoginListener(listener);
    }

    /**
     * 根据SDK功能需要，返回当前是否应当播放背景音乐。
     */
    public static boolean isMusicEnabled(Activity context) {
        // Music is allowed only while the given Activity is visible according to the controller.
        return SdkController.getInstance().queryStubFlag(context);
    }

    /**
     * 充值
     *
     * @param productId       商品ID
     * @param rmbCent         价格（分）
     * @param defaultCount    数目
     * @param productName     商品名称
     * @param customInfo      自定义数据
     * @param payResultlistener 支付回调
     */
    public static void charge(final Context context, String productId,
                              int rmbCent, int defaultCount, String productName, String customInfo, NEOnlinePayResultListener payResultlistener) {
        // The amount is given in fen (hundredths of a yuan), so 6 yuan is passed as 600.
        SdkController.getInstance().pay(context, productId, rmbCent, defaultCount, productName, customInfo, payResultlistener);
    }

    /**
     * 购买
     *
     * @param defaultCount      数目
     * @param gameInternalId    游戏内部商品id
     */
    public static void pay(final Context context, int type, String gameInternalId, String itemId, String itemName, int unitPrice, String defaultCount, String customInfo, NEOnlinePayResultListener payResultlistener) {
        // This overload passes its arguments to payWithUnit in a different order than it receives
        // them: itemId and itemName go before gameInternalId.
        SdkController.getInstance().payWithUnit(context, type, itemId, itemName, gameInternalId, unitPrice, defaultCount, customInfo, payResultlistener);
    }

    /**
     * 购买
     *
     * @param defaultCount      数目
     * @param gameInternalId    游戏内部商品id
     */
    public static void pay(final Context context, int type, String gameInternalId, int defaultCount, String itemName, String customInfo, NEOnlinePayResultListener payResultlistener) {
        // The count is an int here but a String in the other pay overload, and that is the only
        // thing that tells the two apart.
        SdkController.getInstance().payByUnit(context, type, gameInternalId, defaultCount, itemName, customInfo, payResultlistener);
    }

    /**
     * 充值扩展
     *
     * @param payResultlistener 支付结果回调
     */
    public static void payExtend(final Context context, int data0, String data1, String data2, String data3, String data4, String data5, int data6, String data7, String data8, NEOnlinePayResultListener payResultlistener) {
        // The data0 to data8 arguments are passed through unchanged in the same order; their
        // meaning is decided by the controller.
        SdkController.getInstance().payExtend2(context, data0, data1, data2, data3, data4, data5, data6, data7, data8, payResultlistener);
    }

    /**
     * 购买扩展
     */
    public static void payExtend(final Context context, int type, String itemId, String itemName, String gameItemUnitId, int count, String customInfo, String privateVar0, NEOnlinePayResultListener payResultlistener) {
        // gameItemUnitId comes after itemName, which is not the order used by pay; keep the
        // positions as they are when calling this.
        SdkController.getInstance().payExtendByUnit(context, type, itemId, itemName, gameItemUnitId, count, customInfo, privateVar0, payResultlistener);
    }

    /**
     * 设置角色信息
     */
    public static void setRoleData(final Context context, String typeName, String value, String combatPower, String callback, String roleAllianceDesc) {
        // The arguments are forwarded unchanged to setRoleData2.
        SdkController.getInstance().setRoleData2(context, typeName, value, combatPower, callback, roleAllianceDesc);
    }

    /**
     * 扩展函数
     *
     * @param datatype 数据类型
     * @param data     传入数据
     */
    public static void setData(final Context activity, String datatype, Object data) {
        SdkController.getInstance().setData2(activity, datatype, data);
    }

    /**
     * 获取SDK扩展操作信息
     *
     * @return 值
     */
    public static String getData(final Context activity, String data0, Object data1) {
        return SdkController.getInstance().getData2(activity, data0, data1);
    }

    /**
     * 扩展函数
     *
     * @param action 操作
     * @param data   传入数据
     */
    public static String extend(final Activity activity, String action, Map data) {
        // This method is named extend here but calls expand on the controller.
        return SdkController.getInstance().expand(activity, action, data);
    }

    /**
     * 设置充值额外回调接口
     */
    public static void setPayResultExtendListener(final Activity activity, NEPayResultExtendListener listener) {
        SdkController.getInstance().setPayResultExtendListener(activity, listener);
    }

    /**
     * 必须在所有Activity的onActivityResult(int requestCode, int resultCode,
     * Intent data)方法中添加
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Some channel SDKs get their results through this call, so leaving it out of an Activity
        // can lose those results.
        SdkController.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 通用API，类型由actionType区分
     *
     * @param context      上下文环境
     * @param actionType   动作类型
     * @param params       参数
     * @param apiListener  回调通知
     */
    public static void callCommonApi(final Context context, String actionType, String params, NECommonApiListener apiListener) {
        // The actionType is a String here, but the listener receives it as an int.
        SdkController.getInstance().callCommonApi2(context, actionType, params, apiListener);
    }
}
