/*
 * Routes requests from Unity to the right SDK adapter and builds the replies. ProcessRequest reads
 * the event name, the parameters and the SDK index from the incoming map, picks an SDKBase from
 * the array stored in DataManager under "xd_sdk", and posts the request. SendSDKEvent packs a
 * result into an output map and sends it back under the same callback ID.
 */
package xd.sdk;

import java.util.HashMap;
import java.util.Map;

import xd.app.XDEvent;
import xd.data.DataManager;
import xd.event.EventManager;
import xd.sdk.MapConst.OutputKey;
import xd.sdk.MapConst.SDKRequest;
import xd.sdk.MapConst.SDKResponse;
import xd.sdk.MapConst.SDKResult;
import xd.unity.UnityHandle;

public class SDKHandler extends UnityHandle  {

	public SDKHandler()
	{
		// The static instance always points at the handler constructed most recently.
		instance = this;
	}
	
	public void Regist(EventManager<XDEvent> eventManager) {
		
	}
	
	public static SDKHandler instance;//单例
	
	public static SDKBase GetSDK(Map map)
	{
		SDKBase[] sdks = DataManager.Get("xd_sdk");
		// Any negative index selects the first adapter, so -1 gives sdks[0] while 2 gives sdks[2];
		// an index past the end of the array throws ArrayIndexOutOfBoundsException.
		int SDKIndex = MapInput.GetData(map, "sdk");
		if(SDKIndex<0) 
			return sdks[0];
		return sdks[SDKIndex];
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void ProcessRequest(int callbackID, Map map) {
		String event = MapInput.GetData(map, "event");
		Map outside_data = MapInput.GetData(map,"param");
		// The event string must match an SDKRequest constant name exactly, otherwise valueOf
		// throws IllegalArgumentException; a null name throws NullPointerException.
		SDKRequest sdkEvent = SDKRequest.valueOf(event);
		SDKBase sdk = GetSDK(map);
		sdk.Post(sdkEvent,callbackID,outside_data);
	}

	@SuppressWarnings("unchecked")
	public void SendSDKEvent(int callbackID,SDKResponse eventID,SDKBase sdk,SDKResult sdkResult,String msg,Map out_param)
	{
		Map out = new HashMap();
		MapOutput.AddData(out, OutputKey.SDK_Result, sdkResult);
		MapOutput.AddData(out, OutputKey.Message, msg);
		MapOutput.AddData(out, OutputKey.SDK_Event, eventID);
		MapOutput.AddData(out, OutputKey.SDK_Class, sdk.getClass().getName());
		// SDK_Param is added only when out_param is non-null, so receivers must allow for it being
		// absent.
		if(out_param!=null)
		{
			MapOutput.AddData(out, OutputKey.SDK_Param, out_param);
		}
		SendToUnity(callbackID,out);
	}
	
	@Override
	public String GetReceiver() {
		return "SDKHandler";
	}
}
