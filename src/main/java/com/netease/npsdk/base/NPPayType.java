/*
 * Integer codes for payment channels: the PAY_TYPE_ values, plus a SMART2_ group numbered 1001 to
 * 1003.
 */
package com.netease.npsdk.base;

public class NPPayType {

    public static final int PAY_TYPE_ALI = 2;
    public static final int PAY_TYPE_WX = 5;
    public static final int PAY_TYPE_GOOGLE = 12;
    public static final int PAY_TYPE_GASH = 14;
    public static final int PAY_TYPE_MYCARD = 15;
    public static final int PAY_TYPE_SAMSUMG = 16;
    public static final int PAY_TYPE_CODAPAY = 2000;

    //支付宝支付类型
    public static final int SMART2_ALIPAY = 1001;
    //微信支付类型
    public static final int SMART2_WXPAY = 1002;
    //银联支付类型
    public static final int SMART2_UNIPAY = 1003;

}
