/*
 * Describes one pay method from the server config: a type code, name, icon and param JSON. It also
 * carries a separate bitmask of enabled channels. The int constants are distinct powers of two, so
 * each names one bit of payTypeFlag. The enable methods OR a bit in, and the is-enabled methods
 * test it.
 */
package com.netease.npsdk.sh.login.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class PayType implements Serializable {

    private static final long serialVersionUID = -5589579011976710539L;
    public static final int CURRENCY_PAY = 128; // 买币方式
    public static final int GASH_PAY = 256; // 点点优卡
    public static final int WEB_PAY = 512; // 网页支付
    public static final int SAMSUNG_PAY = 1024; // 三星支付
    public static final int MYCARD_PAY = 2048; // MyCard卡
    public static final int APLIPAY_WEB = 2;
    public static final int WX_WEB = 4;
    public static final int WX_PLUGIN = 16;
    public static final int UPPAY_APP = 64;
    public static final int UPPAY_JAR = 32;
    public static final int YIJIE = 1;
    public static final int APLIPAY_APP = 8;
    private String mIcon;
    private String mName;
    private JSONObject mParam;
    private int mType;
    /**bit0:益杰  bit1:阿里支付web端,bit2:微信WEB端,bit3:阿里支付app端， bit4 :微信app插件*/
    public int payTypeFlag;

    public String getmIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getType() {
        return mType;
    }

    /**
     * mType and payTypeFlag are independent, and setting one never changes the other.
     */
    public void setType(int type) {
        mType = type;
    }

    public void setParam(JSONObject paramJson) {
        mParam = paramJson;
    }

    public JSONObject getParam() {
        return mParam;
    }

    /**
     * Example: after enableGashPay and enableWebPay, payTypeFlag is 256 | 512 = 768. 768 & 256 is
     * 256, so this returns true. 768 & 2048 is 0, so isMycardPayEnabled returns false.
     */
    public boolean isGashPayEnabled() {
        return (this.payTypeFlag & GASH_PAY) > 0;
    }

    public void enableGashPay() {
        this.payTypeFlag |= GASH_PAY;
    }

    public boolean isMycardPayEnabled() {
        return (this.payTypeFlag & MYCARD_PAY) > 0;
    }

    public void enableMycardPay() {
        this.payTypeFlag |= MYCARD_PAY;
    }

    public boolean isWebPayEnabled() {
        return (this.payTypeFlag & WEB_PAY) > 0;
    }

    public void enableWebPay() {
        this.payTypeFlag |= WEB_PAY;
    }

    public boolean isSamsungPayEnabled() {
        return (this.payTypeFlag & SAMSUNG_PAY) > 0;
    }

    public void enableSamsungPay() {
        this.payTypeFlag |= SAMSUNG_PAY;
    }
}
