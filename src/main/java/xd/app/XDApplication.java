/*
 * Abstract Application base that starts the event wiring and forwards four lifecycle callbacks as
 * XDEvents through Boot.AppEvent. The first of them, attachBaseContext, is the one that runs
 * Boot.Start.
 */
package xd.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public abstract class XDApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Boot.AppEvent(this, XDEvent.ApplicationCreate, new Object[]{this});
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The args carry only the base Context, while XDApplicationEX puts the application first.
        Boot.AppEvent(this,XDEvent.AttachBaseContext,new Object[]{base});
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Boot.AppEvent(this,XDEvent.ApplicationConfigurationChanged,new Object[]{newConfig});
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Boot.AppEvent(this,XDEvent.ApplicationTerminate,new Object[]{this});
    }
}
