/*
 * Base for pay extensions: createOrder takes the logged-in user from UserSession and passes their
 * channel user id and token to OrderCreator, or reports failure if no one is logged in.
 */
package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.bridge.OrderCreator;
import com.netease.nusdk.bridge.UserSession;
import com.netease.nusdk.helper.NEOnlineUser;

import java.util.Map;

/**
 * <p>
 * 下单抽象类，可继承本类并且创建下单请求，创建订单
 *
 */
abstract public class PayExtend implements IPayExtend {

    /**
     * 创建订单
     *
     * @param activity       游戏context
     * @param payInfo        支付信息
     * @param callback       下单结果回调
     * @param theCustomParam 自定义参数，透传给下单请求
     */
    @SuppressWarnings("rawtypes")
    public void createOrder(Context activity, final PayInfo payInfo, final DoAfter callback, Map theCustomParam) {
        OrderCreator orderCreator = new OrderCreator();
        NEOnlineUser user = UserSession.getInstance().user;
        // Without a user, afterFailed is called with a null second argument and no order request
        // is made.
        if (user == null) {
            callback.afterFailed("user id is null", null);
            return;
        }

        orderCreator.createOrder(activity, callback, payInfo, user.getChannelUserId(), user.getToken(), theCustomParam);
    }
}
