/*
 * Writes values into reply maps and serializes a map to JSON text with a lazily built default
 * Gson.
 */
package xd.sdk;

import com.google.gson.Gson;

import java.util.Map;

import xd.sdk.MapConst.OutputKey;

public class MapOutput {

    private static Gson gson;

    private static Gson GetGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public static void AddData(Map map, OutputKey key, Object value) {
        AddData(map, key.toString(), value);
    }

    public static void AddData(Map map, String key, Object value) {
        map.put(key, value);
    }

    /**
     * A null map yields an empty string rather than the JSON literal null.
     */
    public static String GetText(Map map) {
        if (map != null)
            return GetGson().toJson(map, Map.class);
        return "";
    }

}
