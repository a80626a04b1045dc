/*
 * Holds the login and payment configuration the server returns, kept in static fields that other
 * code reads after init. initLoginConfig sends a request whose body is one empty length-prefixed
 * string. Its listener then reads the reply strictly in sequence, so every read must match the
 * server's field order and width. Parsing also copies values from entries' param JSON into
 * GoogleConfigs and WXfg. Init counts as successful only when the reply lists at least one login
 * type, and the outcome goes to NPConst.INIT_SUCCESS and the callback.
 */
package com.netease.npsdk.sh.login.bean;

import android.content.Context;
import android.text.TextUtils;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.pay.channel.WXfg;
import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfo {

    /**
     * Filled from an unsigned 64-bit read and stays 0 until a reply is parsed.
     */
    public static long isWestern;
    // 0：手动  1：自动
    public static long loginStyle;
    public static long isRealNameAuth;
    /**
     * True exactly when the reply's pay-type count is above zero, whatever the entries' params
     * contain.
     */
    public static boolean canPay;
    /**
     * Both lists are cleared and then refilled on each successful reply, so a second init replaces
     * entries rather than appending them.
     */
    public static List<LoginType> mListLoginTypes = new ArrayList<LoginType>();
    public static List<PayType> mListPayTypes = new ArrayList<PayType>();
    //协议超链接
	public static String mAgreeMentUrl;
	//需要弹出提示语
	public static String mPrompt;
	//需要下载应用url
	public static String mDownloadUrl;
	//隐私协议链接
    public static String mPrivacyUrl;
    /**
     * Read as an unsigned 16-bit value from the reply.
     */
    public static int mType;
    /**
     * Read as a signed byte, so it can hold values from -128 to 127.
     */
    public static int mFloatView = 0;
    //支付是否需要实名注册
    public static int mPayStatus = -1;
    //区号地区
    public static int mRegion = 1;
    //公告显示类型
    public static int mAnnouncementType = 0;
    //公告版本
    public static int mAnnouncementVersion = -1;
    //公告链接
    public static String mAnnouncementUrl = "";
    //是否是弹出首页首次登录
    public static int mHavePass = 0;
    //公告登录页面显示
    public static int mInterval = -1;
    //隐私协议版本号
    public static long mPrivacyVersion;
    //区号
    public static String mAreaCode = "886";
    //协议版本号
    public static long mAgreeMentVersion;
    //未成年人提示版本号
    public static long mUnderAgeVersion = -1;
    //未成年人提示url
    public static String mUnderAgeUrl = "";
    /**
     * Overwritten from an unsigned 64-bit read, so 0 means either no reply yet or the server sent
     * 0.
     */
    public static long mPubId = 0;

    // 运营商协议url
    public static String cmccUrl;
    public static String ctccUrl;
    public static String cuccUrl;
    //1表示防沉迷开启，0表示方法沉迷未开启
    public static long antiAddiction;
    
    //国家代码
    public static String countryCode;
    //大陆代码
    public static String continentCode;
    // 隐私协议设置开关，为0时需要上报
    public static long privacyFlag;
    // 开关，为1时显示蒙层
    public static long agreementShowFlag;
    // 账号注销开关
    public static long accountCloseFlag;
    // sdk列表展示开关
    public static long sdkShowFlag;
    // sdk列表url
    public static String sdkListUrl;
    // 用户服务协议开关
    public static long serviceShowFlag;
    // 游戏简介url
    public static String tipsUrl;
    // 游戏简介版本号
    public static long tipsVersion;
    // 游戏简介语言
    public static String tipsLang;
    // 青少年模式开关
    public static long minorReportFlag;
    /**
     * Read as a length-prefixed string right after minorReportFlag.
     */
    public static String minorReportUrl;
    //积分开关，1积分字段显示 0积分字段不显示
    public static long mScoreFlag;
    /**
     * Read right after mScoreFlag and the last value taken from the reply.
     */
    public static String mScoreUrl;

    /**
     * True only for loginStyle 1. Before any reply the field is 0, so this returns false.
     */
    public static boolean isSilentLogin() {
        return loginStyle == 1;
    }

    /**
     * Private, so the class is used only through its static members.
     */
    private LoginInfo() {
    }

    /**
     * Results arrive through the listener passed to ComReq.request, which writes the static
     * fields. Read them only after initCallBack has fired.
     */
    public static void initLoginConfig(Context context, final NeInitCallBack initCallBack) {
        IPW s = new IPW();
        // The whole request body is a single length-prefixed empty string.
        s.writeUTF8WithULEB128Length("");
        ComReq cmd_442_li = new ComReq();

        // All parsing happens in this listener. When ok is false, nothing is read and failure is
        // reported.
        cmd_442_li.request(context, 1, false, s, 130, 131, new IHttpListener() {

            @Override
            public void response(boolean ok, IPR p, String err) {
                LogHelper.log("initLoginConfig: response result1 = " + ok);
                if (ok) {
                    // The result code and message are only logged. Success below depends on the
                    // login-type count, not on this code.
                    int result_code = p.readU8();//Res 结果
                    String msg = p.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("resultCode+++++++++++++" + result_code);
                    LogHelper.log("msg+++++++++++++" + msg);
                    // Every read advances the reader, so adding, removing or reordering a read
                    // shifts all later fields.
                    LoginInfo.isWestern = p.readU64();
                    LoginInfo.isRealNameAuth = p.readU64();

                    // Entry count as an unsigned 16-bit value, 0 to 65535. Each entry is a 32-bit
                    // type, then name, icon and param strings.
                    int size = p.readU16();
                    LoginInfo.mListLoginTypes.clear();
                    for (int i = 0; i < size; i++) {
                        LoginType type = new LoginType();
                        type.setType(p.readI32());
                        type.setName(p.readUTF8AsStringWithULEB128Length());
                        type.setIcon(p.readUTF8AsStringWithULEB128Length());
                        String param = p.readUTF8AsStringWithULEB128Length();
                        // An empty param leaves the entry's param null and skips the switch. A
                        // param that is not valid JSON goes to printStackTrace, and the entry is
                        // still added without a param.
                        if (!TextUtils.isEmpty(param)) {
                            JSONObject paramJson;
                            try {
                                paramJson = new JSONObject(param);
                                type.setParam(paramJson);
                                int type_temp = type.getType();
                                // Type 9 sets GoogleConfigs.CLIENT_ID and type 7 sets the WXfg
                                // fields. Other types only keep the param. optString gives "" for
                                // a missing key, so a missing appId leaves CLIENT_ID empty and
                                // triggers the log below. When several entries share a type, the
                                // last one wins.
                                switch (type_temp) {
                                    case 9:
                                        GoogleConfigs.CLIENT_ID = paramJson.optString("appId");
                                        LogHelper.log("googleid+1++++++++++++" + GoogleConfigs.CLIENT_ID);
                                        if (TextUtils.isEmpty(GoogleConfigs.CLIENT_ID)) {
                                            LogHelper.log("Please configure the google Client ID");
                                        }
                                        break;
                                    case 7:
                                        WXfg.APPID = paramJson.optString("appId");
                                        WXfg.APP_SECRET = paramJson.optString("appSecret");
                                        WXfg.MCHID = paramJson.optString("mchId");
                                        WXfg.APIKEY = paramJson.optString("apiKey");
                                        WXfg.NOTIFY_URL = paramJson.optString("callbackUrl");
                                        LogHelper.log("appid+++++++++++++" + WXfg.APPID);
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        LoginInfo.mListLoginTypes.add(type);
                    }

                    // The pay list follows the login list in the reply and is rebuilt the same
                    // way.
                    LoginInfo.mListPayTypes.clear();
                    size = p.readU16();
                    // canPay depends on the count alone, so it is set before any pay entry is
                    // parsed.
                    if (size > 0) {
                        LoginInfo.canPay = true;
                    } else {
                        LoginInfo.canPay = false;
                    }
                    LogHelper.log("payList size+++++++++" + size);
                    for (int i = 0; i < size; i++) {
                        PayType type = new PayType();
                        type.setType(p.readI32());
                        type.setName(p.readUTF8AsStringWithULEB128Length());
                        type.setIcon(p.readUTF8AsStringWithULEB128Length());
                        String param = p.readUTF8AsStringWithULEB128Length();
                        if (!TextUtils.isEmpty(param)) {
                            JSONObject paramJson;
                            try {
                                paramJson = new JSONObject(param);
                                type.setParam(paramJson);
                                // Pay type 5 writes the same WXfg fields as login type 7. Pay
                                // entries are parsed after login entries, so a type 5 pay entry
                                // overwrites the values from a type 7 login entry.
                                if (type.getType() == 5) {
                                    WXfg.APPID = paramJson.optString("appId");
                                    WXfg.APP_SECRET = paramJson.optString("appSecret");
                                    WXfg.MCHID = paramJson.optString("mchId");
                                    WXfg.APIKEY = paramJson.optString("apiKey");
                                    WXfg.NOTIFY_URL = paramJson.optString("callbackUrl");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        LoginInfo.mListPayTypes.add(type);
                        LogHelper.log("init type name+++++++++" + type.getName());
                    }

                    // A fixed sequence follows: U64, string, U16, U16, I8, U8, then strings. Each
                    // width must match the server layout.
                    LoginInfo.mAgreeMentVersion = p.readU64();
                    LoginInfo.mAgreeMentUrl = p.readUTF8AsStringWithULEB128Length();
                    LoginInfo.mType = p.readU16();
                    // This 16-bit value is read and discarded so the cursor stays aligned with the
                    // next field.
                    p.readU16();
                    LoginInfo.mFloatView = p.readI8();
                    LoginInfo.mPayStatus = p.readU8();
                    LoginInfo.mDownloadUrl = p.readUTF8AsStringWithULEB128Length();
                    LoginInfo.mPrompt = p.readUTF8AsStringWithULEB128Length();
                    LoginInfo.mPrivacyUrl = p.readUTF8AsStringWithULEB128Length();
                    LoginInfo.mPrivacyVersion = p.readU64();
                    LogHelper.log("agreeMentUrl++++++" + LoginInfo.mAgreeMentUrl);
                    LogHelper.log("privacyUrl++++++" + LoginInfo.mPrivacyUrl);
                    // The notice is JSON with type, version and url. optInt gives 0 for a missing
                    // key, so a notice without "version" sets mAnnouncementVersion to 0 rather
                    // than keeping -1. An empty notice leaves all three fields unchanged.
                    String notice = p.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("notice+++++++++" + notice);
                    if (!TextUtils.isEmpty(notice)) {
                        try {
                            JSONObject json = new JSONObject(notice);
                            LoginInfo.mAnnouncementType = json.optInt("type");
                            LoginInfo.mAnnouncementVersion = json.optInt("version");
                            LoginInfo.mAnnouncementUrl = json.optString("url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only "interval" is taken from this JSON. An empty string keeps the previous
                    // mInterval, which is -1 by default.
                    String loginPrompt = p.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("loginPrompt+++++++++" + loginPrompt);
                    if (!TextUtils.isEmpty(loginPrompt)) {
                        try {
                            JSONObject json = new JSONObject(loginPrompt);
                            LoginInfo.mInterval = json.optInt("interval");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    LogHelper.log("mInterval+++++++++" + LoginInfo.mInterval);
                    LogHelper.log("mAnnouncementType++++++" + LoginInfo.mAnnouncementType);
                    LogHelper.log("mAnnouncementVersion++++++" + LoginInfo.mAnnouncementVersion);
                    LogHelper.log("mAnnouncementUrl++++++" + LoginInfo.mAnnouncementUrl);
                    // 区号
                    LoginInfo.mAreaCode = p.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("mAreaCode+++++++++" + LoginInfo.mAreaCode);
                    // The area code just read replaces the "886" default with whatever string the
                    // reply carries, even an empty one.
                    LoginInfo.mUnderAgeVersion = p.readU64();
                    LoginInfo.mUnderAgeUrl = p.readUTF8AsStringWithULEB128Length();

                    // 公众号ID
                    LoginInfo.mPubId = p.readU64();
                    LogHelper.log("mPubId+++++++++" + LoginInfo.mPubId);

                    // 运营商协议Url
                    LoginInfo.cmccUrl = p.readUTF8AsStringWithULEB128Length();
                    LoginInfo.ctccUrl = p.readUTF8AsStringWithULEB128Length();
                    LoginInfo.cuccUrl = p.readUTF8AsStringWithULEB128Length();

                    LogHelper.log("mAgreeMentVersion++++++" +  LoginInfo.mAgreeMentVersion);
                    LogHelper.log("mPrivacyVersion++++++" +  LoginInfo.mPrivacyVersion);
                    LogHelper.log("mUnderAgeVersion+++++++++" +  LoginInfo.mUnderAgeVersion);

                    // Two U64 values in this order: antiAddiction, then loginStyle, which drives
                    // isSilentLogin.
                    LoginInfo.antiAddiction = p.readU64();
                    LoginInfo.loginStyle = p.readU64();
                    LogHelper.log("loginStyle+++++++++" + LoginInfo.loginStyle);
                    
                    // 国家代码
                    LoginInfo.countryCode = p.readUTF8AsStringWithULEB128Length();
                    LoginInfo.continentCode = p.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("countryCode+++++++++" + LoginInfo.countryCode);
                    LogHelper.log("continentCode+++++++++" + LoginInfo.continentCode);

                    // 隐私协议开关
                    LoginInfo.privacyFlag = p.readU32();
                    LogHelper.log("privacyFlag+++++++++" + LoginInfo.privacyFlag);

                    // 蒙层开关
                    LoginInfo.agreementShowFlag = p.readU32();
                    LogHelper.log("agreementShowFlag+++++++++" + LoginInfo.agreementShowFlag);

                    // 账号注销
                    LoginInfo.accountCloseFlag = p.readU32();
                    // sdk列表展示开关
                    LoginInfo.sdkShowFlag = p.readU32();
                    // From here the flags are U32 reads stored in long fields, each followed by
                    // its string or version where the reply has one.
                    LoginInfo.sdkListUrl = p.readUTF8AsStringWithULEB128Length();

                    // 用户服务协议
                    LoginInfo.serviceShowFlag = p.readU32();
                    // 游戏简介
                    LoginInfo.tipsUrl = p.readUTF8AsStringWithULEB128Length();
                    LoginInfo.tipsVersion = p.readU64();
                    LoginInfo.tipsLang = p.readUTF8AsStringWithULEB128Length();

                    //青少年模式开关
                    LoginInfo.minorReportFlag = p.readU32();
                    LoginInfo.minorReportUrl = p.readUTF8AsStringWithULEB128Length();

                    // The score flag and URL are the last fields read. Any bytes after them are
                    // left unread.
                    LoginInfo.mScoreFlag = p.readU32();
                    LoginInfo.mScoreUrl = p.readUTF8AsStringWithULEB128Length();

                    LogHelper.log("accountCloseFlag:" + LoginInfo.accountCloseFlag);
                    LogHelper.log("sdkShowFlag:" + LoginInfo.sdkShowFlag);
                    LogHelper.log("sdkListUrl:" + LoginInfo.sdkListUrl);

                    LogHelper.log("serviceShowFlag:" + LoginInfo.serviceShowFlag);
                    LogHelper.log("tipsUrl:" + LoginInfo.tipsUrl);
                    LogHelper.log("tipsVersion:" + LoginInfo.tipsVersion);
                    LogHelper.log("tipsLang:" + LoginInfo.tipsLang);

                    LogHelper.log("minorReportFlag:" + LoginInfo.minorReportFlag);
                    LogHelper.log("minorReportUrl:" + LoginInfo.minorReportUrl);
                    LogHelper.log("mScoreFlag+++++++++" + LoginInfo.mScoreFlag);
                    LogHelper.log("mScoreUrl+++++++++" + LoginInfo.mScoreUrl);

                    // Success needs at least one login type. A reply with ok true but zero login
                    // types still ends in onInitFail("init_fail") with INIT_SUCCESS false.
                    if (LoginInfo.mListLoginTypes.size() != 0) {
                        NPConst.INIT_SUCCESS = true;
                        initCallBack.onInitSuccess();
                    } else{
                        NPConst.INIT_SUCCESS = false;
                        initCallBack.onInitFail("init_fail");
                    }

                } else {
                    // When ok is false nothing is parsed, so every static field and both lists
                    // keep their previous values.
                    initCallBack.onInitFail("init_fail");
                    NPConst.INIT_SUCCESS = false;
                }

                LogHelper.log("AppConfigResp end");
            }

        });
    }

    /**
     * True only for exactly 1. Any other value, including the default 0, means off.
     */
    public static boolean agreementShowFlagOpen() {
        return agreementShowFlag == 1;
    }

}
