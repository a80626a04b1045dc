package com.netease.nusdk.base;

public class NEConst {
    
    public static final String NUSDK_VERSION = "2.2.1";
    
    /**
     * This is not final, so the order endpoint can be reassigned at run time.
     */
    public static String ORDER_URL = System.getProperty("nusdk.order.url", "https://api.service.example/fs/order");

}
