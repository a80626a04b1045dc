/*
 * Fetches third-party login settings from the server and keeps them in static fields: the login
 * type and QQ ids here, and the WX ids in WXfg. init sends a request holding one empty string. On
 * status 0 it reads a 16-bit login type and a JSON string, parses the string, and sets the IUtils
 * init flag to true. Any other outcome sets the flag to false and shows a toast: a network message
 * for the networkerror literal, otherwise a fixed text about WX and QQ parameters.
 */
package com.netease.npsdk.usercenter.thirdlogin;

import android.content.Context;
import android.widget.Toast;

import com.netease.npsdk.pay.channel.WXfg;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录初始化信息，获取登录方式和参数信息
 */
public class ThirdLoginInfo {

    // 登录类型
    public static int loginType = 0;

    // QQ appId
    public static String qqAppId = "";

    // QQ appKey
    public static String qqAppKey = "";

    /**
     * Returns at once, and the fields are filled only when the response arrives, so code that
     * reads them earlier sees the defaults of 0 and empty strings.
     */
    public static void init(final Context context) {

        IPW buffer = new IPW();
        buffer.writeUTF8WithULEB128Length("");

        ComReq req = new ComReq();
        req.request(context, 1, false, buffer,
                NPSdkProtocol.GET_LOGIN_INFO_REQ,
                NPSdkProtocol.GET_LOGIN_INFO_RESP,
                new IHttpListener() {
                    @Override
                    public void response(boolean result, IPR reader, String error) {
                        LogHelper.log("ThirdLoginInfo init: response result =  "+result);
                        if (result) {
                            int resultcode = reader.readU8();
                            LogHelper.log("ThirdLoginInfo init: #resultcode=" + resultcode);
                            if (resultcode == 0) {
                                // loginType is written before the params are parsed, so it keeps
                                // the server value even if parsing fails.
                                loginType = reader.readU16();
                                String loginParams = reader.readUTF8AsStringWithULEB128Length();
                                LogHelper.log("ThirdLoginInfo init: #loginType=" + loginType + " #loginParams=" + loginParams);
                                // 解析登陆参数
                                parseLoginParams(loginParams);
                                IUtils.setInitFlag(true);
                                return;
                            }
                        }
                        IUtils.setInitFlag(false);
                        // 未成功时提示网络错误或获取微信QQ参数失败
                        if(error!=null && error.equals("networkerror")){
                            Toast.makeText(context, ResourceUtils.getString(context,"toastmsg_network_error"), Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(context, "初始化失败，获取微信QQ参数失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }


    /**
     * 解析登录参数
     */
    private static void parseLoginParams(String loginParams) {
        // Null or empty params leave every field unchanged.
        if (loginParams == null || loginParams.isEmpty()) return;

        try {
            // The params must be a JSON array of objects. Each key is looked up in every element,
            // so a key in a later element overwrites an earlier one; two qqappid entries leave the
            // second value.
            JSONArray paramInfo = new JSONArray(loginParams);
            for (int i = 0; i < paramInfo.length(); i++) {
                JSONObject param = paramInfo.getJSONObject(i);
                if (param.has("qqappid")) {
                    qqAppId = param.getString("qqappid");
                }
                if (param.has("qqappkey")) {
                    qqAppKey = param.getString("qqappkey");
                }
                if (param.has("wxappid")) {
                    WXfg.APPID = param.getString("wxappid");
                }
                if (param.has("wxappsecret")) {
                    WXfg.APP_SECRET = param.getString("wxappsecret");
                }
                if (param.has("wxmchid")) {
                    WXfg.MCHID = param.getString("wxmchid");
                }
                if (param.has("wxapikey")) {
                    WXfg.APIKEY = param.getString("wxapikey");
                }
            }
        } catch (JSONException e) {
            // A parse error stops the loop but keeps the fields already set by earlier elements,
            // and init still sets the init flag to true afterwards.
            e.printStackTrace();
        }
    }
}
