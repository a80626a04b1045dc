/*
 * Keeps the latest battery percentage by registering itself on the UI thread for
 * ACTION_BATTERY_CHANGED broadcasts; GetBatteryLevel returns 0 until the first broadcast arrives.
 */
package xd.system;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class BatterySniper extends BroadcastReceiver {

	private int battery = 0;
	
	public BatterySniper(final Activity activity)
	{
		activity.runOnUiThread(new Runnable()
		{

			public void run() {
				IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
				activity.registerReceiver(BatterySniper.this, filter);
			}
			
		});
	}
	
	public void onReceive(Context content, Intent intent) {
		if(Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
		{
			int ibat=intent.getIntExtra("level", 0);
			int ibatt=intent.getIntExtra("scale", 1);
	        // Percent comes from level and scale, e.g. level 37 of scale 50 gives 74; the scale
	        // default of 1 keeps a missing extra from causing a division by zero.
	        battery=(ibat*100)/ibatt;
	        Log.d("Battery","Battery Change Level="+ibat+",Scale="+ibatt+",Progress:"+battery);
		}
	}
	
	/**
	 * 获取当前电池的百分比
	 */
	public int GetBatteryLevel()
	{
		return battery;
	}

}
