/*
 * Keeps a process-wide map of named objects that other code shares by key, such as "EventApp" for
 * the app's EventManager. Get returns null for an unknown key.
 */
package xd.data;

import java.util.HashMap;

public class DataManager 
{
	private static HashMap<String,Object> dic = new HashMap<String, Object>();
	
	public static void Set(String key,Object data)
	{
		if(dic.containsKey(key))
		{
			dic.remove(key);
		}
		dic.put(key,data);
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T Get(String key)
	{
		if(dic.containsKey(key))
		{
			return (T)dic.get(key);
		}
		
		return null;
	}
}
