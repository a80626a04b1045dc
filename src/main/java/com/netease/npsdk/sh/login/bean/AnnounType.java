/*
 * Distinct integer codes for announcement display modes, declared out of numeric order.
 */
package com.netease.npsdk.sh.login.bean;

public class AnnounType {
    // 公告控制类型，显示一章公告
    public static final int ANNOUNCEMENT_TYPE_SHOW_ONLY_ONE = 3;
    // 公告控制类型，每天显示一次
    public static final int ANNOUNCEMENT_TYPE_SHOW_ONLY_DAY = 1;
    // 公告控制类型，每次登录显示首页
    public static final int ANNOUNCEMENT_TYPE_SHOW_LOGIN_TIME = 2;
}
