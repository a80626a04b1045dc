/*
 * Looks string resources up by name at run time rather than through generated R fields.
 */
package com.welsalix.tool.utils;

import android.content.Context;

/**
 * Reads the app's resources by name, e.g. the per-game share keys (wx_app_id, qq_app_id, ...).
 */
public class ResourceUtils {

    /** The string resource of that name in the app's package, or null when there is none. */
    public static String getString(Context context, String name) {
        // getIdentifier returns 0 when this package has no string resource of that name; 0 is
        // never a valid id.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
