/*
 * Static Base64 helpers: URL-safe encoding without padding, and a lenient decoder that accepts
 * either alphabet.
 */
package com.netease.npsdk.pay.channel.webpay;

/** The two Base64 calls of the web pay parameters (commons-codec names) over java.util.Base64. */
public class Base64 {

	/** URL-safe alphabet, no padding. */
	public static String encodeBase64URLSafeString(byte[] data) {
		return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(data);
	}

	/** Accepts the standard and the URL-safe alphabet, with or without padding. */
	public static byte[] decodeBase64(String s) {
		if (s == null)
			return null;
		// Mapping '-' and '_' back to '+' and '/' turns URL-safe input into the standard alphabet;
		// the MIME decoder then skips line breaks and other characters outside it, and missing
		// padding is tolerated.
		String t = s.trim().replace('-', '+').replace('_', '/');
		return java.util.Base64.getMimeDecoder().decode(t);
	}
}
