/*
 * Keeps a static registry from pay type codes to BasePayStrategy subclasses. put fills it by class
 * name, and getPayStrategy uses it to build a strategy instance.
 */
package com.netease.npsdk.pay;

import android.app.Activity;

import com.netease.npsdk.utils.LogHelper;

import java.util.HashMap;
import java.util.Map;

public class DependencyManager {

	private final static Map<Integer, Class> payMap = new HashMap<Integer, Class>();

	/**
	 * Returns null for a null activity or for a type that has not been registered.
	 */
	public final static BasePayStrategy getPayStrategy(Activity activity,int payType, NPPayListener listener) {
		if (activity == null) {
			return null;
		}
		Class payClass = payMap.get(payType);
		if (payClass == null || !BasePayStrategy.class.isAssignableFrom(payClass)) {
			LogHelper.e(payClass + " is null or it is not a subclass of BasePayStrategy..");
			return null;
		} else {
			return BasePayStrategy.createStrategy(activity, payType,payClass,listener);
		}
	}

	/**
	 * Unknown class names and classes that do not extend BasePayStrategy are dropped silently, and
	 * a repeated type replaces the earlier class.
	 */
	public final static void put(Integer type, String className) {
		try {
			Class pay = Class.forName(className);
			if (pay != null && BasePayStrategy.class.isAssignableFrom(pay)) {
				payMap.put(type, pay);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public final static void remove(Integer type) {
		if (type != null) {
			payMap.remove(type);
		}
	}
}
