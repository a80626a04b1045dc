/*
 * Process-wide, mutable Alipay settings held as statics; every field starts empty until it is
 * assigned.
 */
package com.netease.npsdk.pay.channel;

/** Alipay configuration; the server fills it (GET_PAY_INFO). */
public class APfg {

	public static String PARTNER = "";
	public static String SELLER = "";
	public static String RSA_PRIVATE = "";
	public static String RSA_PUBLIC = "";
	public static String NOTIFY_URL = "";
}
