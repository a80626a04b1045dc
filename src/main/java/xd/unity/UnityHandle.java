/*
 * Base class for handlers that answer Unity. Each subclass supplies its key, request handling and
 * lifecycle hooks. Outgoing messages are wrapped with "receiver" and "task_id" plus "result" or
 * "error", turned into JSON, and sent to the Unity object "XDUnityHandle" via "OnResponse". Until
 * Unity marks the key registered through SetRegisted, messages wait in list_map. A single callback
 * handed to GlobalManager.RunTask, guarded by a condition that reads registed, sends them all.
 */
package xd.unity;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xd.app.GlobalManager;
import xd.app.XDEvent;
import xd.event.EventCondition;
import xd.event.EventDelegate;
import xd.event.EventManager;
import xd.sdk.MapOutput;
import xd.tool.Debug;

/**
 * 所有和Unity交互的类都继承自父类UnityHandle.<br>
 * 通过{@link #Regist(EventManager)}里边的ev参数,
 * 可以在这个方法中注册不同的生命周期消息.<br>
 * 参照{@link xd.unity.Signature}中的ProcessRequest方法.<br>
 *
 */
abstract public class UnityHandle
{

    /**
     * This flag is set through UnityInteraction.SetRegisted when Unity announces or withdraws its
     * receiver.
     */
    private boolean registed;
    /**
     * Holds messages waiting for registration in the order they were posted; SendToUnityAll
     * empties it.
     */
    private List<Map> list_map = new ArrayList<>(5);
    /**
     * True while a flush task is scheduled, so queued messages share that one pending flush task.
     */
    private boolean in_task = false;

    /**
     * 向Unity回调消息.<br>
     * 如果还没有注册, 消息会先缓存, 注册之后再统一发送.<br>
     * 接受Map参数, 转成Json之后发送给Unity.
     */
    protected void SendToUnity(int taskId, Map params)
    {
        Debug.Log("SendToUnity HandleKey="+ GetReceiver() + " ,registed="+registed);
        // For example, taskId 7 with {result:"AB"} from Signature becomes {receiver:"Signature",
        // task_id:7, result:{result:"AB"}}.
        Map map = TransMap(taskId, params);
        PostMap(map);
    }

    /**
     * 已注册时直接发送, 否则压入消息队列等待注册后发送.
     */
    protected void PostMap(Map map)
    {
        if(registed){
            SendToUnityInter(map);
        }else{
            list_map.add(map);
            // Only the first queued message schedules a flush; later ones are added to the same
            // list.
            if(!in_task){
                GlobalManager.RunTask(new EventDelegate() {
                    @Override
                    public void OnEvent(Object[] args) {
                        SendToUnityAll();
                        // The flag is cleared after the flush, so a later unregistered post
                        // schedules a new one.
                        in_task = false;
                    }
                }, null, new EventCondition() {
                    @Override
                    public boolean Condition() {
                        return registed;
                    }
                }, 1000);
                in_task = true;
            }
        }
    }

    /**
     * Error messages carry "error" instead of "result" but are queued the same way.
     */
    protected void SendToUnityError(int taskId, String error){
        Map map = new HashMap();
        map.put("receiver", GetReceiver());
        map.put("task_id", taskId);
        map.put("error", error);
        PostMap(map);
    }

    private void SendToUnityAll(){
        for (Map map : list_map) {
            SendToUnityInter(map);
        }
        list_map.clear();
    }

    private Map TransMap(int taskId, Map map)
    {
        Map rs = new HashMap();
        rs.put("receiver", GetReceiver());
        rs.put("task_id", taskId);
        // When params is null, the message has no "result" key.
        if (null != map){
            rs.put("result", map);
        }
        return rs;
    }

    private void SendToUnityInter(Map map)
    {
        String text = MapOutput.GetText(map);
        Debug.Log("SendToUnity callbackKey="+ GetReceiver()+ " Json="+text);
        // All handlers share this one Unity target; the "receiver" field tells the handlers apart.
        UnityPlayer.UnitySendMessage("XDUnityHandle", "OnResponse", text);
    }

    public void SetRegisted(boolean b){
        registed = b;
    }

    /**
     * 名称约定为 Receiver, 实际还是Key.
     */
    abstract public String GetReceiver();

    /**
     * params is the JSON request from Unity, already parsed by MapInput.Parse.
     */
    abstract public void ProcessRequest(int taskId, Map params);

    abstract public void Regist(EventManager<XDEvent> ev);
}
