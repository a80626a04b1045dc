/*
 * An extension call taking a key and a raw Map and returning a string.
 */
package com.netease.nusdk.base;

import android.content.Context;

import java.util.Map;

public interface IExpand {
    String expand(Context context, String key, Map map);
}
