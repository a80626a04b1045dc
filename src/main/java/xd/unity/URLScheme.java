/*
 * Passes incoming VIEW intents to Unity and opens URIs for Unity. Regist listens for activity
 * creation, which reads the launch intent, and for new intents; both go through Handle. Handle
 * only forwards ACTION_VIEW intents, converted by UrlToMap, with task id -1 because no Unity
 * request started them. ProcessRequest starts an ACTION_VIEW activity for the given "uri" and
 * sends no reply. Webview also uses UrlToMap to report scheme URLs.
 */
package xd.unity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import xd.app.GlobalManager;
import xd.app.XDEvent;
import xd.event.EventDelegate;
import xd.event.EventManager;
import xd.sdk.MapInput;
import xd.sdk.MapOutput;
import xd.tool.Debug;

/**
 * 在Activity创建和收到新Intent时处理URLScheme, 并回调给C#一侧.<br>
 * 处理逻辑在{@link UnityHandle} 中说明.<br>
 * 该类也用于打开外部URLScheme.<br>
 * 回调中包含Key为query的Query参数集合, Value为<br>
 * Dictionery&lt;Key,Value &gt;键值对类型. 如果调用为
 * <pre>adb shell am start -d "example://app.example/path/text2/text3/321321?a=1&b=34&c=asdsad"</pre><br>
 *
 * 则query包含a=1,b=34,c=asdsad三组键值.
 *
 */
public class URLScheme extends UnityHandle
{

    @Override
    public void Regist(EventManager<XDEvent> ev) {
        ev.RegistEvent(XDEvent.ActivityCreate, new EventDelegate() {
            @Override
            public void OnEvent(Object[] args) {
                // For ActivityCreate, the activity is the first event argument.
                Activity act = (Activity)args[0];
                Debug.Log("URLScheme onCreate=" + act.getIntent());
                Handle(act.getIntent());
            }
        });
        ev.RegistEvent(XDEvent.ActivityNewIntent, new EventDelegate() {
            @Override
            public void OnEvent(Object[] args) {
                // For ActivityNewIntent, the intent is the second event argument.
                Intent intent = (Intent) args[1];
                Handle(intent);
            }
        });
    }

    @Override
    public void ProcessRequest(int taskId, Map params) {
        String uri = (String)MapInput.GetData(params, "uri");
        // A missing or empty uri returns without starting anything or answering Unity.
        if(TextUtils.isEmpty(uri))return;
        Intent intent=new Intent(Intent.ACTION_VIEW);
        Uri data=Uri.parse(uri);
        intent.setData(data);
        GlobalManager.GetActivity().startActivity(intent);
    }

    protected void Handle(Intent intent)
    {
        String action = intent.getAction();
        Debug.Log("Handle Intent="+ intent);
        if(Intent.ACTION_VIEW.equals(action)){
            Uri uri = intent.getData();
            Debug.Log("uri="+uri);
            SendToUnity(-1, UrlToMap(uri));
        }
    }

    /**
     * Uri转Map
     */
    public static Map UrlToMap(Uri uri) {
        String scheme = uri.getScheme();
        String path = uri.getPath();
        //根路径 从这里获取 例如:example://hahahaha/这里的hahahaha
        String host = uri.getHost();
        //port
        int port = uri.getPort();
        Map rs = new HashMap();
        MapOutput.AddData(rs, "source", uri.toString());
        MapOutput.AddData(rs, "scheme", scheme);
        MapOutput.AddData(rs, "host", host);
        MapOutput.AddData(rs, "port", port);
        MapOutput.AddData(rs, "path", path);
        Map proc = new HashMap();
        // When a name repeats, getQueryParameter returns only its first value, so later values are
        // not included.
        Set<String> set = uri.getQueryParameterNames();
        for (String name : set) {
            Debug.Log(name + "  " + uri.getQueryParameter(name));
            MapOutput.AddData(proc, name, uri.getQueryParameter(name));
        }
        // Query pairs are nested as their own map under "query", not merged into the top level.
        MapOutput.AddData(rs, "query", proc);
        return rs;
    }

    @Override
    public String GetReceiver() {
        return "URLScheme";
    }
}
