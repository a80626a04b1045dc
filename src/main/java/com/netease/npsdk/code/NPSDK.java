/*
 * Declares two native byte-array transforms, encode and decode, whose bodies live outside Java.
 */
package com.netease.npsdk.code;

public class NPSDK {

	    public native static byte[] NPEncode(byte[] src);
	    public native static byte[] NPDecode(byte[] src);
}
