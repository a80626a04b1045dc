/*
 * Decides whether the consent dialog must be shown after login, and reports to the server which
 * agreement, privacy and under-age versions the user was shown. shouldShowAgreementPrivacy applies
 * its checks in order and returns false at the first one that rules the dialog out. Only when the
 * locally stored versions differ from the current ones does it show NeUserProtocolSureFragment.
 * recordProtocolDisplay sends the three versions and passes the reply code and message to a
 * callback; it is called by the dialog's agree button and here when no dialog is needed.
 */
package com.netease.npsdk.sh.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.tool.SpUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;

public class ProtocolManager {

    /**
     * 国际化，是否需要弹窗隐私协议隐私政策声明
     */
    public static boolean shouldShowAgreementPrivacy(Activity context) {
        // A null activity can host no dialog, so the answer is false.
        if (context == null) {
            return false;
        }
        //欧盟国家 并且不是统一新声明
        if (LoginInfo.privacyFlag == 1 && !TextUtils.isEmpty(UserInfo.getCountry())
                && ToolUtils.isEuropeUnionCountry(UserInfo.getCountry())
                && SpUtils.getCollectDeclareFlag(context) != 0) {
            return false;
        }
        //新版隐私协议未开启
        if (!LoginInfo.agreementShowFlagOpen()) {
            return false;
        }
        //只要接口返回的版本号，大于记录下来的版本号 就弹窗
        if (UserInfo.getPrivacyVersion() >= LoginInfo.mPrivacyVersion && UserInfo.getAgreementVersion() >= LoginInfo.mAgreeMentVersion) {
            return false;
        }
        SharedPreferences spUser = context.getSharedPreferences("AgreeUserProtocol", Context.MODE_PRIVATE);
        long localLastAgreeMentVersion;
        // -2 is the default when nothing is stored for this user id, as for a user who never
        // agreed on this device. It differs from any current version unless that version is itself
        // -2.
        localLastAgreeMentVersion = spUser.getLong(String.valueOf(UserInfo.getUserId()), -2);
        SharedPreferences spPrivacy = context.getSharedPreferences("AgreeUserPrivacy", Context.MODE_PRIVATE);
        long localLastPrivacyVersion;
        localLastPrivacyVersion = spPrivacy.getLong(String.valueOf(UserInfo.getUserId()), -2);
        LogHelper.log("localLastAgreeMentVersion = " + localLastAgreeMentVersion);
        LogHelper.log("localLastPrivacyVersion = " + localLastPrivacyVersion);
        //只要本地存储的版本号和 接口返回的版本号不相等 就要弹窗
        if (localLastAgreeMentVersion == LoginInfo.mAgreeMentVersion && localLastPrivacyVersion == LoginInfo.mPrivacyVersion) {
            //不需要弹窗，也要去记录状态
            recordProtocolDisplay(context, new ProtocolDisplayCallback() {
                @Override
                public void onResult(int code, String msg) {
                }
            });
            return false;
        }
        NeUserProtocolSureFragment fragment = NeUserProtocolSureFragment.newInstance();
        // The dialog is shown under its simple class name as tag, and returning true tells the
        // caller it is now open.
        fragment.showAllowingStateLoss(context.getFragmentManager(), NeUserProtocolSureFragment.class.getSimpleName());
        return true;
    }

    public static void recordProtocolDisplay(Context context, ProtocolDisplayCallback callback) {
        IPW writer = new IPW();
        LogHelper.log("update AgreeMentVersion" + LoginInfo.mAgreeMentVersion);
        LogHelper.log("update PrivacyVersion" + LoginInfo.mPrivacyVersion);
        LogHelper.log("update UnderAgeVersion" + LoginInfo.mUnderAgeVersion);

        // The three versions are written with writeU64 in a fixed order: agreement, privacy,
        // under-age. The reply is read back as a 16-bit code followed by a UTF-8 message with a
        // ULEB128 length.
        writer.writeU64(LoginInfo.mAgreeMentVersion);
        writer.writeU64(LoginInfo.mPrivacyVersion);
        writer.writeU64(LoginInfo.mUnderAgeVersion);
        ComReq comReq = new ComReq();
        comReq.request(context, 7, false, writer, NPSdkProtocol.PROTOCOL_DISPLAY_REQ, NPSdkProtocol.PROTOCOL_DISPLAY_RESP,
                new IHttpListener() {
                    @Override
                    public void response(boolean result, IPR reader, String notes) {
                        // Every path in this handler calls the callback once: with the server's
                        // code and message on a response, or with -1 and "network_error" on
                        // failure. The callback must therefore not be null.
                        if (result) {
                            int code = reader.readU16();
                            String msg = reader.readUTF8AsStringWithULEB128Length();
                            LogHelper.log("code= " + code);
                            if (code == 0) {
                                callback.onResult(code, msg);
                            } else {
                                LogHelper.log("msg=" + msg);
                                callback.onResult(code, msg);
                            }
                        } else {
                            callback.onResult(-1, "network_error");
                        }
                    }
                });
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface ProtocolDisplayCallback {
        void onResult(int code, String msg);
    }

}
