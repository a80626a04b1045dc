/*
 * Computes the id once per process and caches it in a static field. The synchronized getter keeps
 * two threads from creating different fallback UUIDs at the same time.
 */
package com.netease.npsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * A stable device id: ANDROID_ID when the system gives one, otherwise a random UUID kept in the
 * SDK's preferences.
 */
public class GetDeviceId {

	private static final String PREFS = "np_device";
	private static final String KEY = "device_id";

	private static String deviceId;

	public static synchronized String getDeviceId() {
		if (deviceId != null)
			return deviceId;
		Context context = IUtils.getContext();
		// Returns "" without caching, so a later call, once a context exists, still computes and
		// stores the real id.
		if (context == null)
			return "";
		String id = null;
		try {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Throwable e) {
			LogHelper.log(e);
		}
		if (id == null || id.length() == 0) {
			SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			id = sp.getString(KEY, null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				// apply writes asynchronously; within this process the static cache serves later
				// reads regardless.
				sp.edit().putString(KEY, id).apply();
			}
		}
		deviceId = id;
		return deviceId;
	}
}
