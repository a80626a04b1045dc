/*
 * Keeps a history of account names in a JSON file named historyaccounts.dat inside the app-private
 * usersys directory. The file is an object whose historyuser array holds objects with a username
 * field. getHistoryAccount parses that file into a list of names. deleteAccount reuses
 * getHistoryAccount, drops one name and rewrites the whole file from the remaining list.
 */
package com.netease.npsdk.usercenter.info;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class HistoryAccountsInfo {
	private static Context mContext;
	private static final String ACCOUNT_INFO_FILE_NAME = "historyaccounts.dat";

	private static String USER_INFO_DIR_NAME = "usersys";
	private static String HISTORY_ACCOUNT_KEY = "historyuser";
	private static String ACCOUNT_NAME = "username";

	/**
	 * Returns an empty list when the file doesn't exist and null when reading or parsing throws
	 * anything, so callers must tell the two apart; array entries without a username key are
	 * skipped.
	 */
	public static ArrayList<String> getHistoryAccount(Context activity) {
		mContext = activity;
		ArrayList<String> historyAccountList = new ArrayList<String>();

		String path = activity.getDir(USER_INFO_DIR_NAME, Context.MODE_PRIVATE).getAbsolutePath();
		File userDirFile = new File(path);
		if (!userDirFile.exists()) {
			userDirFile.mkdirs();
		}

		File file = new File(path, ACCOUNT_INFO_FILE_NAME);
		if (!file.exists()) {
			return historyAccountList;
		}

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			// The buffer is sized from file.length() cast to int and filled with one read call
			// before the bytes are decoded as UTF-8.
			byte[] buffer = new byte[(int) file.length()];
			fis.read(buffer);

			JSONObject jsonobject = new JSONObject(new String(buffer, "utf-8"));
			if (jsonobject.has(HISTORY_ACCOUNT_KEY)) {
				JSONArray jsonArray = (JSONArray)jsonobject.get(HISTORY_ACCOUNT_KEY);
				if (jsonArray != null && jsonArray.length() != 0) {
					for (int i = 0; i < jsonArray.length(); ++i) {
						JSONObject jsoninfo = jsonArray.getJSONObject(i);
						if (jsoninfo.has(ACCOUNT_NAME)) {
							String username = jsoninfo.getString(ACCOUNT_NAME);
							historyAccountList.add(username);
						}
					}
				}
			}
		} catch (Throwable e) {
			return null;
		} finally {
			try {
				if (fis != null) {
					fis.close();
					fis = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return historyAccountList;
	}

	public static void setHistoryAccount(Context activity) {
	}

	/**
	 * Returns false only when the history can't be read; otherwise it returns true whether or not
	 * the name was found, and also when writing fails, since write errors are only printed.
	 */
	public static boolean deleteAccount(Context activity, String userName) {

		ArrayList<String> accountList = getHistoryAccount(activity);
		if (accountList == null) {
			return false;
		} else {
			for (int i = 0; i < accountList.size(); ++i) {
				// Only the first matching entry is removed; a null userName throws here once the
				// list is non-empty.
				if (userName.equals(accountList.get(i))) {
					accountList.remove(i);
					break;
				}
			}

			String path = activity.getDir(USER_INFO_DIR_NAME, Context.MODE_PRIVATE).getAbsolutePath();

			FileOutputStream fos = null;
			File file = new File(path, ACCOUNT_INFO_FILE_NAME);

			JSONObject jsonobjectInfo = null;
			JSONObject jsonobjectMetaInfo = null;
			JSONArray jsonArray = null;
			jsonobjectInfo = new JSONObject();
			jsonArray = new JSONArray();
			try {
				for (int i = 0; i < accountList.size(); ++i) {
					jsonobjectMetaInfo = new JSONObject();
					jsonobjectMetaInfo.put(ACCOUNT_NAME, accountList.get(i));
					// Indexes follow the list, so the rewritten array keeps the original order
					// minus the removed name.
					jsonArray.put(i, jsonobjectMetaInfo);
				}
				jsonobjectInfo.put(HISTORY_ACCOUNT_KEY, jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				// Append is false, so the file is truncated and replaced; with an empty list it
				// becomes an object with an empty historyuser array.
				fos = new FileOutputStream(file, false);
				byte[] bt = jsonobjectInfo.toString().getBytes("utf-8");
				fos.write(bt);

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
						fos = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;

	}

}
