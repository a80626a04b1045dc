/*
 * Writes values into JSONObjects under string keys or Key enum names, printing and swallowing any
 * JSONException from put, and renders an object as text, giving an empty string for null.
 */
package xd.sdk.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONOutput {


	public static void AddData(JSONObject json,Key key,Object object)
	{
		AddData(json,key.toString(),object);
	}
	
	public static void AddData(JSONObject json,String key,Object object)
	{
		try {
			json.put(key, object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static String GetText(JSONObject json)
	{
		return json!=null?json.toString():"";
	}
	/**
	 * Constant names become the JSON keys verbatim through toString, so renaming one changes the
	 * output format.
	 */
	public enum Key{
		Result_Code,
		Message,
		Param,
		Event_ID,
		Event_Type,
		Event_EX;
	}
}
