package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.helper.NECommonApiListener;

/**
 * 业务渠道适配者的扩展接口
 */
public interface IExtend {

    /**
     * 调用通用通用api.
     * 
     * @param context 安卓上下文
     * @param apiName 通用api的名称
     * @param params 调用时候的参数
     * @param listener callBack的监听者
     */
    void callCommonApi(Context context, String apiName, String params, NECommonApiListener listener);

    /**
     * 获取扩展数据.
     * 
     * @param context 安卓上下文
     * @param key 关键字
     * @param extraData 额外数据
     * @return 扩展信息
     */
    String getData(Context context, String key, Object extraData);

    /**
     * 设置扩展数据.
     *
     * @param context 安卓上下文
     * @param key 关键字
     * @param extraData 扩展数据
     */
    void setData(Context context, String key, Object extraData);

    void setRoleData(Context context, String roleId, String roleName, String roleGrade, String roleBalance, String vipLevel);
}
