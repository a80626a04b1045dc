/*
 * Integer codes 1 to 4 for which contacts are bound and in what order.
 */
package com.netease.npsdk.sh.login.bean;

public class BindConst {
    // 绑定先手机后邮箱
    public static final int BIND_TYPE_PHONE_EMAIL = 1;
    // 绑定先邮箱后手机
    public static final int BIND_TYPE_EMAIL_PHONE = 2;
    // 绑定只绑定一个手机
    public static final int BIND_TYPE_PHONE_NO_EMAIL = 3;
    // 绑定只绑定一个邮箱
    public static final int BIND_TYPE_EMAIL_NO_PHONE = 4;
}
