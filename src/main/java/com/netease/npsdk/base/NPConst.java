/*
 * Holds the SDK's shared settings, flags and fixed codes in static fields, and builds its server
 * and web addresses in init(). init() asks the NPEnvironment singleton for the server and web
 * environments and picks a base address for each. It lets the JVM system properties npsdk.base.url
 * and npsdk.web.url replace the API and web bases, then appends fixed path suffixes to build every
 * endpoint field. The URL fields stay null until init() runs, so the environment setters must be
 * called before init() for their choice to take effect. The non-final flags are public and static,
 * so any code can change them after the defaults set here; the login types, verification scenarios
 * and result codes are compile-time constants.
 */
package com.netease.npsdk.base;

/**
 * 常量定义
 */
public class NPConst {

    /**
     * Assigned only inside init(); every API endpoint below is derived from it, so it must be
     * settled before the derived fields are built.
     */
    private static String BASE_URL; //服务端接口地址前缀
    /**
     * Null until init() runs; afterwards it is the API base followed by "/fs/service".
     */
    public static String REQUEST_SERVER_URL; // 服务URL
    public static String GET_USER_AVATARS; //获取用户头像
    public static String USER_MANNAGE; //用户管理
    public static String USER_HELP; //用户帮助
    public static String STATISTIC_URL; //上报
    /**
     * Not final, so unlike the constants here it can be reassigned at run time.
     */
    public static String NPSDK_VERSION = "1.9.1"; // NPSDK VERSION
    /**
     * Chosen from the server environment only; unlike BASE_URL it has no system-property override,
     * and PUSH_TOKEN_URL is built from it.
     */
    public static String PUSH_HOST_URL; //Push服务器主机地址
    public static String PUSH_TOKEN_URL; //保存推送设备token的url
    /**
     * REGISTER_URL and BIND_URL are both set to the bare web base with no suffix, so they hold the
     * same address.
     */
    public static String REGISTER_URL; //注册页面URL
    public static String BIND_URL; //绑定页面URL
    public static String RESET_PASSWPRD_URL; //用户重置密码URL
    public static String ACCOUNT_AGENT_GET_URL; //获取账号状态URL
    public static String ACCOUNT_AGENT_POST_URL;  //推送账号状态URL
    public static String REAL_NAME_URL; //实名认证URL
    /**
     * Starts false and is never set inside this class.
     */
    public static boolean INIT_SUCCESS = false; //SDK初始化是否成功

    //控制静默登陆时，是否展示用户中心
    public static boolean IS_USER_CENTER = true;

    //phone 和 email 未绑定的状态
    public static final int UNBIND_PHONE = 1;
    /**
     * The two unbind states are distinct values, 1 and 2.
     */
    public static final int UNBIND_EMAIL = 2;

    //调取Email登陆的开关
    public static boolean IS_EMAIL_LOGIN = true;

    //是否点击Email登陆的标识
    public static boolean IS_CLICK_EMAIL_LOGIN = false;

    //H5支付 支付完成标识
    public static boolean IS_WEB_PAY_COMPLETE = false;

    //语言
    public static String LANG = "";

    //是否配置GooglePlay支付
    public static boolean IS_GOOGLE_PAY_SETUP = true;

    //默认登陆方式
    public static String LOGIN_TYPE_DEFAULT = "";
    /**
     * Login type identifiers; LOGIN_TYPE_DEFAULT above starts as an empty string and is not set by
     * this class.
     */
    public static final String LOGIN_TYPE_VISITOR = "visitor"; //游客
    public static final String LOGIN_TYPE_EMAIL = "email"; //邮箱登陆
    public static final String LOGIN_TYPE_MOBILE = "mobile"; //手机验证码登陆
    public static final String LOGIN_TYPE_MOBILE_PASSWORD = "mobile_pass";//手机号密码登录
    public static final String LOGIN_TYPE_FACEBOOK = "facebook"; //Facebook 登陆
    public static final String LOGIN_TYPE_GOOGLE = "google"; //Google 登陆
    public static final String LOGIN_TYPE_WECHAT = "wechat"; //微信登陆

    //渠道游客标识
    public static boolean IS_CCF_VISITOR = false;
    public static final String CCF_VISITOR = "ccf_visitor";

    public static final String CHANGE_ACCOUNT_SUCCESS = "CHANGE_ACCOUNT_SUCCESS";

    // 微信相关
    public static final String WX_HOME = "WX_HOME";
    public static final String WX_SILENT_LOGIN_FAILED = "WX_SILENT_LOGIN_FAILED";
    public static final String WX_BIND_SUCCESS = "WX_BIND_SUCCESS";
    public static final String WX_BIND_FAILED = "WX_BIND_FAILED";
    public static final String WX_CHANGE_LOGIN_FAILED = "WX_CHANGE_LOGIN_FAILED";
    public static  final String WX_CLOSE = "CLOSE_WX";

    public static  final String CANCLE_USERPROTOCOL = "cancle_user_protocol";
    //屏幕方向
    public static int SCREEN_ORI;

    //判断是否有取得权限
    public static boolean IS_PERMISSION = false;

    //支付方式选择URL
    public static String SELECT_PAY_TYPE;

    //Float按钮的显示与隐藏的控制标识
    public static boolean IS_SHOW_FLOAT = true; // 默认显示

    //初始化失败
    public static final String INIT_FAIL = "init_fail";

    //默认密钥
    public static String SYNCHROKEY = "12345678";

    /**
     * Verification-code scenarios numbered 1 to 5; the numbers overlap the GET_VERITY_CODE and
     * URS_ groups, so compare only within the same group.
     */
    public static final int CHECK_CODE_BY_PHONE_REG=1;
    public static final int CHECK_CODE_BY_PHONE_BIND=2;
    public static final int CHECK_CODE_BY_PHONE_FIND_PASSWD=3;
    public static final int CHECK_CODE_BY_EMAIL_BIND=4;
    public static final int CHECK_CODE_BY_EMAIL_FIND_PASSWD=5;

    public static final int GET_VERITY_CODE_BY_PHONE=1;
    public static final int GET_VERITY_CODE_BY_EMAIL=2;

    //http getToken 返回码
    public static final int USER_LOGIN_SESSION_EXPIRE= 20100;//过期
    public static final int USER_LOGIN_ACCOUNT_FREEZE= 20101;//冻结
    public static final int URS_TOKEN_VALIDATION_FAILED= 20102;//token校验失败
    public static final int USER_LOGIN_SYSTEM_ERROR= 20200;//系统错误

    //http getToken 返回码 绑定状态
    public static final int URS_LOGIN=1;
    public static final int URS_BIND=2;

    /**
     * Binding failures continue the 201xx login result series after 20100 to 20102.
     */
    public static final int URER_BIND_ACCOUNT_INEXISTENT=20103;//绑定的源游戏帐号不存在
    public static final int URER_BIND_ACCOUNT_LOGINED=20104;//绑定的源游戏帐号已登录
    public static final int URER_BIND_ACCOUNT_BINDED=20105;//绑定的源游戏帐号已绑定过uid

    //公用错误码
    public static final int COMMON_ERROR_CODE_SUCCESS = 0;
    /**
     * Generic failures use small numbers, and parameter errors sit in the 10000 range.
     */
    public static final int COMMON_ERROR_CODE_FAIL_1= 1;
    public static final int COMMON_ERROR_CODE_FAIL_2= 2;
    public static final int COMMON_ERROR_CODE_MISSING_PARAMS= 10000;
    public static final int COMMON_ERROR_CODE_INVALID_PARAMS= 10001;

    /**
     * Payment-side failures use the 30xxx range.
     */
    public static final int PAY_WECHAT_PREPAY_FAIL = 30100;
    public static final int PAY_SAVE_ORDERNUM_FAIL = 30200;

    /**
     * Must run after the environments are set; each call recomputes every URL field from the
     * current environment and system properties.
     */
    public static void init() {
        String BASE_WEB_URL; //用户相关界面参数
        // getServerEnv() substitutes FORMAL when nothing was set, so this value is never null.
        NPEnvironment.ServerEnv serverEnv = NPEnvironment.getInstance().getServerEnv();
        if (serverEnv == NPEnvironment.ServerEnv.FORMAL) {
            BASE_URL = "https://api.vendor.example/payserver";
            PUSH_HOST_URL = "https://push.vendor.example";
        } else if (serverEnv == NPEnvironment.ServerEnv.QA) {
            BASE_URL = "http://qa.api.vendor.example/payserver";
            PUSH_HOST_URL = "http://qa.push.vendor.example";
        } else if (serverEnv == NPEnvironment.ServerEnv.DEV) {
            BASE_URL = "http://dev.api.vendor.example/payserver";
            PUSH_HOST_URL = "http://dev.push.vendor.example";
        } else {
            // The fallback uses the same addresses as FORMAL.
            BASE_URL = "https://api.vendor.example/payserver";
            PUSH_HOST_URL = "https://push.vendor.example";
        }
        // System.getProperty returns its second argument when the property is absent, so the
        // environment's choice stands unless npsdk.base.url is given; when set, it replaces the
        // whole base and every API endpoint below follows it.
        BASE_URL = System.getProperty("npsdk.base.url", BASE_URL); // the setting of a stand-in server, if set
        // Built from the push host, so the base-URL override above does not affect it.
        PUSH_TOKEN_URL = PUSH_HOST_URL + "/device/save";

        REQUEST_SERVER_URL = BASE_URL + "/fs/service"; // 服务地址
        //获取用户头像接口地址
        GET_USER_AVATARS = BASE_URL + "/bs/avatars";

        STATISTIC_URL = BASE_URL + "/statistic";

        //账户状态相关
        ACCOUNT_AGENT_GET_URL = BASE_URL + "/bs/account/get";
        ACCOUNT_AGENT_POST_URL = BASE_URL + "/bs/account/post";

        // The web environment is chosen separately from the server environment; for example,
        // server FORMAL with web QA gives production API endpoints with QA pages.
        NPEnvironment.WebEnv webEnv = NPEnvironment.getInstance().getWebEnv();
        if (webEnv == NPEnvironment.WebEnv.FORMAL) {
            BASE_WEB_URL = "https://web.vendor.example/pass/sdkos";
        } else if (webEnv == NPEnvironment.WebEnv.QA) {
            BASE_WEB_URL = "http://qa.web.vendor.example/pass/sdkos";
        } else if (webEnv == NPEnvironment.WebEnv.DEV) {
            BASE_WEB_URL = "http://dev.web.vendor.example/pass/sdkos";
        } else {
            // The fallback here uses the QA web base, whereas the server fallback uses the FORMAL
            // addresses.
            BASE_WEB_URL = "http://qa.web.vendor.example/pass/sdkos";
        }

        // Same override rule as the API base; every page URL below is derived after this step.
        BASE_WEB_URL = System.getProperty("npsdk.web.url", BASE_WEB_URL);
        REGISTER_URL = BASE_WEB_URL;
        BIND_URL = BASE_WEB_URL;
        RESET_PASSWPRD_URL = BASE_WEB_URL + "/resetpwd";
        REAL_NAME_URL = BASE_WEB_URL + "/realname";
        USER_MANNAGE = BASE_WEB_URL + "/manage";
        USER_HELP = BASE_WEB_URL + "/help";

        // The payment-type selection page is served under the web base, not the API base.
        SELECT_PAY_TYPE = BASE_WEB_URL + "/codaPay";
    }
}
