/*
 * Unity player activity that relays each lifecycle and result callback as an XDEvent on the
 * "EventApp" EventManager created by Boot, with the activity first in the args. It records itself
 * in GlobalManager and puts the window into sticky immersive full screen. It also hands new
 * intents to the notification library before the event goes out. Whether super runs before or
 * after the event differs per callback, so listeners see framework state from before or after that
 * step.
 */
package xd.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.unity3d.player.UnityPlayerActivity;

import jp.co.zenledex.lib.Notification.UNNotificationData;

import xd.data.DataManager;
import xd.event.EventManager;

public class XDActivity extends  UnityPlayerActivity {

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        // The manager exists once Boot.Start has run, which the application classes XDApplication
        // and XDApplicationEX trigger before any activity is created.
        EventManager<XDEvent> em = DataManager.Get("EventApp");
        // Fired before super.onCreate, so listeners act before the Unity player is set up.
        // ActivityCreate follows after GlobalManager holds this activity.
        em.CallEvent(XDEvent.ActivityCreateBefore,new Object[]{this,savedInstanceState});
        super.onCreate(savedInstanceState);
        GlobalManager.SetActivity(this);
        em.CallEvent(XDEvent.ActivityCreate,new Object[]{this,savedInstanceState});
        // Hides the status and navigation bars and lays content out behind them. Sticky immersive
        // mode lets a swipe show the bars briefly before they hide again.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        View decore = getWindow().getDecorView();
        decore.setSystemUiVisibility(flags);
    }

    /**
     * Quits the Unity player and releases the reference to it.
     */
    public void DisponseUnityPlayer() {
        // mUnityPlayer is the player field inherited from UnityPlayerActivity. The null check
        // makes repeat calls do nothing.
        if (mUnityPlayer != null) {
            mUnityPlayer.quit();
            mUnityPlayer = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventManager<XDEvent> em = DataManager.Get("EventApp");
        em.CallEvent(XDEvent.ActivityStart,new Object[]{this});
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UNNotificationData.onNewIntent(intent); // a notification's tap while the game runs
        EventManager<XDEvent> em = DataManager.Get("EventApp");
        em.CallEvent(XDEvent.ActivityNewIntent,new Object[]{this,intent});
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventManager<XDEvent> em = DataManager.Get("EventApp");
        em.CallEvent(XDEvent.ActivityResume,new Object[]{this});
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        EventManager<XDEvent> em = DataManager.Get("EventApp");
        em.CallEvent(XDEvent.ActivityRestart,new Object[]{this});

    }

    @Override
    protected void onStop() {
        super.onStop();
        EventManager<XDEvent> em = DataManager.Get("EventApp");
        em.CallEvent(XDEvent.ActivityStop,new Object[]{this});
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventManager<XDEvent> em = DataManager.Get("EventApp");
        em.CallEvent(XDEvent.ActivityPause,new Object[]{this});
    }

    @Override
    protected void onDestroy() {
        // The manager is fetched before super.onDestroy, and the event fires afterwards, so
        // listeners see an already destroyed activity.
        EventManager<XDEvent> em = DataManager.Get("EventApp");
        super.onDestroy();
        em.CallEvent(XDEvent.ActivityDestroy,new Object[]{this});
    }
    @Override protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        EventManager<XDEvent> em = DataManager.Get("EventApp");
        // Listeners get the result before the framework handles it in super. The args are
        // activity, requestCode, resultCode and data.
        em.CallEvent(XDEvent.ActivityResult,new Object[]{this,requestCode,resultCode,data});
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        EventManager<XDEvent> em = DataManager.Get("EventApp");
        em.CallEvent(XDEvent.ActivityConfigurationChanged,new Object[]{this,newConfig});
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EventManager<XDEvent> em = DataManager.Get("EventApp");
        // The args include requestCode, so the code 2 used by PermissionChecker.RequestPermission
        // can be told apart from other requests.
        em.CallEvent(XDEvent.ActivityRequestPermissionsResult,new Object[]{this,requestCode,permissions,grantResults});
    }
}
