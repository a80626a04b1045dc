/*
 * Looks up the SMS service center address for the SIM in a given slot, trying several sources in a
 * fixed order and caching whatever it finds. getScaddr first asks ScaddrReader for a stored entry
 * keyed by the card's IMSI, then reads a one-shot file named from the IMSI, then calls
 * getScAddress on the com.mediatek TelephonyManagerEx class by reflection, and finally calls
 * getSmsc on the object TelephonyManager.getITelephony returns. Each fresh hit is saved back
 * through ScaddrReader with its source code, and the static type field records which source
 * answered. Each lookup swallows its own errors and returns null, so the chain just moves on to
 * the next source.
 */
package com.netease.npsdk.utils;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ScaddrHelper {
	
    public static final String SCA_FILE_SUFFIX = ".s";
    /**
     * Holds the ScaddrReader SCADDR_FROM_* code of the latest answer; it is set here on a fresh
     * hit and by ScaddrReader.getScaddr on any matched IMSI, and left as it was when nothing is
     * found.
     */
    public static int type;

	
    /**
     * Generic reflective call: finds a method declared directly on clazz, forces access, and
     * invokes it with values; any failure, including an exception thrown by the target, comes back
     * as null, which callers treat as "not available".
     */
    private static Object getScAddress(String methodName, Class[] params, Object[] values, Class clazz, Object obj)
			{
		if (clazz != null || obj != null) {
			try {
				Method method = clazz.getDeclaredMethod(methodName, params);
				method.setAccessible(true);
				Object result = new Object();

				// With no instance, the class object is passed as receiver; Method.invoke ignores
				// the receiver for static methods.
				if (null == obj) {
					result = method.invoke(clazz, values);
				} else {
					result = method.invoke(obj, values);
				}

				return result;

			} catch (Throwable e) {
				return null;
			}
		} else {
			return null;
		}
    }
    
	private static String MTKGetSimScById(Context context, int simcardIndex){
		
    	// The second jar path is only tried when the first does not exist.
    	File fs = new File("/system/framework/mediatek-framework.jar");
    	
    	if (!fs.exists()) {
    		fs = new File("/system/framework/com.mediatek.framework.jar");
    	}
    	
		if (fs.exists()) {
			try{
				ClassLoader localClassLoader = Thread.currentThread().getContextClassLoader();
				
				// Loads the jar at runtime, using the app's files directory for optimized output
				// and the thread's context loader as parent.
				@SuppressWarnings("deprecation")
				DexClassLoader dexLoader = new DexClassLoader(fs.toString(),
						context.getFilesDir().getAbsolutePath(), null, localClassLoader);
				
				Class TelephonyManagerEx = dexLoader.loadClass("com.mediatek.telephony.TelephonyManagerEx");
				
				Constructor clazzConstructor = TelephonyManagerEx.getConstructor(Context.class);
				
				Object obj = clazzConstructor.newInstance(new Object[] { context });
				
				Class[] paramList = new Class[] {
					Integer.TYPE
				};
				Object[] args = new Object[] { simcardIndex };
				String result = (String) getScAddress("getScAddress", paramList, args, TelephonyManagerEx, obj);
				// A null result falls through to the Class.forName attempt below instead of
				// returning.
				if (result != null) {
					return result;
				}
			} catch(Throwable th){
				// fall back to the class from the default class loader
			}
		}
		
		// Second attempt through the default class loader, reached when neither jar exists, the
		// jar route threw, or it returned null.
		try{
			Class TelephonyManagerEx = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
			Constructor clazzConstructor = TelephonyManagerEx.getConstructor(Context.class);
			Object obj = clazzConstructor.newInstance(new Object[] { context });
			String methodName = "getScAddress";
			Class[] paramList = new Class[] {
				Integer.TYPE
			};
			Object[] args = new Object[] { simcardIndex };
			return (String) getScAddress(methodName, paramList, args, TelephonyManagerEx, obj);
		} catch(Throwable e){
			return null;
		}

}
    
    
    /**
     * Builds a TelephonyManager through its (Context, int) constructor so the card index selects
     * the slot, then calls getSmsc with no arguments on the object getITelephony returns.
     */
    private static String STGetSimScById(Context context, int cardIndex){
        try {
            Class<?> c = Class.forName("android.telephony.TelephonyManager");
            Method method = c.getDeclaredMethod("getITelephony");
            Class[] paramTypes = new Class[2];
            paramTypes[0] = Context.class;
            paramTypes[1] = int.class;
            Constructor<?> ctor = c.getConstructor(paramTypes);
            Object[] paramValues = new Object[2];
            paramValues[0] = context;
            paramValues[1] = cardIndex;
            Object telephonyService = ctor.newInstance(paramValues);
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            Object getITelephonyFromTelephonyManager = method.invoke(telephonyService);
            // getDeclaredMethod only sees methods declared on that runtime class itself, not
            // inherited ones.
            method = getITelephonyFromTelephonyManager.getClass().getDeclaredMethod("getSmsc");
            method.setAccessible(true);
            return (String) method.invoke(getITelephonyFromTelephonyManager);

        } catch (Throwable e) {
            return null;
        }

    }
    
    
    /**
     * Reads the address from a file named after the IMSI plus SCA_FILE_SUFFIX in the payment data
     * directory; the file is deleted after reading, so each stored value is returned once, and a
     * missing file gives null.
     */
    private static String HookGetSimScByIdOld(String imsi) {
        try {
        	String scaFile = new String(imsi);
        	AndroidUtils.decodeBuffer(scaFile.getBytes(), scaFile.length());
        	
            File file = new File(AndroidUtils.getApaymentDataPath(), scaFile + SCA_FILE_SUFFIX);
            if (!file.exists()) {
                return null;
            }
            String scaddr = StringHelper.loadFileAsString(file);
            file.delete();
            return scaddr;
        } catch (Throwable e) {
        	AndroidUtils.log(e);
            return null;
        }
    }
    
    private static String HookGetSimScById(String imsi){
    	String scaddr = HookGetSimScByIdOld(imsi);
		return scaddr;
		
	}
    
    public static String getScaddr(Context context, int cardIndex){
    	
    	
    	String imsi = AndroidUtils.getIMSI(cardIndex);
    	// Without an IMSI there is no key for the history, so the lookup stops here.
    	if (imsi == null) {
    		return null;
    	}
    	
    	String scaddr = ScaddrReader.instance().getScaddr(imsi);
    	// An empty string counts as a miss, just like null, at every step below.
    	if (scaddr != null && !scaddr.isEmpty()) {
    		AndroidUtils.log("getScaddr from history");
    		return scaddr;
    	}
    	    	
    	scaddr = HookGetSimScById(imsi);
    	if (scaddr != null && !scaddr.isEmpty()) {
    		ScaddrReader.instance().saveScaddr(imsi, scaddr, ScaddrReader.SCADDR_FROM_HOOK);
    		AndroidUtils.log("getScaddr from HOOK");
    		type = ScaddrReader.SCADDR_FROM_HOOK;
    		return scaddr;
    	}

		// Both device lookups use AndroidUtils' application context rather than the context passed
		// in.
		scaddr = MTKGetSimScById(AndroidUtils.getApplicationContext(), cardIndex);
    			if (scaddr != null && !scaddr.isEmpty()) {
    		ScaddrReader.instance().saveScaddr(imsi, scaddr, ScaddrReader.SCADDR_FROM_MTK);
    		AndroidUtils.log("getScaddr from MTK");
    		type = ScaddrReader.SCADDR_FROM_MTK;
    				return scaddr;
    			}
    	
		scaddr = STGetSimScById(AndroidUtils.getApplicationContext(), cardIndex);
    			if (scaddr != null && !scaddr.isEmpty()) {
    		ScaddrReader.instance().saveScaddr(imsi, scaddr, ScaddrReader.SCADDR_FROM_SP);
    		AndroidUtils.log("getScaddr from SP");
    		type = ScaddrReader.SCADDR_FROM_SP;
    				return scaddr;
    			}
    	    
		return null;
    	
    }
}
