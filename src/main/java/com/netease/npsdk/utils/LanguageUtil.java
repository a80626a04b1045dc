/*
 * Picks the Locale the SDK shows text in, preferring the configured NPConst.LANG over the device
 * setting.
 */
package com.netease.npsdk.utils;

import android.content.Context;
import android.os.Build;

import com.netease.npsdk.base.NPConst;

import java.util.Locale;

public class LanguageUtil {

	/** The SDK language: NPConst.LANG ("lang-COUNTRY") when set, else the system's primary locale. */
	public static Locale getLanguage(Context context) {
		String lang = NPConst.LANG;
		if (lang != null && lang.length() > 0) {
			// Splits once on - or _, so "zh-CN" gives Locale("zh", "CN") and "en" gives
			// Locale("en").
			String[] parts = lang.split("[-_]", 2);
			return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
		}
		if (context == null)
			return Locale.getDefault();
		// API 24 replaced the single locale field with a locale list; index 0 is the user's first
		// choice.
		if (Build.VERSION.SDK_INT >= 24)
			return context.getResources().getConfiguration().getLocales().get(0);
		return context.getResources().getConfiguration().locale;
	}
}
