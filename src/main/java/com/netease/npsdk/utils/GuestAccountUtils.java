/*
 * Reads and writes a single string in the guest-account preferences file. A null context reads as
 * "" and makes saving do nothing.
 */
package com.netease.npsdk.utils;

import android.content.Context;

/** The guest account token, "uid,session", kept in the SDK's private preferences. */
public class GuestAccountUtils {

	private static final String PREFS = "np_guest_account";
	private static final String KEY = "guest_token";

	public static String readGuestToken(Context context) {
		if (context == null)
			return "";
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
	}

	public static void saveGuestToken(Context context, String token) {
		if (context == null)
			return;
		// apply persists asynchronously. Passing null as the token removes the key, which then
		// reads back as "".
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, token).apply();
	}
}
