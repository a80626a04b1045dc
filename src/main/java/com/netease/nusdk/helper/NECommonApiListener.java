package com.netease.nusdk.helper;

/**
 * 通用API回调接口
 */
public interface NECommonApiListener {

    /**
     * 回调
     *
     * @param actionType 动作类型
     * @param result     返回结果
     * @param params     参数
     */
    void onResponse(int actionType, String result, String params);
}
