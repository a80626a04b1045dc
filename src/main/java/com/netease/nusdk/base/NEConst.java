package com.netease.nusdk.base;

public class NEConst {
    
    public static final String NUSDK_VERSION = "2.2.1";
    
    /**
     * This is not final, so the order endpoint can be reassigned at run time.
     */
    public static String ORDER_URL = "https://api.service.example/fs/order";

    /** The order URL, unless the setting nusdk.order.url (a stand-in server) is set when it is used. */
    public static String orderUrl() {
        return System.getProperty("nusdk.order.url", ORDER_URL);
    }

}
