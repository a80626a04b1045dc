/*
 * Static helpers built on the application context from IUtils: a data directory, per-slot SIM
 * queries, logging, a shared Random, quiet closing and an in-place XOR decode. The SIM queries try
 * a hidden slot-taking TelephonyManager method by reflection and fall back to the public
 * single-SIM API for slot 0.
 */
package com.netease.npsdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.Closeable;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Random;

/**
 * Android helpers of the SIM and storage code: the application context, the SDK data directory,
 * SIM state, IMSI and PLMN per card.
 */
public class AndroidUtils {

	private static final String TAG = "AndroidUtils";

	private static Random random;

	public static void log(String msg) {
		LogHelper.log(TAG, msg);
	}

	public static void log(String msg, int value) {
		LogHelper.log(TAG, msg + value);
	}

	public static void log(int value) {
		LogHelper.log(TAG, String.valueOf(value));
	}

	public static void log(Throwable t) {
		LogHelper.log(t);
	}

	public static Context getApplicationContext() {
		return IUtils.getContext();
	}

	/** A private directory of the app for SDK data files, created on demand. */
	public static File getApaymentDataPath() {
		Context context = getApplicationContext();
		// With no context the directory goes under the JVM temp dir; getDir already creates the
		// app directory, so mkdirs matters mainly for the fallback.
		File dir = context == null ? new File(System.getProperty("java.io.tmpdir"), "apayment")
				: context.getDir("apayment", Context.MODE_PRIVATE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	private static TelephonyManager getTelephonyManager() {
		Context context = getApplicationContext();
		return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	// 调用按卡槽取值的隐藏方法 (如 getSimState(int)), 失败时对卡 0 使用公开方法
	private static Object callBySlot(TelephonyManager tm, String name, int card) {
		try {
			// Catching Throwable covers a missing method, access failures and exceptions thrown
			// inside the call, all giving null.
			Method m = TelephonyManager.class.getMethod(name, int.class);
			return m.invoke(tm, card);
		} catch (Throwable e) {
			return null;
		}
	}

	public static int getSimState(int card) {
		try {
			TelephonyManager tm = getTelephonyManager();
			if (tm == null)
				return TelephonyManager.SIM_STATE_UNKNOWN;
			Object v = callBySlot(tm, "getSimState", card);
			if (v instanceof Integer)
				return (Integer) v;
			// When the slot method is unusable, slot 0 uses the public state and any other slot
			// reports ABSENT, e.g. card 1 gives SIM_STATE_ABSENT.
			return card == 0 ? tm.getSimState() : TelephonyManager.SIM_STATE_ABSENT;
		} catch (Throwable e) {
			return TelephonyManager.SIM_STATE_UNKNOWN;
		}
	}

	public static String getIMSI(int card) {
		try {
			TelephonyManager tm = getTelephonyManager();
			if (tm == null)
				return null;
			// Only slot 0 is answered; a missing phone-state permission throws SecurityException,
			// which the catch below turns into null.
			return card == 0 ? tm.getSubscriberId() : null;
		} catch (Throwable e) {
			return null;
		}
	}

	public static String getPLMN(int card) {
		try {
			TelephonyManager tm = getTelephonyManager();
			if (tm == null)
				return null;
			return card == 0 ? tm.getSimOperator() : null;
		} catch (Throwable e) {
			return null;
		}
	}

	public static void closeSilently(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Synchronized so that concurrent first calls still create one shared Random.
	 */
	public static synchronized Random getRandom() {
		if (random == null) {
			random = new Random();
		}
		return random;
	}

	/** Reverses, in place, the per-byte XOR of ByteArrayHelper (key 7) over the first len bytes. */
	public static void decodeBuffer(byte[] buf, int len) {
		if (buf == null)
			return;
		for (int i = 0; i < len && i < buf.length; i++) {
			// The key grows with the index: byte 0 is XORed with 7, byte 1 with 8, and byte 249
			// with 0, because (7 + 249) & 0xff wraps. XOR is its own inverse, so running this
			// twice restores the input.
			buf[i] = (byte) (buf[i] ^ ((7 + i) & 0xff));
		}
	}
}
