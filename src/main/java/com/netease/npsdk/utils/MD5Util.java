/*
 * Hashes a string to its MD5 digest, written as 32 lower-case hex characters.
 */
package com.netease.npsdk.utils;

import java.security.MessageDigest;

public class MD5Util {

	/** Lower-case hex MD5 of the UTF-8 bytes; "" for null. */
	public static String MD5(String s) {
		if (s == null)
			return "";
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Two digits per byte, high nibble first. Masking drops the sign, so byte -1 gives
				// "ff".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
