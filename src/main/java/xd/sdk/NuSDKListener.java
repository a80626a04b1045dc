/*
 * Connects the app's activity lifecycle to NEOnlineHelper. Regist subscribes one handler per
 * XDEvent on the given EventManager, and each handler passes the activity from its argument array
 * to the matching NEOnlineHelper call. Initialization starts on ActivityCreate, which hands the
 * helper a shared init listener whose reply goes to the NuSDK object held in DataManager, so
 * Regist must run before the first ActivityCreate is dispatched.
 */
package xd.sdk;

import android.app.Activity;
import android.content.Intent;

import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineInitListener;

import xd.app.XDEvent;
import xd.data.DataManager;
import xd.event.EventDelegate;
import xd.event.EventManager;
import xd.tool.Debug;

public class NuSDKListener implements IListener{

	public void Regist(EventManager<XDEvent> eventManager) {
		
		//Nu初始化回调
		final NEOnlineInitListener listener = new NEOnlineInitListener()
		{
		    // Runs when the init started by the ActivityCreate handler completes; result and msg
		    // go unchanged to NuSDK.OnInitOver, so the object stored under "xd.sdk.NuSDK" must
		    // already be in DataManager by then.
		    public void onResponse( String result, String msg )
		    {
		    	Debug.Log("onResponse="+result+"   msg="+msg);
		        NuSDK nusdk = (NuSDK)DataManager.Get("xd.sdk.NuSDK");
				nusdk.OnInitOver(result, msg);
		    }
		};

		// Every handler below casts object[0] to Activity, so whoever fires these events must put
		// the activity first in the argument array.
		eventManager.RegistEvent(XDEvent.ActivityCreate,new EventDelegate()
		{

			public void OnEvent(Object[] object) {
				Debug.Log("NE----------ActivityCreate=");
				NEOnlineHelper.onCreate((Activity)object[0], listener);
			}
			
		});
		
		eventManager.RegistEvent(XDEvent.ActivityDestroy, new EventDelegate(){

			public void OnEvent(Object[] object) {
				Debug.Log("NE----------ActivityDestroy=");
				NEOnlineHelper.onDestroy((Activity)object[0]);
			}
			
		});
		
		eventManager.RegistEvent(XDEvent.ActivityStart,new EventDelegate()
		{

			public void OnEvent(Object[] object) {
				Debug.Log("NE----------ActivityStart=");
				NEOnlineHelper.onStart((Activity)object[0]);
			}
			
		});
		eventManager.RegistEvent(XDEvent.ActivityResume,new EventDelegate()
		{

			public void OnEvent(Object[] object) {
				Debug.Log("NE----------ActivityResume=");
				NEOnlineHelper.onResume((Activity)object[0]);
			}
			
		});
		eventManager.RegistEvent(XDEvent.ActivityStop,new EventDelegate()
		{

			public void OnEvent(Object[] object) {
				Debug.Log("NE----------ActivityStop=");
				NEOnlineHelper.onStop((Activity)object[0]);
			}
			
		});
		
		eventManager.RegistEvent(XDEvent.ActivityPause,new EventDelegate()
		{

			public void OnEvent(Object[] object) {
				Debug.Log("NE----------ActivityPause=");
				NEOnlineHelper.onPause((Activity)object[0]);
			}
			
		});
		
		eventManager.RegistEvent(XDEvent.ActivityRestart,new EventDelegate()
		{

			public void OnEvent(Object[] object) {
				Debug.Log("NE----------XDEvent.ActivityRestart=");
				NEOnlineHelper.onRestart((Activity)object[0]);
			}
			
		});
		
		eventManager.RegistEvent(XDEvent.ActivityResult,new EventDelegate()
		{

			public void OnEvent(Object[] object) {
				Debug.Log("NE----------XDEvent.ActivityResult=");
				// ActivityResult expects four arguments in this order: the activity, two Integer
				// values and the Intent, all passed on by position.
				NEOnlineHelper.onActivityResult((Activity)object[0], (Integer)object[1], (Integer)object[2], (Intent)object[3]);
			}
			
		});
		
	}

}
