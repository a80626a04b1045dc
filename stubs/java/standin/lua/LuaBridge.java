/*
 * Stand-in for the Lua engine's Java bridge, the class that NELuaAdaper loads by reflection under the name
 * LogStrings.bridgeClassName (its methods: releaseMethodName, callMethodName). The Lua game can't be had: this
 * is not Lua, only the two static methods the adapter calls. Each call is printed and kept in calls, in order,
 * as "call <handle> <string>" or "release <handle>", for the host or a test to read.
 */
package standin.lua;

import java.util.ArrayList;
import java.util.List;

public final class LuaBridge {
    public static final List<String> calls = new ArrayList<String>();

    private LuaBridge() {
    }

    public static void releaseLuaFunction(int handle) {
        record("release " + handle);
    }

    public static void callLuaFunctionWithString(int handle, String value) {
        record("call " + handle + " " + value);
    }

    private static void record(String line) {
        synchronized (calls) {
            calls.add(line);
        }
        System.out.println("LuaBridge " + line);
    }
}
