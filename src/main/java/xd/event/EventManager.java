/*
 * Maps each event key to a list of delegates and calls them on demand. Delegates that compare
 * equal are registered once per key. GetFunList creates an empty list the first time it sees a
 * key, so any call for an unknown key leaves an empty entry behind.
 */
package xd.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xd.tool.Debug;

public class EventManager <T>
{
	private HashMap<T,List<EventDelegate>> dic;
	
	public EventManager()
	{
		dic = new HashMap<T,List<EventDelegate>>();
	}
	
	private List<EventDelegate> GetFunList(T handle)
	{
		if(!dic.containsKey(handle))
		{
			List<EventDelegate> list = new ArrayList<EventDelegate>();
			dic.put(handle, list);
		}
		return dic.get(handle);

	}
	
	public void RegistEvent(T handle,EventDelegate fun)
	{
		Debug.Log("RegistEvent:"+handle+"   Fun:"+fun);

		List<EventDelegate> list = GetFunList(handle);
		if(!list.contains(fun))list.add(fun);
	}
	
	public void RemoveEvent(T handle,EventDelegate fun)
	{
		Debug.Log("RemoveEvent:"+handle+"   Fun:"+fun);

		List<EventDelegate> list = GetFunList(handle);
		if(list.contains(fun))list.remove(fun);
	}

	
	/**
	 * Delegates run from last registered to first. A delegate that removes itself during the call
	 * does not shift the ones still to run. An exception from one delegate is logged and the rest
	 * still run.
	 */
	public void CallEvent(T handle,Object []parm)
	{
		Debug.Log("CallEvent:"+handle+"   Object:"+parm);

		List<EventDelegate> list = GetFunList(handle); 
		for(int i  = list.size()-1; i >= 0; i--)
		{
			try
			{
				list.get(i).OnEvent(parm);
			}
			catch (Exception e)
			{
				Debug.LogError("XD CallEvent Exception="+e);
			}
		}
		
	}
}
