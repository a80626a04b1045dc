/*
 * Keeps the last-login state and a history of logged-in accounts in two stores, AccountInfoInApp
 * and AccountInfoInSdcard. Every setter writes the same value to both stores. Every getter reads
 * the in-app store first and uses the sdcard store only when the in-app value is empty or a
 * sentinel. The history is JSON under the key "historyuser". loadHistoryAccount parses it, removes
 * duplicates and refills NPUserCenter's shared accountList. The update and delete methods change a
 * caller's list and persist it through saveHistoryAccount, placing new entries by login time.
 * deleteHideAccountFile deletes a directory on an IO executor and reports back on the main
 * handler.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.text.TextUtils;

import com.netease.npsdk.base.NPExecutor;
import com.netease.npsdk.common.ResultCallback;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountUtil {

    /**
     * Package-visible, so other classes in com.netease.npsdk.sh.tool can refer to it.
     */
    static final String ACCOUNT_INFO_FILE_NAME = "neshhistoryaccounts.dat";

    private static String USER_INFO_DIR_NAME = "neshusers";
    /**
     * Top-level JSON key whose value must be the array of history entries that loadHistoryAccount
     * reads.
     */
    static String HISTORY_ACCOUNT_KEY = "historyuser";

    /**
     * 设置上次游戏登录的帐号信息
     *
     * @param context
     */
    public static void recordAccount(Context context, boolean isLoginReport) {
        // A flag is stored as 1 or 0; getLoginFlag reads back only 1 as true.
        int loginFlag = isLoginReport ? 1 : 0;
        // Both stores get the same value, so a later read agrees whichever store answers.
        AccountInfoInApp.recordAccount(context, loginFlag);
        AccountInfoInSdcard.recordAccount(context, loginFlag);
    }

    /**
     * 设置当前游戏的登录帐号信息
     *
     * @param context
     * @param userId
     */
    public static void setAccount(Context context, String userId) {
        AccountInfoInApp.setAccount(context, userId);
        AccountInfoInSdcard.setAccount(context, userId);
    }

    /**
     * 设置当前游戏的登录标志信息
     *
     * @param context
     * @param flag
     */
    public static void setLoginFlag(Context context, boolean flag) {
        int loginFlag = flag ? 1 : 0;
        AccountInfoInApp.setLoginFlag(context, loginFlag);
        AccountInfoInSdcard.setLoginFlag(context, loginFlag);
    }

    /**
     * 存储登陆token信息
     *
     * @param context
     * @param token
     */
    public static void setLoginToken(Context context, String token) {
        AccountInfoInApp.setLoginToken(context, token);
        AccountInfoInSdcard.setLoginToken(context, token);
    }

    /**
     * 记录游客账号信息
     *
     * @param context
     * @param userId
     * @param passwd
     */
    public static void recordGuestAccount(Context context, String userId, String passwd) {
        AccountInfoInApp.recordGuestAccount(context, userId, passwd);
        AccountInfoInSdcard.recordGuestAccount(context, userId, passwd);
    }

    /**
     * 获取上次游戏的登录帐号信息
     *
     * @param context
     * @return
     */
    public static String getAccount(Context context) {
        String account = AccountInfoInApp.getAccount(context);
        // A null or empty in-app value falls back to the sdcard store.
        if (!TextUtils.isEmpty(account)) {
            return account;
        }
        return AccountInfoInSdcard.getAccount(context);

    }

    /**
     * 获取上次游戏的登录状态标志信息
     *
     * @return
     */
    public static boolean getLoginFlag(Context context) {
        int loginFlag = AccountInfoInApp.getLoginFlag(context);
        // -1 means the in-app store has no flag; any other value decides alone, so a stored 0
        // returns false without consulting the sdcard store.
        if (loginFlag != -1) {
            return loginFlag == 1;
        }

        return AccountInfoInSdcard.getLoginFlag(context) == 1;
    }

    /**
     * 获取上次游戏的登录类型
     *
     * @param context
     * @return
     */
    public static int getLoginType(Context context) {
        int loginType = AccountInfoInApp.getLoginType(context);
        // -99 is the in-app store's "no type recorded" value; only then is the sdcard store asked.
        if (loginType != -99) {
            return loginType;
        }
        return AccountInfoInSdcard.getLoginType(context);

    }

    /**
     * 获取上次游戏的登录ID
     *
     * @param context
     * @return
     */
    public static String getLoginUid(Context context) {
        String loginUid = AccountInfoInApp.getLoginUid(context);
        if (!TextUtils.isEmpty(loginUid)) {
            return loginUid;
        }
        return AccountInfoInSdcard.getLoginUid(context);
    }

    /**
     * 获取上次游戏的登录token
     *
     * @param context
     * @return
     */
    public static String getLoginToken(Context context) {
        String token = AccountInfoInApp.getLoginToken(context);
        if (!TextUtils.isEmpty(token)) {
            return token;
        }
        return AccountInfoInSdcard.getLoginToken(context);
    }

    /**
     * 获取最近的游客账号
     *
     * @param context
     * @return
     */
    public static String getGuestAccount(Context context) {
        String guestAccount = AccountInfoInApp.getGuestAccount(context);
        if (!TextUtils.isEmpty(guestAccount)) {
            return guestAccount;
        }
        return AccountInfoInSdcard.getGuestAccount(context);
    }

    /**
     * 获取最近的游客账号对应的密码
     *
     * @param context
     * @return
     */
    public static String getGuestPwd(Context context) {
        String guestPwd = AccountInfoInApp.getGuestPwd(context);
        if (!TextUtils.isEmpty(guestPwd)) {
            return guestPwd;
        }
        return AccountInfoInSdcard.getGuestPwd(context);
    }

    /**
     * Removes later entries whose "account" equals an earlier one, in place, keeping the first
     * occurrence and returning the same array. Example: [a,b,a,c,a] gives [a,b,c]. When i=0, the a
     * at index 2 is removed and j steps back, so c is still checked. The last a is then removed.
     */
    private static JSONArray clearDuplicatedAccount(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() != 0) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject info = (jsonArray.getJSONObject(i));
                    String account = info.getString("account");
                    LogHelper.log("Check duplicated account #i:" + i + ", #account:" + account);

                    for (int j = (i + 1); j < jsonArray.length(); j++) {
                        JSONObject info2 = (jsonArray.getJSONObject(j));
                        String account2 = info2.getString("account");
                        LogHelper.log("Check duplicated account #j:" + j + ", #account:" + account2);
                        if (account2 != null && account != null) {
                            if (account2.equals(account)) {
                                jsonArray.remove(j);
                                // remove shifts later elements left; without stepping j back, the
                                // element that moved into j would be skipped.
                                j--;
                            }
                        }

                    }
                }
            } catch (Throwable t) {
                // An entry without "account" throws here and ends the scan, so the array is
                // returned only partly deduplicated.
                t.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * 加载历史登陆帐号
     *
     * @param context
     */
    public static void loadHistoryAccount(Context context) {
        LogHelper.log("Start load account record");

        // The in-app copy wins; if both stores are empty, accountList is left untouched.
        String historyAccount = AccountInfoInApp.getAccountListData(context);
        if (TextUtils.isEmpty(historyAccount)) {
            historyAccount = AccountInfoInSdcard.getAccountListData(context);
            if (TextUtils.isEmpty(historyAccount))
                return;
        }
        // Any parse or cast failure below is swallowed silently. Entries added before the failure
        // stay in accountList.
        try {

            JSONObject jsonConfig = new JSONObject(historyAccount);
            LogHelper.log("Load #account info");
            if (jsonConfig.has(HISTORY_ACCOUNT_KEY)) {
                // The cast requires the value to be a JSON array; anything else throws and is
                // swallowed by the catch.
                JSONArray oriJsonArray = (JSONArray) jsonConfig
                        .get(HISTORY_ACCOUNT_KEY);
                JSONArray jsonArray = clearDuplicatedAccount(oriJsonArray);
                LogHelper.log("after clearDuplicatedAccount size: " + jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    LogHelper.log("after clearDuplicatedAccount account " + i + " : " + jsonArray.getJSONObject(i).getString("account"));
                }

                // accountList is cleared only after the JSON parsed and the key was found, so a
                // missing key leaves the old list in place.
                clearAccountRecord(NPUserCenter.instance().accountList);
                LogHelper.log("after clear accountList size : " + NPUserCenter.instance().accountList.size());
                for (int i = 0; i < NPUserCenter.instance().accountList.size(); i++) {
                    LogHelper.log("after clear account " + i + " : " + NPUserCenter.instance().accountList.get(i).getAccount());
                }
                if (jsonArray != null && jsonArray.length() != 0) {
                    JSONObject jsoninfo = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsoninfo = (jsonArray.getJSONObject(i));
                        User user = new User();
                        // username, type, uid, token, login_time, expireat and account use get*
                        // and throw if absent, aborting the load; the other fields use opt*
                        // defaults.
                        user.setUserName(jsoninfo.getString("username"));
                        user.setType(jsoninfo.getInt("type"));

                        user.setUid(jsoninfo.getString("uid"));

                        user.setToken(jsoninfo.getString("token"));

                        user.setLastLoginTime(jsoninfo.getLong("login_time"));

                        user.setExpireAt(jsoninfo.getLong("expireat"));

                        user.setTicket(jsoninfo.optString("ticket"));

                        user.setAccount(jsoninfo.getString("account"));

                        user.setAvatarUrl(jsoninfo.optString("avatar"));

                        user.setAdult(jsoninfo.optInt("adult"));

                        user.setUserTag(jsoninfo.optString("userTag", ""));

                        user.setHasPswd(jsoninfo.optInt("hasPswd", 0));

                        user.setMaskAccount(jsoninfo.optString("maskAccount", ""));

                        LogHelper.log("Check #i:" + i + ", #account:" + jsoninfo.getString("account"));
                        // The list was just cleared and i counts up from 0, so add(i, …) appends
                        // and keeps the stored order.
                        NPUserCenter.instance().accountList.add(i, user);
                    }
                }
                LogHelper.log("after add accountList size : " + NPUserCenter.instance().accountList.size());
                for (int i = 0; i < NPUserCenter.instance().accountList.size(); i++) {
                    LogHelper.log("after add account " + i + " : " + NPUserCenter.instance().accountList.get(i).getAccount());
                }
            }
        } catch (Throwable t) {
        }

    }

    /**
     * 更新历史登录帐号
     *
     * @param context
     * @param accounts
     */
    public static void updateHistoryAccount(Context context, List<User> accounts) {
        // A null list is ignored and nothing is saved.
        if (accounts == null) {
            return;
        }

        if (UserInfo.getLoginType() == -2) {  // 登录类型为 -2 时不记录历史帐号
            return;
        }

        int size = accounts.size();
        for (int i = 0; i < size; i++) {
            User curUser = accounts.get(i);
            String userId = curUser.getUid();
            int curLoginType = curUser.getType();
            // An entry matches when its uid parses to the current user id and its type passes
            // isSameLoginType. A non-numeric uid throws NumberFormatException out of this method.
            if (!TextUtils.isEmpty(userId) && UserInfo.getUserId() == Long.parseLong(userId) && isSameLoginType(UserInfo.getLoginType(), curLoginType)) {
                // The matched entry is removed before the index is computed, so it is not counted.
                // A fresh current-user object is inserted by the current login time, and only the
                // first match is handled.
                accounts.remove(i);
                LogHelper.log("Check #i:" + i + ", #size:" + accounts.size());
                int newIndex = findInsertIndex(accounts, UserInfo.getLoginTime());
                User user = User.obtainCurrentUser();
                LogHelper.log("Update #userid:" + userId + ", #login time:" + UserInfo.getLoginTime());
                accounts.add(newIndex, user);
                LogHelper.log("Check #index:" + newIndex + ", #size:" + accounts.size());
                saveHistoryAccount(context, accounts);
                return;
            }
        }

        // No entry matched, so the current user is added as a new history entry at its
        // time-ordered position.
        int index = findInsertIndex(accounts, UserInfo.getLoginTime());
        User user = User.obtainCurrentUser();
        LogHelper.log("Add #account:" + user.getAccount());
        accounts.add(index, user);
        saveHistoryAccount(context, accounts);
    }

    private static boolean isPhoneLoginType(int loginType) {
        // Login types 1 and 2 form one phone family for matching.
        return loginType == 1 || loginType == 2;
    }

    /**
     * Example: (1,2) and (3,3) are the same; (1,3) is not.
     */
    public static boolean isSameLoginType(int loginType, int loginType2) {
        if (isPhoneLoginType(loginType) && isPhoneLoginType(loginType2)) {
            return true;
        }
        return (loginType == loginType2) ? true : false;
    }

    /**
     * Counts the leading entries whose last login time is greater than loginTime, which assumes a
     * newest-first list. Example: times [300,200,100] and loginTime 250 give 1. An equal time,
     * such as 200 against [300,200], also gives 1, placing the new entry before the equal one. An
     * empty list gives 0.
     */
    private static int findInsertIndex(List<User> accounts, long loginTime) {
        int index = 0;
        for (int i = 0; i < accounts.size(); i++) { // 根据登录时间依照时间先后插入新数据
            // index never exceeds i, so get(index) stays in range.
            if (loginTime < accounts.get(index).getLastLoginTime()) {
                index++;
            } else {
                break;
            }
        }

        return index;
    }

    private static void clearAccountRecord(List<User> accounts) {
        accounts.clear();
    }

    /**
     * Removes only the first entry whose account equals deleteName. deleteName must not be null
     * when the list is non-empty. The list is saved even when nothing matched.
     */
    public static void deleteAccount(Context context, List<User> accounts, String deleteName) {
        if (accounts == null) {
            return;
        }

        for (int i = 0; i < accounts.size(); i++) {
            if (deleteName.equals(accounts.get(i).getAccount())) {
                accounts.remove(i);
                break;
            }
        }
        saveHistoryAccount(context, accounts);
    }

    /**
     * 删除历史帐号中的用户记录
     *
     * @param accounts
     * @param loginType 需要匹配的登录类型
     */
    public static void deleteByUserIdAndType(Context context, List<User> accounts,
                                             String userId, List<Integer> loginType, boolean isSave) {
        if (accounts == null) {
            return;
        }

        for (int i = 0; i < accounts.size(); i++) {
            User user = accounts.get(i);
            // contains compares the boxed type against the allowed types; only the first entry
            // matching both uid and type is removed.
            boolean isSameType = loginType.contains(user.getType());

            if (userId.equals(user.getUid()) && isSameType) {
                accounts.remove(i);
                break;
            }
        }

        // Passing false lets a caller make several deletions and save once afterwards.
        if (isSave) {
            saveHistoryAccount(context, accounts);
        }
    }


    /**
     * 保存历史登陆帐号
     */
    public static void saveHistoryAccount(Context context, List<User> accounts) {
        // Default form writes to both stores.
        saveHistoryAccount(context, accounts, true);
    }

    public static void saveHistoryAccount(Context context, List<User> accounts, boolean isSaveSd) {
        // Each store receives the absolute path of its own root directory; the in-app store is
        // written on every call, the sdcard store only when isSaveSd is true.
        String gameId = AccountInfoInApp.getRootDir(context).getAbsolutePath();
        AccountInfoInApp.saveHistoryAccountInner(context, accounts, gameId);
        if (isSaveSd) {
            gameId = AccountInfoInSdcard.getRootDir(context).getAbsolutePath();
            AccountInfoInSdcard.saveHistoryAccountInner(context, accounts, gameId);
        }
    }

    /**
     * 清除存放账号信息的隐藏目录 .Android/data
     */
    public static void deleteHideAccountFile(final Context context, final ResultCallback resultCallback) {
        // The deletion runs on the disIO executor, and every outcome is posted to the main
        // handler, so resultCallback always runs on the main thread.
        NPExecutor.disIO.execute(new Runnable() {
            @Override
            public void run() {
                File dataFile = new File(context.getFilesDir(), ".Android/data");
                if (dataFile.exists()) {
                    boolean isSuccess = false;
                    try {
                        // An exception during deletion is reported the same way as a false result.
                        isSuccess = FileUtils.deleteContentsAndDir(dataFile);
                    } catch (Exception e) {
                        isSuccess = false;
                    }

                    if (isSuccess) {
                        IUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The sdcard store's cache is reset only after a successful
                                // deletion, then success is reported with code 0.
                                AccountInfoInSdcard.setAccountInfoCacheNull();
                                resultCallback.onResult(true, 0, null);
                            }
                        });
                    } else {
                        IUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // A failed deletion reports false with code -1 and leaves the
                                // sdcard cache as it was.
                                resultCallback.onResult(false, -1, null);
                            }
                        });
                    }
                } else {
                    // A missing directory counts as success: the cache is reset and code 0 is
                    // reported, as after a deletion.
                    IUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            AccountInfoInSdcard.setAccountInfoCacheNull();
                            resultCallback.onResult(true, 0, null);
                        }
                    });
                }
            }
        });
    }
}
