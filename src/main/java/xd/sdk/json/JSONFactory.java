/*
 * Builds the small JSON replies for init, login and payment outcomes; each holds a Result_Code
 * plus either a Message string or a Param object, keyed by the JSONOutput.Key names.
 */
package xd.sdk.json;

import org.json.JSONObject;

public class JSONFactory {


	/**
	 * Init results use fixed codes: 1 here for success, 2 in InitFail.
	 */
	public static JSONObject InitSucess(String desc)
	{
		JSONObject json = new JSONObject();
		JSONOutput.AddData(json, JSONOutput.Key.Result_Code, 1);
		JSONOutput.AddData(json, JSONOutput.Key.Message, desc);
		return json;
	}
	
	public static JSONObject InitFail(String desc)
	{
		JSONObject json = new JSONObject();
		JSONOutput.AddData(json, JSONOutput.Key.Result_Code, 2);
		JSONOutput.AddData(json, JSONOutput.Key.Message, desc);
		return json;
	}
	
	/**
	 * Login and payment success replies always carry code 1 and nest the caller's object under
	 * Param; the error builders instead take the code from code_index unchanged.
	 */
	public static JSONObject LoginToken(JSONObject data_out){
		JSONObject json = new JSONObject();
		JSONOutput.AddData(json, JSONOutput.Key.Result_Code, 1);
		JSONOutput.AddData(json, JSONOutput.Key.Param, data_out);
		return json;
	}
	
	public static JSONObject LoginError(int code_index,String msg)
	{
		JSONObject json = new JSONObject();
		JSONOutput.AddData(json, JSONOutput.Key.Result_Code, code_index);
		JSONOutput.AddData(json, JSONOutput.Key.Message, msg);
		return json;
	}
	
	public static JSONObject PaySucess(JSONObject data_out){
		JSONObject json = new JSONObject();
		JSONOutput.AddData(json, JSONOutput.Key.Result_Code, 1);
		JSONOutput.AddData(json, JSONOutput.Key.Param, data_out);
		return json;
	}
	
	public static JSONObject PayError(int code_index,String msg)
	{
		JSONObject json = new JSONObject();
		JSONOutput.AddData(json, JSONOutput.Key.Result_Code, code_index);
		JSONOutput.AddData(json, JSONOutput.Key.Message, msg);
		return json;
	}
}
