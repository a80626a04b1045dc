/*
 * Application class on the NEOnlineApplication base that relays the same four callbacks through
 * Boot.AppEvent. Its attach and configuration events pass [this, value], while XDApplication
 * passes only the value. Listeners must match whichever class the manifest uses.
 */
package xd.app;

import android.content.Context;
import android.content.res.Configuration;

import com.netease.nusdk.helper.NEOnlineApplication;

public class XDApplicationEX extends NEOnlineApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Boot.AppEvent(this, XDEvent.ApplicationCreate, new Object[]{this});
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The super call runs first, so the base class is set up before Boot.Start reads the
        // manifest and creates SDKs.
        super.attachBaseContext(base);
        Boot.AppEvent(this,XDEvent.AttachBaseContext,new Object[]{this,base});
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Boot.AppEvent(this,XDEvent.ApplicationConfigurationChanged,new Object[]{this,newConfig});
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Boot.AppEvent(this,XDEvent.ApplicationTerminate,new Object[]{this});
    }
}
