/*
 * Reads application meta-data values named by Unity and sends them back keyed by name.
 * ProcessRequest splits the comma-separated "keys" input and looks up each name in the package's
 * meta-data bundle. It stores the value's string form, or an empty string when the name is absent.
 */
package xd.unity;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import xd.app.XDEvent;
import xd.event.EventManager;
import xd.sdk.MapInput;

public class AppManifest extends UnityHandle {
    @Override
    public String GetReceiver() {
        return "AppManifest";
    }

    @Override
    public void Regist(EventManager<XDEvent> manager) {
    }

    @Override
    public void ProcessRequest(final int tid, Map input) {
        try {
            String keys = (String) MapInput.GetData(input, "keys");
            // A null or empty key list sends no reply at all.
            if (TextUtils.isEmpty(keys)) return;
            String[] node = keys.split(",");
            Application application = UnityPlayer.currentActivity.getApplication();
            // Any failure here or in the loop is swallowed, for example when there is no meta-data
            // bundle, and then no reply is sent.
            ApplicationInfo ai = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Map output = new HashMap();
            for (int i = 0; i < node.length; ++i) {
                Object data = ai.metaData.get(node[i]);
                String result = "";
                if (data != null) result = data.toString();
                // A key listed twice maps to the same entry, so the output holds one value per
                // distinct name.
                output.put(node[i], result);
            }
            SendToUnity(tid, output);
        } catch (Exception e) {
        }
    }
}
