/*
 * A static key-to-handle registry that routes Unity requests. ProcessRequest parses the JSON and
 * calls the matching handle; an unknown key gets an immediate "NotArriviable" error with the task
 * id. SetRegisted ignores unknown keys. GetHandles casts without a check, so a wrong type fails
 * where the caller assigns it.
 */
package xd.unity;

import java.util.HashMap;

import xd.sdk.MapInput;
import xd.tool.Debug;

/**
 * 保存所有注册的UnityHandle, 并分发Unity侧的请求.
 */
public class UnityInteraction {

    private static HashMap<String, UnityHandle> map = new HashMap<String, UnityHandle>();

    public static void Regist(String key, UnityHandle handle){
        // Registering the same key again replaces the earlier handle.
        map.put(key, handle);
    }

    public static void ProcessRequest(String key, int pid, String str){
        UnityHandle handle = map.get(key);
        if (null == handle){
            Debug.Log("");
            UnityHandleError.SendToUnity(key, pid, "NotArriviable");
            return;
        }
        handle.ProcessRequest(pid, MapInput.Parse(str));
    }

    public static void SetRegisted(String key, boolean registed){
        UnityHandle handle = map.get(key);
        Debug.Log("SetRegisted HandleKey="+ key+" ,Handle="+handle);
        if (null == handle){
            return;
        }
        handle.SetRegisted(registed);
    }

    public static <T> T GetHandles(String key){
        return (T)map.get(key);
    }

}
