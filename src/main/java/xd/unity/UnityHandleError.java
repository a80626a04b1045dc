/*
 * Sends an error reply straight to Unity, with no handle instance and no queueing, for keys that
 * have no registered handler.
 */
package xd.unity;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import xd.sdk.MapOutput;

public class UnityHandleError {
    public static void SendToUnity(String handle, int taskId, String error){
        Map map = new HashMap();
        map.put("receiver", handle);
        map.put("task_id", taskId);
        map.put("error", error);
        UnityPlayer.UnitySendMessage("XDUnityHandle", "OnResponse", MapOutput.GetText(map));
    }
}
