/*
 * Keeps the process-wide choice of server and web environment in a lazily created singleton. The
 * setters store a choice, and the getters substitute FORMAL when none was set, logging a warning.
 * NPConst.init() reads both values, so they should be set before it runs.
 */
package com.netease.npsdk.base;

import com.netease.npsdk.utils.LogHelper;

public class NPEnvironment {
    /**
     * volatile makes the double-checked locking in getInstance() publish a fully constructed
     * object to other threads.
     */
    private static volatile NPEnvironment instance;

    private ServerEnv serverEnv;
    private WebEnv webEnv;
    public enum ServerEnv{
        DEV,
        QA,
        FORMAL
    }

    public enum WebEnv{
        DEV,
        QA,
        FORMAL
    }

    /**
     * The first null check avoids locking once the instance exists; the second, under the class
     * lock, stops two threads from each creating an instance.
     */
    public static NPEnvironment getInstance() {
        if (instance == null) {
            synchronized (NPEnvironment.class) {
                if (instance == null) {
                    instance = new NPEnvironment();
                }
            }
        }

        return instance;
    }

    private NPEnvironment(){

    }

    public void setServerEnv(ServerEnv serverEnv) {
        this.serverEnv = serverEnv;
    }

    public void setWebEnv(WebEnv webEnv) {
        this.webEnv = webEnv;
    }

    /**
     * On the first read with no value set, this stores FORMAL, so later calls return FORMAL
     * without logging again; the check and write are not synchronized.
     */
    public ServerEnv getServerEnv() {
        if (serverEnv == null) {
            serverEnv = ServerEnv.FORMAL;
            LogHelper.log("serverEnv is null , please check it!!!!");
        }
        return this.serverEnv;
    }

    public WebEnv getWebEnv() {
        if (webEnv == null) {
            webEnv = WebEnv.FORMAL;
            LogHelper.log("webEnv is null , please check it!!!!");
        }
        return this.webEnv;
    }
}
