/*
 * Hooks two activity events for Firebase messaging: new intents are re-sent to
 * MessageForwardingService, and before activity creation the XDActivity's DisponseUnityPlayer is
 * called.
 */
package xd.sdk.plugin;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.messaging.MessageForwardingService;

import xd.app.XDActivity;
import xd.app.XDEvent;
import xd.event.EventDelegate;
import xd.event.EventManager;
import xd.sdk.IListener;

public class FirebaseMsg implements IListener {


	public void Regist(EventManager<XDEvent> eventManager) {
		// Copies the new intent's extras and data into an explicit service intent with the RECEIVE
		// action; any failure, including a wrong argument type, is swallowed without logging.
		eventManager.RegistEvent(XDEvent.ActivityNewIntent, new EventDelegate() {
			
			public void OnEvent(Object[] object) {
				try {
					Activity activity = (Activity)object[0];
					Intent intent = (Intent)object[1];
					Intent mIntent = new Intent(activity, MessageForwardingService.class);
					mIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
					mIntent.putExtras(intent);  	//传递intent中的extras
					mIntent.setData(intent.getData());
					activity.startService(mIntent);
				} catch (Exception e) {
				}
			}
		});
		
		eventManager.RegistEvent(XDEvent.ActivityCreateBefore, new EventDelegate() {
			
			// object[0] must be an XDActivity, not just any Activity.
			public void OnEvent(Object[] object) {
				((XDActivity)object[0]).DisponseUnityPlayer();
			}
		});
	}

}
