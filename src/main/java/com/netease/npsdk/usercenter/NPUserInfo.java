/*
 * Holds the logged-in user's details for login listeners. The constructor stores identity and
 * session values from its caller. It fills the other profile fields from UserInfo's static
 * getters, so each instance is a snapshot of UserInfo at construction time. toString prints every
 * field.
 */
package com.netease.npsdk.usercenter;

import com.netease.npsdk.usercenter.info.UserInfo;

public class NPUserInfo {
    public long user_id;    // 网易云游用户id
    public String user_name;    // 网易云游用户昵称
    public String session_id;   // 网易云游session_id
    public String extend;   // 登录成功后返回的扩展信息
    public String avatarUrl;/**< 用户头像地址*/
    public String country;
    public String maskAccount;
    public int isNewUser;
    public int loginType;
    /**
     * Construct this only after UserInfo holds the current user's values, since avatarUrl,
     * country, maskAccount, isNewUser and loginType are copied from it here and never refreshed.
     */
    public NPUserInfo(long user_id, String user_name, String session_id, String extend) {
        this.user_id = user_id;
        this.user_name = user_name;
        this.session_id = session_id;
        this.extend = extend;
        this.avatarUrl = UserInfo.getAvatarUrl();
        this.country = UserInfo.getCountry();
        this.maskAccount=UserInfo.getMaskAccount();
        this.isNewUser=UserInfo.getIsNewUser();
        this.loginType=UserInfo.getLoginType();
    }

    /**
     * Always returns -1; no field of the instance affects the result.
     */
    public int getRealNameResult() {
        return -1;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("NPUserInfo{");
        sb.append("user_id=").append(user_id);
        sb.append(", user_name='").append(user_name).append('\'');
        sb.append(", session_id='").append(session_id).append('\'');
        sb.append(", extend='").append(extend).append('\'');
        sb.append(", avatarUrl='").append(avatarUrl).append('\'');
        sb.append(", country='").append(country).append('\'');
        sb.append(", maskAccount='").append(maskAccount).append('\'');
        sb.append(", isNewUser=").append(isNewUser);
        sb.append(", loginType=").append(loginType);
        sb.append('}');
        return sb.toString();
    }
}
