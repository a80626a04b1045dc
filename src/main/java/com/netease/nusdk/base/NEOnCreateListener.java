/*
 * Forwards the init result unchanged for the Unity adapter and leaves the success check to the
 * subclass.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlineInitListener;

/**
 * Init listener of the Unity adapter: the init result arrives as tag and value.
 */
public abstract class NEOnCreateListener implements NEOnlineInitListener {
    public abstract void onCreateDidFinished(String tag, String value, Object customParams);

    /**
     * result becomes tag and msg becomes value; customParams is always null, and "success" gets no
     * special handling here.
     */
    @Override
    public void onResponse(String result, String msg) {
        onCreateDidFinished(result, msg, null);
    }
}
