/*
 * Character tests on strings.
 */
package com.netease.npsdk.utils;

public class StringUtils {

	/** True for a non-empty string of letters only. */
	public static boolean isAlpha(String s) {
		if (s == null || s.length() == 0)
			return false;
		for (int i = 0; i < s.length(); i++) {
			// Character.isLetter accepts letters of any script, so "é" and Chinese characters
			// pass, while digits and spaces fail.
			if (!Character.isLetter(s.charAt(i)))
				return false;
		}
		return true;
	}
}
