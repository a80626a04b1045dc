/*
 * Static helpers used across the SDK's login and user-center screens: unit conversion, reading
 * lists and versioned documents bundled in resources and assets, locale and channel metadata,
 * device and process checks, and time-window tests for login prompts. Most methods are independent
 * and stateless apart from two static fields: `metrics`, which the pixel converters overwrite, and
 * `EuropeUnionCountryCode`, which is filled lazily on the first EU check. `upLoadInfo` is the only
 * asynchronous path; it builds a JSON report and posts it on the network executor. The process
 * helpers combine so that `isMainProcess` compares the application's declared process name with
 * the one found for the current pid.
 */
package com.netease.npsdk.sh.tool;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.util.Xml;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPExecutor;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.gdpr.CountryBean;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.GetDeviceId;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class ToolUtils{
	/**
	 * Holds whatever display metrics the last call to `dip2pixel` or `sp2pixel` read. Each call
	 * overwrites it before use, so no value carries over between calls.
	 */
	private static DisplayMetrics metrics;
	
	public static boolean isEmtpty(String rlt){
		boolean empty = false;
		// Null and the empty string count as empty. Whitespace-only input such as " " does not.
		if(rlt == null || "".equals(rlt)) empty = true;
		return empty;
	}
	
	public static boolean isEmail(String email) {
        String str = "^[A-Za-z0-9][\\w\\._]*[a-zA-Z0-9]+@[A-Za-z0-9-_]+\\.([A-Za-z]{2,4})"; 
        Pattern p = Pattern.compile(str);
        p.matcher(email);
        // The result depends only on where '@' sits. "a@b" passes, while "@b", "a@" and "ab" fail.
        // A null `email` throws before reaching this check.
        if (!email.contains("@")) {
            return false;
        }else {
        	if (email.startsWith("@")) {
				return false;
			}else if (email.endsWith("@")) {
				return false;
			}else {
	            return true;
			}
		}  
    }
	
	public static int dip2pixel(Context context,float dipValue){
		int pixel = 0;
		metrics = context.getResources().getDisplayMetrics();
		// Adding 0.5 before truncating rounds to the nearest pixel. At density 2.0, 10.3dp gives
		// 20.6 + 0.5 = 21.1, which becomes 21.
		pixel = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dipValue, metrics) + 0.5);
		return pixel;
	}
	
	public static int sp2pixel(Context context,float spValue){
		int pixel = 0;
		metrics = context.getResources().getDisplayMetrics();
		// The scaled density includes the user's font-size setting. With scaledDensity 3.0, 14sp
		// gives 42 + 0.5, which truncates to 42.
		pixel = (int)(spValue* metrics.scaledDensity + 0.5f);
		return pixel;
	}
	
	public static void sendSmsWithBody(Context context,String number, String body) {  
	    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);  
	    sendIntent.setData(Uri.parse("smsto:" + number));  
	    sendIntent.putExtra("sms_body", body);  
	    context.startActivity(sendIntent);  
	}
	
	public static String[] getAreaCodes(Context context){
		String[] codes;
		codes = context.getResources().getStringArray(ResourceUtils.getArrayId(context, "area_code"));
		return codes;
	}
	
	public static Map<String,List<CountryBean>> getCountries(Context context){
		Map<String,List<CountryBean>> maps = new HashMap<>();
		// The countries are grouped by continent name. A later continent element with the same
		// name replaces the earlier list in the map.
		List<CountryBean> list = new ArrayList<>();
		try {
            InputStream is = context.getAssets().open("countries.xml");
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(is, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            String continent = "";
            CountryBean mCountryBean = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // The map is created again at document start, so anything put in before
                    // parsing began is discarded.
                    maps = new HashMap<>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("continent".equals(xmlPullParser.getName())) {
                        list = new ArrayList<>();
                        continent = xmlPullParser.getAttributeValue(null,"name");
                    }else if ("country".equals(xmlPullParser.getName())) {
                        mCountryBean = new CountryBean();
                        mCountryBean.setContinent(continent);
                    }else if ("name".equals(xmlPullParser.getName())) {
                        // `next()` moves onto the text node inside the element, so `getText()`
                        // returns the element's content.
                        xmlPullParser.next();
                        String str = xmlPullParser.getText();
                        // The text inside `<name>` is treated as a string-resource key, so the
                        // country name comes back localised for the current configuration.
                        String name = ResourceUtils.getString(context, str);
                        mCountryBean.setName(name);
                    }else if ("code".equals(xmlPullParser.getName())) {
                        xmlPullParser.next();
                        mCountryBean.setCode(xmlPullParser.getText());
                    }else if ("letterTwo".equals(xmlPullParser.getName())) {
                        xmlPullParser.next();
                        mCountryBean.setLetterTwo(xmlPullParser.getText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("continent".equals(xmlPullParser.getName())) {
                        if (!TextUtils.isEmpty(continent)) {
                            maps.put(continent, list);
                        }
                        continent = "";
                    } else if ("country".equals(xmlPullParser.getName())) {
                        // The finished country is added to the list of the continent currently
                        // open. That list is stored in the map when the continent closes.
                        list.add(mCountryBean);
                        mCountryBean = null;
                    }
                    break;
                default:
                    break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            // Any parse or I/O failure makes the method return null instead of a partial map.
            // Callers must handle null.
            maps = null;
        }
		return maps;
	}
	
	public static String[] getEmailCodes(Context context){
		String[] codes;
		codes = context.getResources().getStringArray(ResourceUtils.getArrayId(context, "email_name"));
		return codes;
	}
	
	/**
	 * A cache filled from resources on first use by `isEuropeUnionCountry`. Because it is public,
	 * outside code can preset or replace it.
	 */
	public static String[] EuropeUnionCountryCode = null;

	public static String[] getEuropeUnionCountryCode(Context context) {
		String[] codes;
		codes = context.getResources().getStringArray(
				ResourceUtils.getArrayId(context, "european_union_country_code"));
		return codes;
	}

	public static boolean isEuropeUnionCountry(String countryCode) {
		if (EuropeUnionCountryCode == null) {
			// The list loads lazily through the SDK's global context, so that context must already
			// be set before the first check.
			EuropeUnionCountryCode = getEuropeUnionCountryCode(IUtils.getContext());
		}
		boolean isEuropeUnionCountry = false;
		for (String s : EuropeUnionCountryCode) {
			// The comparison is exact and case-sensitive. A null `countryCode` never matches, so
			// it yields false.
			if (s.equals(countryCode)) {
				isEuropeUnionCountry = true;
				break;
			}
		}
		return isEuropeUnionCountry;
	}

	public static String getIPAddress() {
		String ipAddress = "";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Every interface is scanned and each non-loopback IPv4 address overwrites the
					// previous one. The result is therefore the last one enumerated, not the
					// first.
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						ipAddress = inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			// On failure the method still returns whatever was found before the exception,
			// possibly the empty string.
			ex.printStackTrace();
		}

		LogHelper.log("URS get ip address:" + ipAddress);
		return ipAddress;
	}
	

	public static boolean isLandScreen(Context context) {
		boolean isLand = false;
		Configuration mConfiguration = context.getResources()
				.getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向

		// Orientations other than landscape, including undefined, leave the result false.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			isLand = true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			isLand = false;
		}

		return isLand;
	}

	public static int getScreenOrienation(Context context){
		Configuration configuration = context.getResources().getConfiguration();
		int ori = configuration.orientation;
		LogHelper.log("ori++++++++" + ori);
		return ori;
	}

	public static String getChannelId(Context context) {
		String cm = IUtils.getMetaDataString(context, "com.npsdk.channelid");
		// When the manifest meta-data is absent, a fixed default id is returned so callers always
		// get a non-null string.
		if (cm == null) {
			return "npsdk_id";
		}
		return cm;

	}

	public static String getChannelKey(Context context) {
		String cm = IUtils.getMetaDataString(context, "com.npsdk.channelkey");
		// Falls back to a fixed default key when the manifest has no channel key.
		if (cm == null) {
			return "npsdk_key";
		}
		return cm;
	}

	public static String getLanguage(Context context) {
		Locale locale;
		// On API 24 and later the first entry of the locale list is the user's primary language.
		if (Build.VERSION.SDK_INT >= 24) {
			locale = context.getResources().getConfiguration().getLocales().get(0);
		} else {
			locale = context.getResources().getConfiguration().locale;
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append(locale.getLanguage());
		buffer.append("-");
		// Produces strings such as "en-US". When the locale has no country, the result ends with a
		// bare dash, as in "en-".
		buffer.append(locale.getCountry());
		LogHelper.log("lang+++++++++" + locale.toString());
		return buffer.toString();
	}

	public static int getProtocolVersion(Context context) {
		String line = "";
		int version = -1;
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(context
					.getResources().getAssets()
					.open("ne_sh_user_protocol.html"));
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			// Only the first line containing "revised" is used. If no such line exists or the
			// asset can't be opened, the result stays -1.
			while ((line=bufferedReader.readLine()) != null) {
				if(line.contains("revised")) {
					int start = line.lastIndexOf("=");
					int end = line.lastIndexOf("\"");
					// The version is taken between two characters after the last '=' and the last
					// double quote. For `content="3"` that skips `="` and yields 3. A non-numeric
					// value throws NumberFormatException, which this method does not catch.
					version = Integer.parseInt(line.substring(start + 2, end));
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static int getPrivacyVersion(Context context) {
		String line = "";
		int version = -1;
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(context
					.getResources().getAssets()
					.open("ne_sh_user_privacy.html"));
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			while ((line=bufferedReader.readLine()) != null) {
				if(line.contains("revised")) {
					int start = line.lastIndexOf("=");
					int end = line.lastIndexOf("\"");
					// Uses the same extraction as `getProtocolVersion`, applied to the privacy
					// document.
					version = Integer.parseInt(line.substring(start + 2, end));
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static boolean isOppoAndVivo() {
		LogHelper.log("modle++++++" + Build.MANUFACTURER);
		// The match is case-sensitive with only the listed spellings. For example, "Vivo" or
		// "oneplus" would not match.
		return Build.MANUFACTURER.contains("VIVO") || Build.MANUFACTURER.startsWith("OPPO")
				|| Build.MANUFACTURER.contains("vivo") || Build.MANUFACTURER.startsWith("oppo")
				|| Build.MANUFACTURER.contains("OnePlus");
	}

	public static void upLoadInfo(final Context context) {
		LogHelper.i("test","upLoadInfo beginning");
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				JSONObject object = new JSONObject();
				JSONObject object_list = new JSONObject();
				JSONObject obj = new JSONObject();
				JSONArray array = new JSONArray();

				try {
					object.put("appId", IUtils.getMiddleAppid());
					String DeviceId = GetDeviceId.getDeviceId();
					LogHelper.log("upLoadInfo DeviceId: " + DeviceId);
					object.put("deviceKey", DeviceId);
					object.put("model", DeviceInfo.getModel());
					object.put("systemVersion", DeviceInfo.getAndroidVersion());
					object.put("userId", UserInfo.getUserId());

					// `data` holds the device fields as a JSON string rather than a nested object.
					// The payload looks like {"dataList":[{"data":"{...}","tag":1,"version":1}]}.
					obj.put("data", object.toString());
					obj.put("tag", 1);
					obj.put("version", 1);

					LogHelper.log("obj++++++" + obj.toString());
					LogHelper.log("object++++++" + object.toString());

					array.put(obj);

					object_list.put("dataList", array);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				LogHelper.log("dataList++++++" + object_list.toString());

				String upLoadInfoResult = HttpUtils.postRequest(NPConst.STATISTIC_URL,object_list.toString());
				LogHelper.i("test","upLoadInfoResult = " + upLoadInfoResult);
			}
		};

		// The JSON build and the POST run on the network executor, so this method returns
		// immediately and the response is only logged.
		NPExecutor.networkIO.execute(runnable);
	}

	public static boolean isYeasterDay(long oldtime, long newtime){
		// A zero timestamp means no earlier time is recorded, so it never counts as a previous
		// day.
		if(oldtime == 0)
			return false;
		boolean isYeaster = false;
		Date old = new Date(oldtime);
		Date now = new Date(newtime);
		Calendar startOfNowDay = Calendar.getInstance();
		startOfNowDay.setTime(now);
		startOfNowDay.set(Calendar.HOUR_OF_DAY, 0);
		startOfNowDay.set(Calendar.MINUTE, 0);
		startOfNowDay.set(Calendar.SECOND, 0);
		startOfNowDay.set(Calendar.MILLISECOND, 0);
		// True for any time before local midnight of `newtime`'s day, not only the day before.
		// With new at 10:00 on day D, an old time at 23:00 on day D-3 also gives true.
		if(old.getTime() < startOfNowDay.getTimeInMillis()){
			isYeaster = true;
		}
		return isYeaster;
	}

	public static boolean isLoginPrompt(long oldtime, long newtime){
		boolean isPrompt = false;
		// `mInterval` is read as hours and converted to milliseconds. For 24 hours the threshold
		// is 86,400,000 ms.
		if((newtime - oldtime) >= (LoginInfo.mInterval * 60*60*1000)){
			isPrompt = true;
		}
		return isPrompt;
	}

	/**
	 * 获取应用主线程运行的进程名,主要用于判断自己的SDK和游戏是否在同一进程里运行的
	 */
	public static String getMainProcessName(Context context) {
		if (context == null){
			return "";
		}

		String mainProcessName = "";
		try {
			// This is the process name declared for the application, which defaults to the package
			// name. A failure leaves the empty string.
			mainProcessName =  context.getApplicationContext().getApplicationInfo().processName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mainProcessName;
	}

	/**
	 * 获取当前线程正在运行的进程名,通过Android系统提供的运行进程信息获取
	 */
	private static String getCurrentProcessName(Context context) {
		try {
			// The current process is identified by matching its pid against the system's list of
			// running processes.
			int pid = android.os.Process.myPid();

			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (activityManager == null) {
				// Null means the name could not be determined, whether the service is missing, the
				// list is null, nothing matches, or an exception occurs.
				return null;
			}

			List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList =
					activityManager.getRunningAppProcesses();
			if (runningAppProcessInfoList != null) {
				for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfoList) {
					if (appProcess != null) {
						if (appProcess.pid == pid) {
							return appProcess.processName;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 判断当前进程是否为主进程
	 * @return 是否为主进程
	 */
	public static boolean isMainProcess(Context context) {
		String mainProcess = getMainProcessName(context);
		LogHelper.log("currentProcess: " + mainProcess);

		// When either name is unknown, the check errs toward treating this as the main process.
		if (TextUtils.isEmpty(mainProcess)) {
			return true;
		}

		String currentProcessName = getCurrentProcessName(context.getApplicationContext());
		if (TextUtils.isEmpty(currentProcessName)) {
			return true;
		}
		// False only when both names are known and differ, for example "com.app" against
		// "com.app:remote".
		if (!mainProcess.equals(currentProcessName)) {
			return false;
		}
		else {
			return true;
		}
	}
}
