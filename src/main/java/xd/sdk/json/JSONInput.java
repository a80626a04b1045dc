/*
 * Reads JSON input: Parse turns a string into a JSONObject, and the GetData and HasKey overloads
 * look up values either by string or by the name of a MapConst.InputKey constant.
 */
package xd.sdk.json;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import xd.sdk.MapConst;
import xd.tool.Debug;

public class JSONInput {

	/**
	 * Returns null for null or empty text, and also for malformed text, whose parse exception is
	 * printed and swallowed.
	 */
	public static JSONObject Parse(String jsonStr)
	{
		if(!TextUtils.isEmpty(jsonStr)){
			Debug.Log("json_input:"+jsonStr);
			try {
				return new JSONObject(jsonStr);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T GetData(JSONObject json,MapConst.InputKey key)
	{
		return (T)GetData(json, key.toString());
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T GetData(JSONObject json,String key){
		try {
			if(json.has(key))
				return (T)json.get(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static boolean HasKey(JSONObject json,MapConst.InputKey key)
	{
		return HasKey(json, key.toString());
	}
	
	public static boolean HasKey(JSONObject json,String key)
	{
		return json.has(key);
	}
}
