/*
 * Keeps the signed-in account in app-private storage. The latest login is kept as separate keys in
 * one SharedPreferences file, the guest name and password in a second one, and the account history
 * as a JSON file in a private app directory. recordAccount copies the static UserInfo fields into
 * the same keys that the single-field setters and getters use, so each setter changes one field of
 * the last saved record. saveHistoryAccountInner writes a list of User objects under
 * AccountUtil.HISTORY_ACCOUNT_KEY, and getAccountListData returns that file's raw text for a
 * caller to parse. Both history methods build the file name with the IUtils.getMiddleAppid()
 * prefix.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is static and uses the Context only to reach preferences or directories, so the
 * class holds no instance state.
 */
public class AccountInfoInApp {

    /**
     * Preferences file for the most recent login; recordAccount and the single-field accessors
     * read and write the same keys in it.
     */
    private static final String AUTO_LOGIN_ACCOUNT = "sp_nesh_auto_account";
    /**
     * Guest credentials live in their own preferences file, and only its name key decides what
     * isGuestRegistered returns.
     */
    private static final String GUEST_LOGIN_ACCOUNT = "sp_nesh_guest_account";

    /**
     * Passed to Context.getDir, which places the folder in the app's private data area under an
     * app_ prefix.
     */
    private static String USER_INFO_DIR_NAME = "neshusers";

    /**
     * 记录用户信息
     */
    public static void recordAccount(Context context, int lastLoginFlag) {
        // Copies every UserInfo field into one editor and calls apply once, so all keys change
        // together in memory and are written to disk in the background; the key names match those
        // the getters below read.
        SharedPreferences sp_auto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp_auto.edit();
        // String.valueOf turns a null object into the text null, so a missing name or id is stored
        // as that word, not as an empty value.
        editor.putString("username", String.valueOf(UserInfo.getUserName()));
        editor.putInt("type", UserInfo.getLoginType());
        editor.putString("uid", String.valueOf(UserInfo.getUserId()));
        editor.putString("token", UserInfo.getSessionId());
        editor.putInt("lastLoginFlag", lastLoginFlag);

        editor.putLong("expireat", UserInfo.getExpireAt());
        editor.putString("ticket", UserInfo.getTicket());
        editor.putString("account", UserInfo.getAccount());
        editor.putString("avatar", UserInfo.getAvatarUrl());
        editor.putInt("adult", UserInfo.getAdult());
        editor.putString("userTag", UserInfo.getUserTag());
        editor.putInt("hasPswd", UserInfo.getHasPswd());
        editor.apply();
    }

    /**
     * 设置登录账号
     */
    public static void setAccount(Context context, String account) {
        // Writes only the account key and leaves the rest of the last recorded snapshot unchanged.
        SharedPreferences sp_auto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor sp_auto_editor = sp_auto.edit();
        sp_auto_editor.putString("account", account);
        sp_auto_editor.apply();
    }

    /**
     * 得到登录账号
     */
    public static String getAccount(Context context) {
        return context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE).getString("account", "");
    }

    /**
     * 设置最后一次登录标记
     */
    public static void setLoginFlag(Context context, int flag) {
        SharedPreferences sp_auto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor sp_auto_editor = sp_auto.edit();
        sp_auto_editor.putInt("lastLoginFlag", flag);
        sp_auto_editor.apply();
    }

    /**
     * 得到最后一次登录标记
     */
    public static int getLoginFlag(Context context) {
        // Returns -1 when no flag has been stored; AccountInfoInSdcard returns 0 in the same case,
        // so callers must know which store they read.
        int value = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE).getInt("lastLoginFlag",
                -1);
        return value;
    }

    /**
     * 得到登录类型
     */
    public static int getLoginType(Context context) {
        // Returns -99 when nothing has been recorded.
        return context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE).getInt("type", -99);
    }

    /**
     * 得到uid
     */
    public static String getLoginUid(Context context) {
        return context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE).getString("uid", "");
    }

    /**
     * 设置token
     */
    public static void setLoginToken(Context context, String session) {
        SharedPreferences sp_auto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor sp_auto_editor = sp_auto.edit();
        sp_auto_editor.putString("token", session);
        sp_auto_editor.apply();
    }

    /**
     * 得到登录的token
     */
    public static String getLoginToken(Context context) {
        return context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE).getString("token", "");
    }

    /**
     * 设置token是否可以被利用
     */
    public static void setTokenValid(Context context, boolean base) {
        SharedPreferences sp_auto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor sp_auto_editor = sp_auto.edit();
        // Stored under its own key, apart from the token, so getTokenValid returns false until
        // this has been called with true.
        sp_auto_editor.putBoolean("valid", base);
        sp_auto_editor.apply();
    }

    /**
     * 得到当前token是否可以被利用
     */
    public static boolean getTokenValid(Context context) {
        return context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE).getBoolean("valid", false);
    }

    /**
     * 游客账号是否设置过
     */
    public static boolean isGuestRegistered(Context context) {
        SharedPreferences sp_guest = context.getSharedPreferences(GUEST_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        // Only the name decides the result: a missing key and an empty stored name both mean not
        // registered, whatever the password key holds.
        String name = sp_guest.getString("name", "");
        if (name.equals("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 记载游客账号
     */
    public static void recordGuestAccount(Context context, String account, String pwd) {
        SharedPreferences sp_guest = context.getSharedPreferences(GUEST_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor sp_guest_editor = sp_guest.edit();
        sp_guest_editor.putString("name", account);
        sp_guest_editor.putString("pwd", pwd);
        sp_guest_editor.apply();
    }

    public static String getGuestAccount(Context context) {
        SharedPreferences sp_guest = context.getSharedPreferences(GUEST_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        return sp_guest.getString("name", "");
    }

    public static String getGuestPwd(Context context) {
        SharedPreferences sp_guest = context.getSharedPreferences(GUEST_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        return sp_guest.getString("pwd", "");
    }

    public static void loadHistoryAccount(Context context) {
    }

    /**
     * 获取存储根目录
     */
    public static File getRootDir(Context context){
        // getDir already points into the app's private area, and the existence check creates the
        // folder before the path is returned.
        File file = context.getDir(USER_INFO_DIR_NAME, Context.MODE_PRIVATE);
        if (!file.exists()){
            file.mkdirs();
        }
        return file;
    }

    /**
     * 保存历史账号列表数据
     */
    public static void saveHistoryAccountInner(Context context, List<User> mAccountList, String userDir) {
        // Builds {HISTORY_ACCOUNT_KEY: [user, ...]} in list order; an empty list still gives an
        // object with an empty array, which replaces any earlier file.
        JSONArray accountRecordArray = new JSONArray();
        for (User user : mAccountList) {
            JSONObject userJsonObject = new JSONObject();
            try {
                userJsonObject.put("username", user.getUserName());
                userJsonObject.put("type", user.getType());
                userJsonObject.put("uid", user.getUid());
                userJsonObject.put("token", user.getToken());
                userJsonObject.put("login_time", user.getLastLoginTime());
                userJsonObject.put("expireat", user.getExpireAt());
                userJsonObject.put("ticket", user.getTicket());
                userJsonObject.put("account", user.getAccount());
                userJsonObject.put("avatar", user.getAvatarUrl());
                userJsonObject.put("adult", user.getAdult());
                userJsonObject.put("userTag", user.getUserTag());
                userJsonObject.put("hasPswd", user.getHasPswd());
                userJsonObject.put("maskAccount", user.getMaskAccount());
                accountRecordArray.put(userJsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject accountRecord = new JSONObject();
        try {
            accountRecord.put(AccountUtil.HISTORY_ACCOUNT_KEY, accountRecordArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogHelper.log("Save #account count=" + accountRecordArray.length());

        FileOutputStream fileOutputStream = null;
        File fileFolder = new File(userDir);
        // getAccountListData only finds this file when userDir is getRootDir's absolute path,
        // because it always reads from there.
        File userFile = new File(userDir, IUtils.getMiddleAppid() + "neshhistoryaccounts.dat");
        try {
            if (!fileFolder.exists()) {
                fileFolder.mkdirs();
            }
            if (!userFile.exists()) {
                userFile.createNewFile();
            }
            // With append set to false the file is truncated, so each save replaces the whole list
            // instead of adding to it.
            fileOutputStream = new FileOutputStream(userFile, false);
            byte[] bytes = accountRecord.toString().getBytes("utf-8");
            fileOutputStream.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the history file's raw JSON text, or an empty string when the file is missing or
     * reading fails.
     */
    static String getAccountListData(Context context) {
        String userDir = getRootDir(context).getAbsolutePath();
        File appFile=new File(userDir, IUtils.getMiddleAppid()+ "neshhistoryaccounts.dat");
        if(!appFile.exists()){
            LogHelper.log("appAccInfo File not exist");
            return "";
        }
        FileInputStream fis = null;
        String appAccInfo = "";
        try {
            // 存在,读出
            fis = new FileInputStream(appFile);
            // The buffer is sized to the file length cast to int and filled by a single read, then
            // decoded as UTF-8 to match the writer.
            byte[] buf =new byte[(int)appFile.length()];
            fis.read(buf);
            // 转成string
            String resultAcc = new String(buf, "utf-8");
            appAccInfo = resultAcc;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return appAccInfo;
    }
}
