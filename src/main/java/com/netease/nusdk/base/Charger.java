/*
 * Creates a payment order through OrderCreator for the user currently stored in the UserSession
 * singleton, passing that user's channel user id and token. If no user is set, it reports failure
 * through doAfter instead.
 */
package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.bridge.OrderCreator;
import com.netease.nusdk.bridge.UserSession;
import com.netease.nusdk.helper.NEOnlineUser;

import java.util.Map;

/**
 * 业务渠道适配者的支付实现
 * 
 * @see ICharger
 */
public abstract class Charger implements ICharger {

    /* (non-Javadoc)
     * @see com.netease.nusdk.base.ICharger#createOrder(android.content.Context, com.netease.nusdk.base.PayInfo, com.netease.nusdk.base.DoAfter, java.util.Map)
     */
    public void createOrder(final Context context, final PayInfo payInfo, final DoAfter doAfter, Map<String, String> extraParams) {
        OrderCreator orderCreator = new OrderCreator();
        // get user id
        UserSession userSession = UserSession.getInstance();
        NEOnlineUser user = userSession.user;
        // Without a logged-in user there is no channel id or token to send. The failure is
        // reported synchronously and no order request is made.
        if(user == null) {
            doAfter.afterFailed("user id is null", null);
            return;
        }
        orderCreator.createOrder(context, doAfter, payInfo, user.getChannelUserId(), user.getToken(), extraParams);
    }
}
