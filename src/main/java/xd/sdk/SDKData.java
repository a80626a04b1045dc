/*
 * Keeps one process-wide static map of key/value data that all SDK code shares; entries are
 * written one at a time or merged from a caller's map, and are read back with an unchecked cast.
 */
package xd.sdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class SDKData {

	public static HashMap<String, Object> map = new HashMap<String, Object>();
	
	public static void AddData(String key,Object object)
	{
		map.put(key, object);
	}

	//添加输入数据
	public static void AddData(Map map)
	{
		CombineMap(map, SDKData.map);
	}
	
	/**
	 * Returns null both for a missing key and for a key stored with a null value; the cast is
	 * unchecked, so a wrong T fails only where the caller uses the result.
	 */
	public static <T> T GetData(String key)
	{
		if(map.containsKey(key))
			return (T)map.get(key);
		return null;
	}
	
	/**
	 * Copies every entry of source into target and overwrites keys that already exist; a null
	 * source does nothing.
	 */
	public static void CombineMap(Map source,Map target)
	{
		if(source==null) return;
		Set<Entry<String, Object>> set = source.entrySet();
		for(Entry<String, Object> entry:set)
		{
			target.put(entry.getKey(), entry.getValue());
		}
	}
}
