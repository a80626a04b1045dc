/*
 * Opens and closes an in-app web view for Unity and reports its events back. ProcessRequest
 * dispatches on "event" ("show" or "close") and then replies "success". Show applies the display
 * options and remembers the URL scheme. When XDCustormWebviewInterface passes a URL to ProcessUrl
 * and its scheme matches, the view tagged "Scheme" is destroyed and Unity gets the
 * URLScheme.UrlToMap fields plus event "scheme". ProcessClose reports a closed view's tag. Both of
 * these unsolicited messages use task id -1.
 */
package xd.unity;

import android.app.Activity;
import android.net.Uri;

import com.welsalix.tool.WelsalixTool;
import com.welsalix.tool.web.BolrendWebView;
import com.welsalix.tool.web.CustormWebviewInterface;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import xd.app.XDEvent;
import xd.event.EventManager;
import xd.sdk.MapInput;
import xd.sdk.MapOutput;
import xd.tool.Debug;

public class Webview extends UnityHandle {

    /**
     * Set by the latest Show; ProcessUrl compares incoming URL schemes against it.
     */
    private String scheme;

    @Override
    public String GetReceiver() {
        return "Webview";
    }

    @Override
    public void Regist(EventManager<XDEvent> ev) {

    }

    @Override
    public void ProcessRequest(int taskId, Map params)
    {
        String event = (String) MapInput.GetData(params, "event");
        switch (event){
            case "show":
                Show(params);
                break;
            case "close":
                Close(params);
                break;
        }
        // The success reply is sent after either branch and also for any other event value.
        Map map = new HashMap();
        map.put("result", "success");
        SendToUnity(taskId, map);
    }

    public void Show(Map params) {
        Activity activity = UnityPlayer.currentActivity;
        WelsalixTool.BuilderWebView builder = new WelsalixTool.BuilderWebView(activity);
        // title_enable and back_enable are integers, where only 1 enables the option.
        int title_enable = (int) MapInput.GetData(params, "title_enable");//title是否显示
        int back_enable = (int) MapInput.GetData(params, "back_enable");//visible or gone
        String nav_color = (String) MapInput.GetData(params, "nav_color");
        String linkstyle = (String) MapInput.GetData(params, "link_style");
        String url = (String) MapInput.GetData(params, "url");
        scheme = (String) MapInput.GetData(params, "scheme");
        // link_style must exactly match a LinkStyle constant name; otherwise valueOf throws
        // IllegalArgumentException.
        WelsalixTool.LinkStyle style = WelsalixTool.LinkStyle.valueOf(linkstyle);
        builder.setTitleEnable(title_enable == 1);
        builder.setBackEnable(back_enable == 1);
        builder.setLinkStyle(style);
        builder.setNavigationColor(nav_color);
        CustormWebviewInterface inter = new XDCustormWebviewInterface();
        WelsalixTool webview = builder.create();
        webview.show(url, inter);
    }

    public boolean ProcessUrl(Uri uri){
        Debug.Log("ProcessUrl:" +uri.getScheme()+"  Scheme= "+scheme);
        // The scheme match is exact and case-sensitive.
        if(uri.getScheme().equals(scheme)){
            BolrendWebView.DestroyInstance("Scheme");
            Map proc = URLScheme.UrlToMap(uri);
            MapOutput.AddData(proc, "event", "scheme");
            SendToUnity(-1, proc);
            // Returning true tells the web view interface that this URL was consumed.
            return true;
        }
        return false;
    }

    public void ProcessClose(String tag){
        Map proc = new HashMap();
        MapOutput.AddData(proc, "event", "close");
        MapOutput.AddData(proc, "tag", tag);
        SendToUnity(-1, proc);
    }

    public void Close(Map params){
        Map param = (Map) MapInput.GetData(params, "param");
        // The tag is read from the nested "param" map, not from the top level.
        BolrendWebView.DestroyInstance((String) MapInput.GetData(param, "tag"));
    }

}
