package xd.unity;

import com.unity3d.player.UnityPlayer;

import xd.tool.Debug;

/**
 * Unity侧发送消息的单一入口.(Java静态方法).<br>
 * 参照 {@link UnityHandle} 的使用.
 */
public class UnityEntry
{
    /**
     * 设置Key对应的UnityHandle的注册状态.<br>
     * 注册之前发送给Unity的消息会先缓存, 注册之后再发送.
     * @param key UnityHandle注册时使用的Key
     * @param registed true 来注册, false 来取消注册.
     */
    public static void SetRegisted(final String key,final boolean registed)
    {
        Debug.Log("SetRegisted From UnityKey="+key + " ,registed="+ registed);
        UnityInteraction.SetRegisted(key, registed);
    }

    /**
     * 接收Unity侧的消息.
     * @param key  都是跟UnityHandle相关.
     * @param taskId 任务id, 回调时原样返回
     * @param params Json格式的参数
     * @param switchThread 为true时在UI线程处理
     */
    public static void Request(final String key, final int taskId, final String params, final boolean switchThread)
    {
        // Runs on the caller's thread; switchThread moves only the processing onto the UI thread,
        // not this log.
        Debug.Log("Recieve From UnityKey="+key +"tid="+taskId + " ,Json="+ params);
        if(switchThread){
            // Depends on UnityPlayer.currentActivity being set when the request arrives.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    UnityInteraction.ProcessRequest(key, taskId, params);
                }
            });
        } else {
            UnityInteraction.ProcessRequest(key, taskId, params);
        }
    }
}
