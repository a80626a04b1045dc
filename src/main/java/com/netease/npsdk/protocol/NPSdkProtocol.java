/*
 * Holds the numeric ids that tag protocol chunks and request/response messages. Chunk builders use
 * one as their tag, and requests pair a REQ id with the RESP id expected back; most pairs are
 * consecutive, with RESP equal to REQ plus one. The fields are public static and mostly not final,
 * so they can be reassigned at run time and cannot serve as switch case labels. Only the few
 * marked final are compile-time constants.
 */
package com.netease.npsdk.protocol;

public class NPSdkProtocol {
    /**
     * DeviceInfoChunkBuilder reads this once into its TAG when that class initializes, so a later
     * reassignment here does not reach it.
     */
    public static int DEVICE_INFO = 1;// 设备信息
    public static int BASE_INFO = 2;// 基本信息
    public static int LOGIN_REQ = 3;// 登录-用户名登录
    public static int AUTO_LOGIN_REQ = 4;// 登录-自动登录
    public static int LOGIN_RESP = 5;// 登录回应
    public static int USERNAME_REG_REQ = 6;// 用户名注册
    public static int USERNAME_REG_RESP = 7;// 用户名注册回应
    public static int GET_VERIFY_CODE_REQ = 8;// 获取验证码
    /**
     * The numbering jumps from 9 to 16 here; ids 10 to 15 are not assigned in this class.
     */
    public static int GET_VERIFY_CODE_RESP = 9;// 获取验证码回应

    public static int CHECK_VERIFY_CODE_REQ = 16;// 检查验证码
    public static int CHECK_VERIFY_CODE_RESP = 17;// 检查验证码回应
    public static int LOGOUT_REQ = 18;// 退出登录
    public static int LOGOUT_RESP = 19;// 退出登录回应
    public static int UPDATE_PASSWORD_REQ = 20;// 更新密码
    public static int UPDATE_PASSWORD_RESP = 21;// 更新密码回应
    public static int UNBIND_REQ = 22;// 解绑账号
    public static int UNBIND_RESP = 23;// 解绑账号回应
    public static int THIRD_LOGIN_REQ = 24;// 第三方登录
    public static int THIRD_LOGIN_RESP = 25;// 第三方登录回应
    public static int GET_BIND_INFO_REQ = 26;// 获取绑定信息
    public static int GET_BIND_INFO_RESP = 27;// 获取绑定信息回应
    public static int GET_GAME_SERVICE_INFO_REQ = 28;// 获取客服电话和QQ号
    public static int GET_GAME_SERVICE_INFO_RESP = 29;// 客服电话&QQ号回应
    public static int ANTI_ADDICTION_QUERY_REQ = 30;//防沉迷查询时间
    public static int ANTI_ADDICTION_QUERY_RESP = 31;//防沉迷查询时间回包
    public static int REAL_NAME_REG_REQ = 32;//提交实名注册信息
    public static int REAL_NAME_REG_RESP = 33;//提交实名注册回包
    public static int SUMMIT_ROLE_INFO_REQ = 34;//实名注册提请角色信息
    public static int SUMMIT_ROLE_INFO_RESP = 35;//实名注册提请角色信息回包
    /**
     * OrderInfoChunkBuilder copies this into its TAG at class init and writes the order fields
     * under it.
     */
    public static int ORDER_INFO = 36;//渠道SDK统一格式　OrderInfo

    // 微信/支付宝下单
    public static int WEIXIN_GET_PREPAYID_REQ = 37;
    /**
     * Each order request is followed by its response id: 37 with 38, and 39 with 40.
     */
    public static int WEIXIN_GET_PREPAYID_RESP = 38;
    public static int APLIPAY_GET_ORDERID_REQ = 39;
    public static int APLIPAY_GET_ORDERID_RESP = 40;

    public static int UPPAY_GET_ORDERID_REQ = 41;//银联支付--获取订单id
    public static int UPPAY_GET_ORDERID_RESP = 42;
    /**
     * PayInfoIml.getPayInfo sends 43 and waits for 44. The reply holds a result byte, a U32 pay
     * type, a JSON array of pay parameters and a currency JSON string.
     */
    public static int GET_PAY_INFO_REQ = 43;//获取应用内支付参数
    public static int GET_PAY_INFO_RESP = 44;
    public static int GET_PAY_RECORD_REQ = 45;//查询充值记录(充值货币)
    public static int GET_PAY_RECORD_RESP = 46;
    public static int GET_GIFT_INFO_REQ = 47;//获取礼包列表
    public static int GET_GIFT_INFO_RESP = 48;
    public static int UPDATE_GIFT_STATE_REQ = 49;//查询礼包状态
    public static int UPDATE_GIFT_STATE_RESP = 50;
    public static int CHECK_GIFT_CODE_REQ = 51;//检查礼品码是否正确
    public static int CHECK_GIFT_CODE_RESP = 52;

    public static int GET_CURRENCY_INFO_REQ = 53;// 获取账户齿轮余额
    public static int GET_CURRENCY_INFO_RESP = 54;// 获取账户齿轮余额--回包
    public static int WX_LOGIN_GET_ACCESS_TOKEN_REQ = 55;// 微信登录--获取accesstoken
    public static int WX_LOGIN_GET_ACCESS_TOKEN_RESP = 56;// 微信登录--获取accesstoken--回包
    public static int WX_LOGIN_REFRESH_TOKEN_REQ = 57;// 微信登录--刷新accesstoken
    public static int WX_LOGIN_REFRESH_TOKEN_RESP = 58;// 微信登录--刷新accesstoken--回包
    public static int PAY_CURRENCY_REQ = 59;
    public static int PAY_CURRENCY_RESP = 60;

    public static int GET_LOGIN_INFO_REQ = 61;
    /**
     * 快速登陆参数返回 QQ, 微信等
     */
    public static int GET_LOGIN_INFO_RESP = 62;

    // 请求qq登录
    public static int QQ_LOGIN_GET_USERINFO_REQ = 63;
    // qq登录回包
    public static int QQ_LOGIN_GET_USERINFO_RESP = 64;

    public static int GET_CHARGE_CURRENCY_RECORD_REQ = 65;//获取历史收支记录
    public static int GET_CHARGE_CURRENCY_RECORD_RESP = 66;
    public static int GET_CHARGE_WALLET_RECORD_REQ = 67;//获取历史充值记录
    public static int GET_CHARGE_WALLET_RECORD_RESP = 68;

    // 事件上报类型
    public static int EVENT_REQ = 69;

    public static int EVENT_RESP = 70;

    //游戏列表
    public static int GET_GAME_LIST_REQ = 71;
    public static int GET_GAME_LIST_RESP = 72;

     public static int GET_ALL_GIFT_INFO_REQ = 73;//　获取所有礼包
    public static int GET_ALL_GIFT_INFO_RESP = 74;//获取所有礼包 resp
    public static int GET_INFORMATION_REQ = 75;
    public static int GET_INFORMATION_RESP = 76;

    /**
     * APP_INFO and APP_ORDER_INFO are single ids with no RESP partner, like DEVICE_INFO and
     * ORDER_INFO.
     */
    public static int APP_INFO = 77;//传应用数据给server
    public static int APP_ORDER_INFO = 78;

    /**
     * 0x82 and 0x83 are 130 and 131, just below UPDATE_PROFILE_REQ at 132. Because these two are
     * final, they can be switch case labels.
     */
    public static final int APP_CONFIG_REQ = 0x82;
    public static final int APP_CONFIG_RESP = 0x83;

    // 更新用户资料
    public static int UPDATE_PROFILE_REQ = 132;
    public static int UPDATE_PROFILE_RESP = 133;

    /**
     * Ids are not listed in numeric order; 79 and 80 appear after 132 and 133. Check the whole
     * class for clashes before adding an id.
     */
    public static int GET_INFO_DETAILS_REQ = 79;
    public static int GET_INFO_DETAILS_RESP = 80;

     public static int GET_MY_GIFT_INFO_REQ = 85;//获取我的礼包信息
    public static int GET_MY_GIFT_INFO_RESP = 86;
    public static int GET_APP_PAY_INFO_REQ = 87;// App支付消息列表
    public static int GET_APP_PAY_INFO_RESP = 88;// App支付消息列表 回包

    public static int EXCEPTION_INFO = 89;// 异常信息

    /**
     * PayInfoIml.getWalletBalance pairs 90 with 91. Its reply carries a result byte, a currency
     * string and a U32 balance.
     */
    public static int GET_WALLET_BALANCE_REQ = 90;
    public static int GET_WALLET_BALANCE_RESP = 91;

    public static int QUICK_REG_REQ = 92;// 快速注册
    public static int QUICK_REG_RESP = 93;

    public static int PHONE_LOGIN_REQ = 94;// 手机号登录
    public static int PHONE_LOGIN_RESP = 95;

    public static int BIND_REQ = 97;// 绑定账号
    public static int BIND_RESP = 98;

    public static int CERTIFICATION_REQ = 103;// 实名认证
    public static int CERTIFICATION_RESP = 104;

    /**
     * 0x71 and 0x72 are 113 and 114, and they are final like the app-config pair.
     */
    public static final int VERSION_REQ = 0x71;// 版本更新
    public static final int VERSION_RESP = 0x72;

    /**
     * 推送token
     */
    public static int PUSH_TOKEN_REQ = 1537;
    /**
     * 1537 and 1538 are 0x601 and 0x602, far above every other id here.
     */
    public static int PUSH_TOKEN_RESP = 1538;

    /**
     * App协议展示
     */
    public static int PROTOCOL_DISPLAY_REQ = 274;
    public static int PROTOCOL_DISPLAY_RESP = 275;

    //微信支付
    public static final int WEIXIN_GET_PAY_CONFIG_REQ = 0x76;// 获取微信支付配置信息
    /**
     * 0x76 and 0x77 are 118 and 119, sitting between the version pair and GOOGLEPAY_VERIFY at
     * 0x86.
     */
    public static final int WEIXIN_GET_PAY_CONFIG_RESP = 0x77;// 获取微信支付配置信息  回包

    //google支付
    public static int GOOGLEPAY_VERIFY_REQ = 0x86;// Google支付发货确认
    /**
     * 0x86 and 0x87 are 134 and 135, directly after the profile pair at 132 and 133.
     */
    public static int GOOGLEPAY_VERIFY_RESP = 0x87;// Google支付发货确认回包

    //samsung　厂商发货接口
    public static int SAMSUNG_PAY_VERIFY_REQ = 0x0101;// samsung支付
    /**
     * 0x0101 and 0x0102 are 257 and 258.
     */
    public static int SAMSUNG_PAY_VERIFY_RESP = 0x0102;// samsung支付回包

    /**
     * The hex ids from 0x8a to 0x9d cover 138 to 157 in REQ/RESP pairs, with 142 and 143 not
     * assigned.
     */
    public static int GASH_PAY_REQ = 0x8a;// GASH pay
    public static int GASH_PAY_RESP = 0x8b;// GASH 支付回包

    public static int MYCARD_PAY_REQ = 0x8C;// MYCARD pay
    public static int MYCARD_PAY_RESP = 0x8D;// MYCARD 支付回包

    public static int CODA_PAY_REQ = 0x94;// CODA pay
    public static int CODA_PAY_RESP = 0x95;// CODA 支付回包
    public static int CODA_PAY_STATUS_REQ = 0x96;// CODA 支付状态查询（轮询）
    public static int CODA_PAY_STATUS_RESP = 0x97;// CODA 支付状态查询回包

    public static int GET_BOUND_ACCOUNT_REQ = 0x90;// 获取当前用户绑定的账号信息
    public static int GET_BOUND_ACCOUNT_RESP = 0x91;// 获取关联的账号信息-回包

    public static int HAS_WELSALIX_ACCOUNT_REQ = 0x92;// 检查一键拉起所需账号登录信息
    public static int HAS_WELSALIX_ACCOUNT_RESP = 0x93;// 检查一键拉起所需账号登录信息 回包

    public static int GET_ACCOUNT_GAMES_REQ = 0x98;// 获取对应账号对应的游戏列表
    public static int GET_ACCOUNT_GAMES_RESP = 0x99;// 获取对应账号对应游戏列表 回包

    public static int DELETE_ACCOUNT_REQ = 0x9a;// 删除关联账号
    public static int DELETE_ACCOUNT_RESP = 0x9b;// 删除关联账号--回包

    public static int GET_SMS_CODE_REQ = 0x9c;// 绑定账号发送短信验证码
    /**
     * 0x9d is 157, the highest id in that hex block.
     */
    public static int GET_SMS_CODE_RESP = 0x9d;
}
