/*
 * Wires up the app-wide event system on the first application callback of the process. Start
 * stores the Application and registers two EventManagers in DataManager under "EventApp" and
 * "Event". It then reads comma-separated class names from three manifest meta-data keys and
 * creates SDKs, listeners and Unity handles by reflection, in that order. Listeners and handles
 * register on the "EventApp" manager. AppEvent then fires the given event on that manager, so
 * application and activity callbacks reach whatever was registered.
 */
package xd.app;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import xd.data.DataManager;
import xd.event.EventManager;
import xd.sdk.IListener;
import xd.sdk.SDKBase;
import xd.tool.ClassUtil;
import xd.tool.Debug;
import xd.unity.UnityHandle;
import xd.unity.UnityInteraction;

public class Boot {
    /**
     * Set at the end of Start, so later calls return at once and the managers and instances are
     * created only once.
     */
    public static boolean is_inted;

    public static void AppEvent(Application application, XDEvent event, Object[] args) {
        // Start runs before dispatch so that the "EventApp" manager already exists for the first
        // callback, attachBaseContext, which comes before onCreate.
        Start(application);
        EventManager<XDEvent> em = DataManager.Get("EventApp");
        em.CallEvent(event, args);
    }

    private static void Start(Application application) {
        if (is_inted) {
            return;
        }
        Debug.Log("Boot Start");
        GlobalManager.SetApplicatin(application);
        String data_listner = "";
        String data_sdk = "";
        String data_handles = "";
        EventManager<XDEvent> em = new EventManager<>();
        DataManager.Set("EventApp", em);
        DataManager.Set("Event", new EventManager<>());
        try {
            ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            data_listner = appInfo.metaData.getString("xd_app_listeners", "");
            data_sdk = appInfo.metaData.getString("xd_app_sdks", "");
            data_handles = appInfo.metaData.getString("xd_unity_handles", "");
        } catch (Exception e) {
            Debug.Log("XD GetMeta Error=" + e);
        }
        Debug.Log("data_listner=" + data_listner + "  ,data_sdk=" + data_sdk + " ,data_handles=" + data_handles);
        // If a meta-data key is missing, getString yields an empty value;
        // an empty value gives one empty name, which then fails and is only logged.
        String[] sdks = data_sdk.split(",");
        String[] listeners = data_listner.split(",");
        String[] handles = data_handles.split(",");


        // SDKs are created first, so they are already stored in DataManager when listeners and
        // handles register.
        CreateSDKS(sdks);
        CreateListeners(listeners, em);
        CreateHandles(handles, em);
        is_inted = true;
    }

    /**
     * A null instance is skipped, and an exception from creation or Regist is logged before the
     * loop moves on to the next name.
     */
    private static void CreateListeners(String[] listeners, EventManager<XDEvent> em) {
        for (String listener : listeners) {
            try {
                IListener il = ClassUtil.CreateInstance(listener);
                if (il != null) {
                    il.Regist(em);
                }
            } catch (Exception e) {
                Debug.Log("CreateListeners " + listener + " ,Error=" + e);
            }
        }
    }

    public static void CreateSDKS(String[] sdkName) {
        int count = 0;
        // The array is sized for every name, but successful SDKs are packed at the front. For
        // example, "A,B,C" with B failing stores [A, C, null].
        SDKBase[] sdks = new SDKBase[sdkName.length];
        for (String sd : sdkName) {
            try {
                SDKBase sp = ClassUtil.CreateInstance(sd);
                // Stored under its class name before InitEvent runs, so an SDK whose InitEvent
                // throws stays reachable by name but is left out of the "xd_sdk" array.
                DataManager.Set(sd, sp);
                sp.InitEvent();
                sdks[count++] = sp;
            } catch (Exception e) {
                Debug.Log("CreateSDKS " + sd + " ,Error=" + e);
            }
        }
        DataManager.Set("xd_sdk", sdks);
    }

    public static void CreateHandles(String[] names, EventManager<XDEvent> em) {
        for (String name : names) {
            try {
                UnityHandle handle = ClassUtil.CreateInstance(name);
                // Registered with UnityInteraction under the receiver name it reports, then on the
                // event manager. If the second step throws, the first registration remains.
                UnityInteraction.Regist(handle.GetReceiver(), handle);
                handle.Regist(em);
            } catch (Exception e) {
                Debug.Log("CreateHandles " + name + " ,Error=" + e);
            }
        }
    }
}
