/*
 * Every lookup goes through getIdentifier with the context's own package name, so names resolve in
 * whichever app hosts this code. getString and getDrawable then load the value, mapping any load
 * failure to the same result as a missing name.
 */
package com.netease.npsdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Resources looked up by name: getIdentifier(name, type, package). An unknown name gives 0 for the
 * ids, "" for getString and null for getDrawable; nothing throws.
 */
public class ResourceUtils {

	private static int getIdentifier(Context context, String name, String type) {
		if (context == null || name == null)
			return 0;
		try {
			// A null context or name returns 0 before any lookup. Resources exist only in
			// context.getPackageName().
			return context.getResources().getIdentifier(name, type, context.getPackageName());
		} catch (Throwable e) {
			return 0;
		}
	}

	public static int getResourceId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getArrayId(Context context, String name) {
		return getIdentifier(context, name, "array");
	}

	public static int getThemeId(Context context, String name) {
		// Themes are stored under the style resource type, so a theme name is looked up as a
		// style.
		return getIdentifier(context, name, "style");
	}

	public static int getColorId(Context context, String name) {
		return getIdentifier(context, name, "color");
	}

	public static String getString(Context context, String name) {
		int id = getIdentifier(context, name, "string");
		// 0 means not found, so this returns "" without touching Resources.
		if (id == 0)
			return "";
		try {
			return context.getResources().getString(id);
		} catch (Throwable e) {
			return "";
		}
	}

	public static Drawable getDrawable(Context context, String name) {
		int id = getDrawableId(context, name);
		if (id == 0)
			return null;
		try {
			// The single-argument getDrawable is used on every API level. A load failure gives
			// null, like a missing name.
			return context.getResources().getDrawable(id);
		} catch (Throwable e) {
			return null;
		}
	}
}
