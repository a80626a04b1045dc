/*
 * Keeps the current login account as one JSON object in a per-app file under the app's files
 * directory, and keeps a list of past accounts in a second file. The static string sAccountInfo
 * caches the JSON text: acquireAccountJson fills it from disk on first use, and writeData replaces
 * it after each write. The setters and recordAccount follow one read-modify-write path,
 * acquireAccountJson then put then writeData, so keys they do not touch keep their stored values.
 * Guest credentials are stored through GuestAccountUtils as one "userId,session" string.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.GuestAccountUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoInSdcard {

    /**
     * The file name is prefixed with the middle app id. For an id of 123 the result is
     * 123account.dat, inside .Android/data/npsdk/123 under the files directory.
     */
    private static final String DEVICES_FILE_NAME = "account.dat";

    private static final String CACHE_FILE_DIR = ".Android/data/npsdk/";
    /**
     * Null means the file has not been read yet, so the next acquireAccountJson reads the disk. An
     * empty string is left after a failed write and makes acquireAccountJson return an empty
     * object without reading the file again.
     */
    private static String sAccountInfo;

    /**
     * Clears the cache so the next read parses the file again; use it after the file was changed
     * outside writeData.
     */
    public static void setAccountInfoCacheNull(){
        sAccountInfo = null;
    }

    /**
     * 记录用户信息
     */
    public static void recordAccount(Context context, int lastLoginFlag) {
        // Starts from the stored object, so keys that are not set below, such as values written
        // earlier by setAccount, are kept.
        JSONObject jsonObject = acquireAccountJson(context);
        try {
            jsonObject.put("username", String.valueOf(UserInfo.getUserName()));
            jsonObject.put("type", UserInfo.getLoginType());
            jsonObject.put("uid", String.valueOf(UserInfo.getUserId()));
            jsonObject.put("token", UserInfo.getSessionId());
            jsonObject.put("lastLoginFlag", lastLoginFlag);

            jsonObject.put("expireat", UserInfo.getExpireAt());
            jsonObject.put("ticket", UserInfo.getTicket());
            jsonObject.put("account", UserInfo.getAccount());
            jsonObject.put("avatar", UserInfo.getAvatarUrl());
            jsonObject.put("adult", UserInfo.getAdult());
            jsonObject.put("userTag", UserInfo.getUserTag());
            jsonObject.put("hasPswd", UserInfo.getHasPswd());
        } catch (Exception e) {
        }
        // Exceptions above are swallowed, so any fields put before a failure are still written.
        writeData(context, jsonObject.toString());
    }

    /**
     * 设置最后一次登录标记
     */
    public static void setLoginFlag(Context context, int flag) {
        JSONObject jsonObject = acquireAccountJson(context);
        try {
            jsonObject.put("lastLoginFlag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeData(context, jsonObject.toString());
    }

    /**
     * 设置登录账号
     */
    public static void setAccount(Context context, String account) {
        JSONObject jsonObject = acquireAccountJson(context);
        try {
            jsonObject.put("account", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeData(context, jsonObject.toString());
    }

    /**
     * 设置token
     */
    public static void setLoginToken(Context context, String token) {
        JSONObject jsonObject = acquireAccountJson(context);
        try {
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeData(context, jsonObject.toString());
    }

    /**
     * 得到最后一次登录标记
     */
    public static int getLoginFlag(Context context) {
        // Missing or unparsable data yields 0; getLoginType yields -1 and the string getters yield
        // "" in the same case.
        int result = acquireAccountJson(context).optInt("lastLoginFlag", 0);
        return result;
    }

    /**
     * 得到登录类型
     */
    public static int getLoginType(Context context) {
        int result = acquireAccountJson(context).optInt("type", -1);
        return result;
    }

    /**
     * 得到uid
     */
    public static String getLoginUid(Context context) {
        String result = acquireAccountJson(context).optString("uid", "");
        return result;
    }

    /**
     * 得到登录的token
     */
    public static String getLoginToken(Context context) {
        String result = acquireAccountJson(context).optString("token", "");
        return result;
    }

    /**
     * 得到登录账号
     */
    public static String getAccount(Context context) {
        String result = acquireAccountJson(context).optString("account", "");
        return result;
    }

    /**
     * 得到本地账户信息
     */
    public static JSONObject acquireAccountJson(Context context) {
        JSONObject jsonObject;
        try {
            // The cache is only set after a successful parse, so an unreadable or malformed file
            // is read again on every call.
            if (sAccountInfo == null) {
                String read = readCurAccountInfo(context);
                if (!TextUtils.isEmpty(read)) {
                    LogHelper.log("EncryptTest", "acquireAccountJson ---->" + read.length());
                    jsonObject = new JSONObject(read);
                    sAccountInfo = read;
                } else {
                    // Here read is null or empty, so the constructor throws and the catch below
                    // returns an empty object while the cache stays null.
                    jsonObject = new JSONObject(read);
                    sAccountInfo = read;
                }
            } else {
                jsonObject = new JSONObject(sAccountInfo);
            }
        } catch (Exception e) {
            // Any parse failure, including a cached empty string, ends here with an empty object
            // rather than null, so callers can chain opt and put calls.
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * 读取本地账户信息
     */
    public static String readCurAccountInfo(Context context) {
        // Returns null on any failure, including a missing file, which acquireAccountJson turns
        // into an empty object.
        File file = getFileDir(context);
        StringBuffer buffer = new StringBuffer();
        try {
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            Reader in = new BufferedReader(isr);
            int i;
            // Reads one char at a time through the buffered UTF-8 reader until read returns -1 at
            // end of stream.
            while ((i = in.read()) > -1) {
                buffer.append((char) i);
            }
            in.close();
            return buffer.toString();
        } catch (Exception e) {
            LogHelper.log("read external accountInfo failed");
            return null;
        }
    }

    /**
     * 把数据写入文件
     */
    public static void writeData(Context context, String data) {
        File file = getFileDir(context);
        LogHelper.log("setAccount+++++++++" + file.getPath());
        try {
            // Opening without an append flag truncates the file, so each call replaces the whole
            // stored object.
            FileOutputStream fos = new FileOutputStream(file);
            Writer out = new OutputStreamWriter(fos, "UTF-8");
            out.write(data);
            out.close();
            // The cache is updated only after a successful write, so memory matches disk.
            sAccountInfo = data;
        } catch (IOException e) {
            e.printStackTrace();
            // The cache becomes "", so later reads return an empty object until
            // setAccountInfoCacheNull forces a reread.
            sAccountInfo = "";
        }
    }

    /**
     * Both branches resolve the same path under getFilesDir; only the mounted-storage branch
     * creates the directory.
     */
    private static File getFileDir(Context context) {
        File mCropFile;
        // 判断sdcard是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File cropdir = new File(context.getFilesDir(), CACHE_FILE_DIR +IUtils.getMiddleAppid());
            if (!cropdir.exists()) {
                cropdir.mkdirs();
            }
            mCropFile = new File(cropdir, IUtils.getMiddleAppid()+ DEVICES_FILE_NAME);
        }else {
            File cropdir = new File(context.getFilesDir(), CACHE_FILE_DIR +IUtils.getMiddleAppid());
            mCropFile = new File(cropdir, IUtils.getMiddleAppid()+ DEVICES_FILE_NAME);
        }
        return mCropFile;
    }


    /**
     * 获取存储根目录
     */
    public static File getRootDir(Context context){
        // Returns the same directory that holds the account file. It is also the default location
        // of the history file read by getAccountListData.
        File cropdir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cropdir = new File(context.getFilesDir(), CACHE_FILE_DIR + IUtils.getMiddleAppid());
            if (!cropdir.exists()) {
                cropdir.mkdirs();
            }

        }else {
            cropdir = new File(context.getFilesDir(), CACHE_FILE_DIR + IUtils.getMiddleAppid());
        }
        return cropdir;
    }

    public static String getGuestAccount(Context context) {
        String account = GuestAccountUtils.readGuestToken(context);
        if (!TextUtils.isEmpty(account)) {
            // The stored string has the form "userId,session", so the part before the first comma
            // is the user id.
            String userId = account.split(",")[0];
            return userId;
        }
        return "";
    }

    public static String getGuestPwd(Context context) {
        String account = GuestAccountUtils.readGuestToken(context);
        if (!TextUtils.isEmpty(account)) {
            // Takes the text after the first comma. For "42,abc" this returns "abc".
            String session = account.split(",")[1];
            return session;
        }
        return "";
    }

    public static void recordGuestAccount(Context mContext, String userId, String session) {
        // Joins both values with a comma; the getters above split on that comma to get them back.
        GuestAccountUtils.saveGuestToken(mContext, userId + "," + session);
    }

    /**
     * 保存历史账号列表数据
     */
    public static void saveHistoryAccountInner(Context context, List<User> mAccountList, String userDir) {
        JSONArray accountRecordArray = new JSONArray();
        for (User user : mAccountList) {
            JSONObject userJsonObject = new JSONObject();
            // If any put throws, the user is left out of the array because the array put comes
            // last.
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
            // The array is wrapped in an object under HISTORY_ACCOUNT_KEY so readers can find the
            // list by that key.
            accountRecord.put(AccountUtil.HISTORY_ACCOUNT_KEY, accountRecordArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String accountInfo = accountRecord.toString();
        LogHelper.log("Save #account count=" + accountRecordArray.length());

        FileOutputStream fileOutputStream = null;
        Writer out ;
        File fileFolder = new File(userDir);
        // The name matches the one getAccountListData builds, so the two meet only when userDir is
        // the getRootDir path.
        File userFile = new File(userDir, IUtils.getMiddleAppid() + "neshhistoryaccounts.dat");
        try {
            if (!fileFolder.exists()) {
                fileFolder.mkdirs();
            }
            if (!userFile.exists()) {
                userFile.createNewFile();
            }
            // The append flag is false, so the file is overwritten with the full list each time.
            fileOutputStream = new FileOutputStream(userFile, false);
            out = new OutputStreamWriter(fileOutputStream, "UTF-8");
            out.write(accountInfo);
            out.close();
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

    static String getAccountListData(Context context) {
        String userDir = getRootDir(context).getAbsolutePath();
        // Looks only in getRootDir, and returns "" when the file is absent.
        File sdcardFile=new File(userDir, IUtils.getMiddleAppid()+ "neshhistoryaccounts.dat");
        if(!sdcardFile.exists()){
            LogHelper.log("sdcAccInfo File not exist");
            return "";
        }

        FileInputStream fis = null;
        String sdcAccInfo = "";
        try {
            // 存在,读出
            fis = new FileInputStream(sdcardFile);
            // The buffer is sized to the file length and filled by a single read call.
            byte[] buf =new byte[(int)sdcardFile.length()];
            fis.read(buf);
            // 转成String
            String resultAcc=new String(buf);
            if(!TextUtils.isEmpty(resultAcc)){
                sdcAccInfo = resultAcc;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        // The result is "" for an empty file or a read error, otherwise the raw JSON text.
        return sdcAccInfo;
    }
}
