/*
 * Decides what follows a login. It first checks a country code: the server's code is preferred,
 * and the phone locale's code is used only if the server's is not an EU code. If either is a
 * two-letter EU code, that code is uploaded as a profile update. After a successful upload, the
 * data-collection declaration may be shown instead of continuing. In every other case the flow
 * goes to either dealLoginSuccessResults (silent login) or the announcement path, and only when
 * ProtocolManager says no agreement/privacy prompt is needed. The announcement path may first
 * initialise Google Play billing, then picks between NeAnnouncementFragment and
 * dealLoginSuccessResults using static LoginInfo fields and per-user SharedPreferences entries
 * keyed by the user id string.
 */
package com.netease.npsdk.sh.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.npsdk.pay.google.MyBillingImpl;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.gdpr.ConfirmWithDrawFragment;
import com.netease.npsdk.sh.login.gdpr.dialog.CollectDeclareFragment;
import com.netease.npsdk.sh.protocol.ProtocolManager;
import com.netease.npsdk.sh.tool.SpUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.UpdateProfileReqChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.npsdk.utils.StringUtils;

import java.util.Locale;

public class UserLoginCommon {

    /**
     * Each candidate code must be non-empty, exactly two characters and alphabetic before the EU
     * lookup, so empty or malformed codes count as non-EU. For example, server "FR" with phone
     * "DE" uploads "FR", server "US" with phone "DE" uploads "DE", and server "US" with phone "CN"
     * uploads nothing and continues the login flow.
     */
    public static void showRegionSelect(final Activity activity) {

        //国家代码
        String sCode = LoginInfo.countryCode;
        LogHelper.log("Get the country code of the server:"+sCode);

        //手机的国家代码
        String pCode = "";
        // If reading the locale throws, pCode stays empty and fails the emptiness check below.
        try {
            pCode = Locale.getDefault().getCountry();
            LogHelper.log("Get the country code of the phone:"+pCode);
        }catch (Exception e){}

        boolean isSCodeEU = false;

        if (!TextUtils.isEmpty(sCode)
                && sCode.length() == 2
                && StringUtils.isAlpha(sCode)
                && ToolUtils.isEuropeUnionCountry(sCode)){
            isSCodeEU = true;
        }

        boolean isPCodeEU = false;
        if (!TextUtils.isEmpty(pCode)
                && pCode.length() == 2
                && StringUtils.isAlpha(pCode)
                && ToolUtils.isEuropeUnionCountry(pCode)){
            isPCodeEU = true;
        }

        // In the non-EU branch, nothing further is called here when shouldShowAgreementPrivacy
        // returns true.
        if (isSCodeEU){
            updateCountryCode(activity,sCode);
        }else if (isPCodeEU){
            updateCountryCode(activity,pCode);
        }else {
            NPUserInfo userInfo = new NPUserInfo(UserInfo.getUserId(),
                    UserInfo.getUserName(),
                    UserInfo.getSessionId(),
                    UserInfo.getExtend());
            if (LoginInfo.isSilentLogin()) {
                if (!ProtocolManager.shouldShowAgreementPrivacy(activity)) {
                    WelsalixLoginUtils.dealLoginSuccessResults(activity, userInfo);
                }
            }else {
                if (!ProtocolManager.shouldShowAgreementPrivacy(activity)) {
                    showAnnouncement(activity, userInfo);
                }
            }
        }
    }

    //更新国家码
    private static void updateCountryCode(final Activity mActivity,final String countryCode){
        // Sends UPDATE_PROFILE_REQ and expects UPDATE_PROFILE_RESP while a loading dialog is
        // shown. The callback dismisses the dialog first on every outcome, so success, error and
        // network failure all clear it.
        LogHelper.log("upload CountryCode country:"+ countryCode);
        final LoadingDialog mLoadingDialog = new LoadingDialog(mActivity);
        mLoadingDialog.show();
        UpdateProfileReqChunk profileChunk = new UpdateProfileReqChunk(countryCode);
        ComReq cq = new ComReq();
        cq.request(mActivity,
                2,
                false,
                profileChunk,
                NPSdkProtocol.UPDATE_PROFILE_REQ,
                NPSdkProtocol.UPDATE_PROFILE_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR reader, String notes) {
                mLoadingDialog.dismiss();
                if (result) {
                    // The response is read as an unsigned byte result code followed by a
                    // ULEB128-length-prefixed UTF-8 message, and the reads must stay in this
                    // order.
                    int result_code = reader.readU8();
                    String msg = reader.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("response resultCode:"+result_code+" message:"+msg);
                    if  (result_code == 0) {
                        Toast.makeText(mActivity, ResourceUtils.getString(mActivity, "toastmsg_save_success"), Toast.LENGTH_SHORT).show();
                        // The local country is changed only after the server returns 0, so a
                        // failed upload leaves UserInfo untouched.
                        UserInfo.setCountry(countryCode);
                        boolean isEuropeUnionCountry = ToolUtils.isEuropeUnionCountry(countryCode);
                        // The declaration dialog appears only for an EU code when the stored
                        // collect-declare flag is 0.
                        boolean collectDeclareFlag = SpUtils.getCollectDeclareFlag(mActivity) == 0;
                        // 欧洲用户，弹出收集声明弹窗
                        if(isEuropeUnionCountry&&collectDeclareFlag) {
                            // When this dialog is shown, neither dealLoginSuccessResults nor
                            // showAnnouncement is called from this method.
                            CollectDeclareFragment collectDeclareFragment = new CollectDeclareFragment();
                            collectDeclareFragment.showAllowingStateLoss(mActivity.getFragmentManager(),
                                    ConfirmWithDrawFragment.class.getName());
                        }else {
                            // This mirrors the non-EU branch of showRegionSelect, with the profile
                            // snapshot taken after the country was set.
                            NPUserInfo userInfo = new NPUserInfo(UserInfo.getUserId(),
                                    UserInfo.getUserName(),
                                    UserInfo.getSessionId(),
                                    UserInfo.getExtend());
                            if (LoginInfo.isSilentLogin()) {
                                if (!ProtocolManager.shouldShowAgreementPrivacy(mActivity)) {
                                    WelsalixLoginUtils.dealLoginSuccessResults(mActivity, userInfo);
                                }
                            }else {
                                if (!ProtocolManager.shouldShowAgreementPrivacy(mActivity)) {
                                    showAnnouncement(mActivity, userInfo);
                                }
                            }
                        }
                    } else {
                        // On a non-zero result the server message is shown only if non-empty, and
                        // the login flow is not continued here.
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // On a transport failure the reader is not touched, and a generic
                    // network-error toast is the only effect.
                    Toast.makeText(mActivity,
                            ResourceUtils.getString(mActivity, "toastmsg_network_error"), Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    /**
     * Shows the same declaration dialog, with the same tag as the EU branch of updateCountryCode,
     * without checking the country or the stored flag.
     */
    public static void showCollectDeclare(Activity activity){
        CollectDeclareFragment collectDeclareFragment = new CollectDeclareFragment();
        collectDeclareFragment.showAllowingStateLoss(activity.getFragmentManager(),
                ConfirmWithDrawFragment.class.getName());
    }

    /**
     * Billing is initialised only when mListPayTypes is non-null, has exactly one entry, and that
     * entry's type is 12. Result 3 shows GoogleServiceTipFragment instead of the announcement,
     * while 0 and every other code go on to popAnnouncement. The cast in the result-3 branch
     * requires mContext to be an Activity.
     */
    public static void showAnnouncement(final Context mContext,final NPUserInfo userinfo) {
        if (LoginInfo.mListPayTypes != null && LoginInfo.mListPayTypes.size() == 1 && LoginInfo.mListPayTypes.get(0).getType() == 12){
            NPUserCenter.instance().initGooglePlay(new MyBillingImpl.initResponseListener() {
                @Override
                public void onResp(int resultCode) {
                    if (resultCode == 0){
                        popAnnouncement(mContext,userinfo);
                    }else if (resultCode == 3){
                        GoogleServiceTipFragment fragment = new GoogleServiceTipFragment();
                        fragment.showAllowingStateLoss(((Activity)mContext).getFragmentManager(),
                                GoogleServiceTipFragment.class.getSimpleName());
                    }else {//其他结果都走公告流程
                        popAnnouncement(mContext,userinfo);
                    }


                }
            });
        }else {
            popAnnouncement(mContext,userinfo);
        }

    }

    /**
     * The checks run in a fixed order and the first match wins: the per-user one-shot flag, then
     * the announcement version, then the announcement type. Each branch that shows
     * NeAnnouncementFragment casts mContext to Activity.
     */
    public static void popAnnouncement(final Context mContext,final NPUserInfo userinfo){
        SharedPreferences Announcement = mContext.getSharedPreferences("Announcement", Context.MODE_PRIVATE);
        // The default is true, so a user with no stored entry skips this branch.
        boolean AnnouncementOnce = Announcement.getBoolean(String.valueOf(UserInfo.getUserId()), true);
        if (!AnnouncementOnce) {
            // The flag is written back to true before the fragment is shown, so the next call for
            // this user falls through to the version check.
            Announcement.edit().putBoolean(String.valueOf(UserInfo.getUserId()), true).apply();
            final NeAnnouncementFragment announcementFragment = new NeAnnouncementFragment();
            announcementFragment.showAllowingStateLoss(((Activity)mContext).getFragmentManager(),
                    "NeAnnouncementFragment");
            return;
        }

        // 公告版本与本地记录的版本不同时显示公告
        SharedPreferences spVersion = mContext.getSharedPreferences("AnnouncementVersion", Context.MODE_PRIVATE);
        long lastAnnouncementVersion = spVersion.getLong(String.valueOf(UserInfo.getUserId()), -1L);
        // The stored version defaults to -1 and is not written by this method. For example,
        // current 7 with stored 5 shows the announcement. A current value of -1 never triggers
        // this branch, even when the stored value differs.
        if (LoginInfo.mAnnouncementVersion != lastAnnouncementVersion && LoginInfo.mAnnouncementVersion != -1) {
            NeAnnouncementFragment announcementFragment = new NeAnnouncementFragment();
            announcementFragment.showAllowingStateLoss(((Activity)mContext).getFragmentManager(),
                    "NeAnnouncementFragment");
            return;
        }

        switch (LoginInfo.mAnnouncementType) {
            case 1:
                // For type 1, the announcement is shown when ToolUtils.isYeasterDay reports true
                // for the stored time and the current time. The stored time defaults to 0 and is
                // not updated here.
                SharedPreferences spTime = mContext.getSharedPreferences("AnnouncementTime", Context.MODE_PRIVATE);
                long lastTime = spTime.getLong(String.valueOf(UserInfo.getUserId()), 0);
                LogHelper.log("lastTime+++++++++++"+lastTime);
                LogHelper.log("spTime+++++++++++"+System.currentTimeMillis());
                LogHelper.log("isYeasterDay+++++++++++"+ToolUtils.isYeasterDay(lastTime, System.currentTimeMillis()));
                if (ToolUtils.isYeasterDay(lastTime, System.currentTimeMillis())) {
                    NeAnnouncementFragment announcementFragment = new NeAnnouncementFragment();
                    announcementFragment.showAllowingStateLoss(((Activity)mContext).getFragmentManager(),
                            "NeAnnouncementFragment");
                } else {
                    WelsalixLoginUtils.dealLoginSuccessResults(mContext, userinfo);
                }
                return;
            // Type 2 shows the announcement every time this point is reached.
            case 2:
                NeAnnouncementFragment announcementFragment = new NeAnnouncementFragment();
                announcementFragment.showAllowingStateLoss(((Activity)mContext).getFragmentManager(),
                        "NeAnnouncementFragment");
                return;
            case 3:
                // For type 3, the per-user close flag defaults to false, so the announcement keeps
                // appearing until that flag is stored as true elsewhere.
                SharedPreferences spCloseAnnount = mContext.getSharedPreferences("closeAnnount", Context.MODE_PRIVATE);
                boolean closeAnnount = spCloseAnnount.getBoolean(UserInfo.getUserId()+"", false);
                if (closeAnnount) {
                    WelsalixLoginUtils.dealLoginSuccessResults(mContext, userinfo);
                } else {
                    NeAnnouncementFragment neAnnouncementFragment = new NeAnnouncementFragment();
                    neAnnouncementFragment.showAllowingStateLoss(((Activity)mContext).getFragmentManager(),
                            "NeAnnouncementFragment");
                }
                // Nothing follows the switch, so this break ends the method just as the return
                // statements do in the other cases.
                break;
            default:
                //除了以上几种其他情况都不弹公告,直接走原来逻辑
                WelsalixLoginUtils.dealLoginSuccessResults(mContext, userinfo);
                return;
        }
    }

}
