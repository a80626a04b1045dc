/*
 * Caches device facts in static fields that init fills once and the getters read afterwards. Each
 * source is read inside its own try, so one refused source leaves only its own value empty. Before
 * init the getters return "" or 0, except getPackageName, which can fall back to
 * IUtils.getContext(). Model, manufacturer and SDK level are read from Build on every call.
 */
package com.netease.npsdk.base;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.netease.npsdk.utils.IUtils;

/**
 * Device facts sent in the DEVICE_INFO chunk, read once in init(Context). A value the system
 * refuses (permission, no hardware) stays "" or 0.
 */
public class DeviceInfo {

    private static String packageName = "";
    private static String imei = "";
    private static String macAddress = "";
    private static int screenWidth;
    private static int screenHeight;
    private static long memory;

    /**
     * A null context leaves every cached value as it was; calling again overwrites all of them.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        packageName = context.getPackageName();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Throwable is caught, so a SecurityException when the phone permission is missing
            // leaves imei empty.
            String id = tm == null ? null : tm.getDeviceId();
            imei = id == null ? "" : id;
        } catch (Throwable e) {
            imei = "";
        }
        try {
            // Asks through the application context; a null WifiManager or connection info gives
            // "".
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            macAddress = mac == null ? "" : mac;
        } catch (Throwable e) {
            macAddress = "";
        }
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        } catch (Throwable e) {
            screenWidth = 0;
            screenHeight = 0;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            // A null ActivityManager throws here and is caught, giving 0; totalMem counts bytes.
            am.getMemoryInfo(mi);
            memory = mi.totalMem;
        } catch (Throwable e) {
            memory = 0;
        }
    }

    public static String getPackageName() {
        // The empty default starts a look-up. The result is cached only when a context exists;
        // otherwise "" is returned and the look-up runs again on the next call.
        if (packageName.length() == 0 && IUtils.getContext() != null) {
            packageName = IUtils.getContext().getPackageName();
        }
        return packageName;
    }

    public static String getIMEI() {
        return imei;
    }

    public static String getMacAddress() {
        return macAddress;
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static long getMemory() {
        return memory;
    }

    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }
}
