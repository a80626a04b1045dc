/*
 * Forwards the web view's callbacks to the handle registered as "Webview" in UnityInteraction. URL
 * checks return Webview.ProcessUrl's answer, and close notices pass their tag to ProcessClose. The
 * handle is looked up on every call, so it must be registered under that key.
 */
package xd.unity;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import com.welsalix.tool.web.CustormWebviewInterface;

import xd.tool.Debug;

/**
 * 用于特殊的Tag判断接口.
 */
class XDCustormWebviewInterface implements CustormWebviewInterface{

    @Override
    public boolean ProcessUrl(WebResourceRequest request) {
        Uri uri = request.getUrl();
        Debug.Log("XDCustormWebviewInterface:" + uri);
        Webview webview = UnityInteraction.GetHandles("Webview");
        if(webview.ProcessUrl(uri)){
            return true;
        }
        return false;
    }

    @Override
    public void OnClose(String tag) {
        Webview webview = UnityInteraction.GetHandles("Webview");
        webview.ProcessClose(tag);
    }
}
