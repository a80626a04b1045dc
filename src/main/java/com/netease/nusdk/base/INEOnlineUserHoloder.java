/*
 * Static access to the user held by the UserSession singleton. createUser builds a new
 * NEOnlineUser from Utils' user, channel and app ids plus the given channel user id, token and
 * nickname. It stores that user as the current session user, replacing any previous one, and
 * returns it.
 */
package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.bridge.UserSession;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.utils.Utils;

/**
 * 提供为用户id设置get和set方法
 */
public class INEOnlineUserHoloder {

    public static NEOnlineUser getOnlineUser() {
        return UserSession.getInstance().user;
    }

    public static void setOnlineUser(NEOnlineUser user) {
        UserSession.getInstance().user = user;
    }

    /**
     * 创建用户id.
     * 
     * @param context 安卓上下文
     * @param channelUserId 渠道用户id
     * @param token 验证秘钥
     * @param nickname 用户昵称
     * @return 新创建的NEOnlineUser对象
     */
    public static NEOnlineUser createUser(Context context, String channelUserId, String token, String nickname) {
        UserSession userSession = UserSession.getInstance();
        // Overwrites any existing session user, so getOnlineUser and Charger.createOrder see this
        // user from now on.
        userSession.user = new NEOnlineUser(
                Utils.getUserId(),
                Utils.getChannelId(context),
                channelUserId,
                token, nickname, Utils.getAppId(context)
        );
        return userSession.user;
    }
}
