/*
 * Base for SDK adapters: subclasses fill a request-to-delegate table through Regist, and Post
 * merges the caller's parameters into the global SDKData store before it dispatches to the
 * registered delegate.
 */
package xd.sdk;

import java.util.HashMap;
import java.util.Map;

import xd.sdk.MapConst.SDKRequest;
import xd.tool.Debug;

public abstract  class SDKBase {
	
	private HashMap<SDKRequest, SDKEventDelegate> dic = new HashMap<SDKRequest, SDKEventDelegate>();
	
	public abstract void InitEvent();
	
	public void Post(SDKRequest request,int callbackID,Map param_outside)
	{
		SDKData.AddData(param_outside);
		// A request with no entry, or with a null delegate, is dropped silently, but its
		// parameters were already merged into SDKData above.
		if(dic.containsKey(request))
		{
			SDKEventDelegate delegate = dic.get(request);
			Debug.Log("SDKEventDelegate request="+request+" value="+delegate);
			if(delegate!=null)
				delegate.OnEvent(callbackID,param_outside);
		}
	}
	
	protected void Regist(SDKRequest request,SDKEventDelegate delegate)
	{
		// A second registration for the same request replaces the first.
		dic.put(request, delegate);
	}
	
}
