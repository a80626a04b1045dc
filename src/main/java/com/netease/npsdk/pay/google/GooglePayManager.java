/*
 * Answers ManagerCenter calls by method name, forwarding product queries to MyBillingImpl and the
 * re-consume request to NPUserCenter.
 */
package com.netease.npsdk.pay.google;

import com.netease.npsdk.base.BaseManager;
import com.netease.npsdk.common.NPProductsListener;
import com.netease.npsdk.usercenter.NPUserCenter;

/**
 * Google Play as a pay manager of the ManagerCenter: it answers the store's products
 * (NPSDKHelper.queryProducts) and, after each login, re-consumes the purchases left unconsumed.
 */
public class GooglePayManager extends BaseManager {

    @Override
    public Object invoke(String method, Object... args) {
        // For "queryProducts", args must hold a String[] of product ids followed by an
        // NPProductsListener. Any other method name does nothing, and the method always returns
        // null.
        if ("queryProducts".equals(method)) {
            MyBillingImpl.getInstance().queryProducts((String[]) args[0], (NPProductsListener) args[1]);
        } else if ("reConsumePurchased".equals(method)) {
            NPUserCenter.instance().queryInventory();
        }
        return null;
    }
}
