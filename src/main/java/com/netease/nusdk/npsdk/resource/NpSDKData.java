/*
 * Lazily created singleton; instance() builds the object on the first call, returns the same
 * static instance afterwards and uses no locking.
 */
package com.netease.nusdk.npsdk.resource;

/**
 * sdk数据存储
 */
public class NpSDKData {

    private static NpSDKData instance = null;

    public static NpSDKData instance() {
        if (instance == null) {
            instance = new NpSDKData();
            try {
                instance = new NpSDKData();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

}
