/*
 * Writes debug and error messages to the Android log under one shared, mutable tag.
 */
package xd.tool;

import android.util.Log;

public class Debug {
    public static String Tag_Unity= "XDAndroid";
    public static void Log(String message){
        Log.d(Tag_Unity, message);
    }

    public static void LogError(String message){
        Log.e(Tag_Unity, message);
    }
}
