/*
 * Keeps a persistent per-IMSI history of service center addresses in a JSONArray, loaded once when
 * the singleton is created and rewritten to an encoded file after every save. Each element stores
 * the IMSI under "i", the address under "s", the save time in epoch seconds under "t" and the
 * source code under "p". getScaddr returns the first matching entry that is still valid, and
 * saveScaddr updates the first entry with the same IMSI in place or appends a new one.
 */
package com.netease.npsdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScaddrReader {
	
	public static final int PERIOD_VALIDITY = 1209600;/*14*24*3600*/
	
	/**
	 * Source codes stored under "p"; getScaddr treats MTK, SP and HOOK entries as never expiring
	 * and only INBOX entries as time-limited.
	 */
	public static final int SCADDR_FROM_MTK = 0;
	public static final int SCADDR_FROM_SP = 1;
	public static final int SCADDR_FROM_HOOK = 2;
	public static final int SCADDR_FROM_INBOX = 3;
	
	private static ScaddrReader instance = null;
	
	
	private JSONArray array = new JSONArray();
	
	public static int from;
	
	/**
	 * Logs each entry; a missing key or non-object element ends the dump at that index.
	 */
	void dumpScaddr()
	{
		try {
			int len = array.length();
			for(int index = 0 ; index < len; index++){
			
				JSONObject jObject = array.getJSONObject(index);
			
			String strImsi = jObject.getString("i");
				long timeStamp = jObject.getLong("t");
				int type = jObject.getInt("p");
				
				AndroidUtils.log("--------------Scaddr------------------------", index);
				AndroidUtils.log(strImsi);
				AndroidUtils.log((int)timeStamp);
				AndroidUtils.log(type);
				AndroidUtils.log("-------------------------------------------");
			}
			
		} catch (JSONException e) {
			AndroidUtils.log(e);
		}
	}
	
	/**
	 * Lazily builds the singleton and loads the history file exactly once; the lock keeps two
	 * threads from each creating and reading an instance.
	 */
	public static synchronized ScaddrReader instance(){
		if(instance==null){
			instance = new ScaddrReader();
			instance.read();
		}
		return instance;
	}
	
	
	
	/**
	 * The singleton itself stays in place, so later getScaddr calls return null and saveScaddr
	 * only logs, as both catch the resulting exception.
	 */
	public void destroy() {
		try {
			array = null;
		} catch (Throwable e) {
			AndroidUtils.log(e);
		}
	}
	
	
	/**
	 * Scans in array order and returns the address of the first usable entry for imsi, or null;
	 * malformed JSON is logged and also gives null.
	 */
	public String getScaddr(String imsi){
		try {
			int len = array.length();
			for(int index = 0 ; index < len; index++){
			
				JSONObject jObject = array.getJSONObject(index);
				String strImsi = jObject.getString("i");
				long timeStamp = jObject.getLong("t");
				int type = jObject.getInt("p");
				
				if(strImsi.equals(imsi)){
					// Set on any IMSI match, even an expired or unknown-type entry, in which case
					// the scan goes on to later elements.
					ScaddrHelper.type = type;
					// Example: an INBOX entry saved at t = 1000 is returned while the current
					// second is below 1000 + 1209600 = 1210600.
					if (type == ScaddrReader.SCADDR_FROM_MTK || type == ScaddrReader.SCADDR_FROM_SP
							|| type == ScaddrReader.SCADDR_FROM_HOOK) {
						return jObject.getString("s");
					} else if (type == ScaddrReader.SCADDR_FROM_INBOX) {
						// inbox entries are only valid for PERIOD_VALIDITY seconds
						if (timeStamp + PERIOD_VALIDITY > (System.currentTimeMillis() / 1000)) {
							return jObject.getString("s");
						}
					}
				}
			}
			return null;
			
		} catch (Throwable e) {
			AndroidUtils.log(e);
		}
		return null;
	}
	
	/**
	 * Replaces the address, timestamp and type of the first entry with this IMSI, or appends one
	 * if none exists, then persists the whole array at once.
	 */
	public void saveScaddr(String imsi, String scaddr , int type){
        try {
			int len = array.length();
			for(int index = 0 ; index < len; index++){
				
				JSONObject jObject = array.getJSONObject(index);
				
				String strImsi = jObject.getString("i");
				if(strImsi.equals(imsi)){
					jObject.put("s", scaddr);
					jObject.put("t", System.currentTimeMillis() / 1000);
					jObject.put("p", type);

			write();
					return;
				}
			}
			
			JSONObject scaObject = new JSONObject();
			scaObject.put("i",  imsi);
			scaObject.put("s", scaddr);
			scaObject.put("t", System.currentTimeMillis()  / 1000);
			scaObject.put("p", type);
			array.put(scaObject);
			
			write();
			
			
		} catch (Throwable e) {
			   AndroidUtils.log(e);
		}
	}
	
	
	
	/**
	 * Read and write both derive the same file name from this fixed string, so changing it orphans
	 * existing history.
	 */
	private String getSaveFileName() {
    	
    	return MD5Util.MD5("com.snowfish.android.framework.utils.ScaddrHelper");
    	
    	
    }
	

	
	private void read(){
		
    	FileInputStream fis = null;
    	File file = null;
    	
    	try {
    		
    		file = new File(AndroidUtils.getApaymentDataPath(), "/" + getSaveFileName());
    		
    		if (!file.exists()) {
    			
    			// Migrates a history file under the older fixed name by renaming it; with neither
    			// file present the array stays empty.
    			File fileOld = new File(AndroidUtils.getApaymentDataPath(), "/scaddrHistory.data");
    			
    			if (fileOld.exists()) {
    				fileOld.renameTo(file);
    			} else {
    				return;
    			}
    		}
    		
			fis = new FileInputStream(file);
			// read file
			int len = (int)file.length();
			byte[] buf = new byte[len];
			
			// The file is read in a single call; a short read is treated as corruption and the
			// file is deleted, leaving the array empty.
			if (len == fis.read(buf)) {
				// Uses the same second argument, 7, that write passes to the matching encoder.
				byte[] decodeBytes = ByteArrayHelper.decodeXorVB1(buf, 7);
				String str = new String(decodeBytes);
				array = new JSONArray (str);
			} else {
				// remove file
				AndroidUtils.closeSilently(fis);
				file.delete();
			}

		} catch (Exception e) {
			
			// Any read or parse failure deletes the file and restarts with an empty history.
			if (file != null) {
				file.delete();
			}
			
			e.printStackTrace();
			array = new JSONArray();
		} finally {
			AndroidUtils.closeSilently(fis);
		}
	}
	
	private void write(){
		
		// An empty history is never written, so it cannot overwrite an existing file.
		if(array.length()==0){
			return;
		}
		
		FileOutputStream fos = null;
		
		try {
			
			File file = new File(AndroidUtils.getApaymentDataPath(), "/" + getSaveFileName());
			
			// Opened without append, so each write replaces the whole file.
			fos = new FileOutputStream(file, false);
			
			String str = array.toString();
			
			byte[] bytes = str.getBytes();
			
			// AndroidUtils supplies the random value, so the bytes written differ between saves of
			// the same array.
			byte[] encoded = ByteArrayHelper.encodeXorVB1(bytes, 7, AndroidUtils.getRandom());
			
			fos.write(encoded);
		} catch (Throwable e) {
			AndroidUtils.log(e);
		} finally {
			AndroidUtils.closeSilently(fos);
		}
	}
}
