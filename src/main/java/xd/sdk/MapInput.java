/*
 * Turns incoming JSON text into a Map and reads values from such maps by key. Parse uses one Gson
 * instance, built lazily with a custom adapter for Map<String, Object>, and the getters return the
 * stored object cast to whatever type the caller expects.
 */
package xd.sdk;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import xd.sdk.MapConst.InputKey;
import xd.tool.Debug;

public class MapInput {

    private static Gson gson;

    /**
     * The instance is built on first use with no locking, and every later call reuses it.
     */
    private static Gson GetGson() {
        if (gson == null) {
            gson = new GsonBuilder().registerTypeAdapter(new TypeToken<Map<String, Object>>() {
            }.getType(), new xd.sdk.GsonTypeAdapter()).create();
        }
        return gson;
    }

    /**
     * Returns null for null or empty text, so callers must check the result before reading keys;
     * malformed text makes Gson throw.
     */
    public static Map Parse(String json) {

        Map result_map = null;
        if (!TextUtils.isEmpty(json)) {

            Debug.Log("Read JSON Parse:" + json);
            result_map = GetGson().fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
        }

        return result_map;
    }

    /**
     * The cast to T is unchecked here, so a wrong type fails at the caller's assignment with
     * ClassCastException.
     */
    public static <T> T GetData(Map map, InputKey key) {
        return (T) GetData(map, key.toString());
    }

    public static <T> T GetData(Map map, String key) {
        // A missing key and a key mapped to null both return null.
        if (map.containsKey(key)) {
            return (T) map.get(key);
        }
        return null;
    }

    public static boolean HasKey(Map map, InputKey key) {
        return HasKey(map, key.toString());
    }

    public static boolean HasKey(Map map, String key) {
        return map.containsKey(key);
    }
}
