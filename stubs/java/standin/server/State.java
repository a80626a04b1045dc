/*
 * Stand-in of the SDK's account and payment service and order service (see StandInServer), for the tests and the
 * host example: the server's state, kept in memory. Accounts, live sessions, the SMS codes sent, the consent
 * versions each account agreed to, what was posted (statistics, order-service login reports), the app config that
 * init (130/131) answers with, and the switches a test sets (captcha). StandInServer.reset() replaces it.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class State {

    /** Account kinds: which login types reach the same account. */
    public static final String PHONE = "phone", EMAIL = "email", GUEST = "guest", FACEBOOK = "facebook",
            GOOGLE = "google", WECHAT = "wechat";

    public static final class Account {
        public final long uid;
        public final String kind;
        /** The phone ("86" numbers bare, others "code-number"), e-mail, or provider user of the account. */
        public final String name;
        /** MD5 hex of the password, as the client sends it; null when the account has none. */
        public volatile String passwordMd5;
        public volatile String nickname;
        public volatile String avatar = "";
        public volatile String country = "";
        public volatile String userTag = "";
        public volatile int verified;
        public volatile int adult = 1;
        public volatile int realCheckStatus;
        public volatile boolean isNew = true;
        /** The consent versions the account agreed to (PROTOCOL_DISPLAY_REQ). */
        public volatile long agreementVersion, privacyVersion, childrenVersion;
        /** Free use by other handler families (bound accounts, profile fields...). */
        public final Map<String, Object> extra = Collections.synchronizedMap(new HashMap<String, Object>());

        Account(long uid, String kind, String name) {
            this.uid = uid;
            this.kind = kind;
            this.name = name;
            this.nickname = name;
        }

        /** The account shown masked: phones and e-mails keep their first and last characters. */
        public String maskAccount() {
            if (name.length() <= 4 || kind.equals(GUEST)) {
                return name;
            }
            return name.substring(0, 2) + "****" + name.substring(name.length() - 2);
        }
    }

    /** One login type of the app config: I32 type, UTF8 name, icon, param JSON. */
    public static final class Item {
        public final int type;
        public final String name, icon, param;

        public Item(int type, String name, String icon, String param) {
            this.type = type;
            this.name = name;
            this.icon = icon;
            this.param = param;
        }
    }

    /** The app config init answers with, in the order LoginInfo.initLoginConfig reads it. Tests change it. */
    public static final class AppConfig {
        public int code;
        public String msg = "";
        public long isWestern = 1, isRealNameAuth;
        public final List<Item> loginTypes = new ArrayList<Item>();
        public final List<Item> payTypes = new ArrayList<Item>();
        public long agreementVersion = 1;
        /** The help pages: the server's own web pages. */
        public String agreementUrl = ownPage("agreement");
        /** 0 phone screen, 1/2 third-party screen, 3 account screen first. */
        public int type;
        public int floatView, payStatus;
        public String downloadUrl = "", prompt = "", privacyUrl = ownPage("privacy");
        public long privacyVersion = 1;
        /** JSON {type, version, url}: type 0 and version -1 show no announcement. */
        public String notice = "{\"type\":0,\"version\":-1,\"url\":\"\"}";
        public String loginPrompt = "";
        public String areaCode = "86";
        public long underAgeVersion = 1;
        public String underAgeUrl = "";
        public long pubId;
        public String cmccUrl = "", ctccUrl = "", cuccUrl = "";
        public long antiAddiction;
        /** 0 the login screens, 1 silent style. */
        public long loginStyle;
        public String countryCode = "", continentCode = "";
        public long privacyFlag, agreementShowFlag, accountCloseFlag, sdkShowFlag;
        public String sdkListUrl = "";
        public long serviceShowFlag;
        public String tipsUrl = "";
        public long tipsVersion;
        public String tipsLang = "";
        public long minorReportFlag;
        public String minorReportUrl = "";
        public long scoreFlag;
        public String scoreUrl = "";

        AppConfig() {
            loginTypes.add(new Item(1, "mobile", "", ""));
            loginTypes.add(new Item(2, "mobile_pass", "", ""));
            loginTypes.add(new Item(3, "email", "", ""));
            loginTypes.add(new Item(5, "visitor", "", ""));
            loginTypes.add(new Item(8, "facebook", "", "{\"appId\":\"" + FACEBOOK_APP_ID + "\"}"));
            loginTypes.add(new Item(9, "google", "", "{\"appId\":\"" + GOOGLE_CLIENT_ID + "\"}"));
            payTypes.add(new Item(12, "google", "", ""));
            payTypes.add(new Item(2, "alipay", "", ""));
        }
    }

    public static final String FACEBOOK_APP_ID = "1000000000000000";
    public static final String GOOGLE_CLIENT_ID = "stand-in-client.apps.googleusercontent.com";
    /** How long a session lives, in seconds (the login answer's expireAt). */
    public static final long SESSION_SECONDS = 30L * 24 * 3600;

    public final AppConfig config = new AppConfig();
    private final AtomicLong nextUid = new AtomicLong(10001);
    private final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
    private final Map<String, Account> byName = new HashMap<String, Account>();
    private final Map<String, Long> sessions = new HashMap<String, Long>();
    /** Guest tokens (the session a guest was first given, which the client keeps as its guest password). */
    private final Map<String, Long> guestTokens = new HashMap<String, Long>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** The last SMS code sent, to any phone. */
    public volatile String lastSmsCode = "";

    /** Switch: when set, logins and SMS requests answer this code (3109 or 3110) until a captcha is passed. */
    public volatile int captchaCode;
    public final List<String> captchasPassed = Collections.synchronizedList(new ArrayList<String>());

    public final List<Integer> requests = Collections.synchronizedList(new ArrayList<Integer>());
    public final List<Integer> orderRequests = Collections.synchronizedList(new ArrayList<Integer>());
    public final List<Integer> unhandled = Collections.synchronizedList(new ArrayList<Integer>());
    public final List<String> statistics = Collections.synchronizedList(new ArrayList<String>());
    /** Order-service login reports: productCode, channelId, channelUserId. */
    public final List<String[]> loginReports = Collections.synchronizedList(new ArrayList<String[]>());
    /** The pay family's state: orders, balances, the "payment closed" switch (PayService). */
    public final PayService.Ledger pay = new PayService.Ledger();

    /** The account of that kind and name, or null. */
    public synchronized Account find(String kind, String name) {
        return byName.get(kind + ":" + name);
    }

    public synchronized Account account(long uid) {
        return accounts.get(uid);
    }

    /** A new account of that kind and name (a password given in clear, or null). */
    public synchronized Account create(String kind, String name, String password) {
        Account account = new Account(nextUid.getAndIncrement(), kind, name);
        account.passwordMd5 = password == null ? null : md5(password);
        accounts.put(account.uid, account);
        byName.put(kind + ":" + name, account);
        return account;
    }

    /** A new guest account, named after its uid. */
    public synchronized Account createGuest() {
        Account account = new Account(nextUid.get(), GUEST, "guest" + nextUid.getAndIncrement());
        accounts.put(account.uid, account);
        byName.put(GUEST + ":" + account.name, account);
        return account;
    }

    /** A new live session of the account. */
    public synchronized String openSession(Account account) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, account.uid);
        return session;
    }

    /** The account of a live session, when it belongs to that user id. */
    public synchronized Account accountOfSession(long uid, String session) {
        Long owner = session == null ? null : sessions.get(session);
        return owner != null && owner == uid ? accounts.get(uid) : null;
    }

    /** The account of a live session (requests that carry only the session). */
    public synchronized Account accountOfSession(String session) {
        Long owner = session == null ? null : sessions.get(session);
        return owner == null ? null : accounts.get(owner);
    }

    /** Another name of that kind that logs in to the account (a bound phone, e-mail or provider user). */
    public synchronized void link(String kind, String name, Account account) {
        byName.put(kind + ":" + name, account);
    }

    /** Deletes the account with its names, sessions and guest tokens. */
    public synchronized void delete(Account account) {
        accounts.remove(account.uid);
        byName.values().removeAll(Collections.singleton(account));
        sessions.values().removeAll(Collections.singleton(account.uid));
        guestTokens.values().removeAll(Collections.singleton(account.uid));
    }

    public synchronized void closeSession(String session) {
        sessions.remove(session);
    }

    /** Ends every live session of the account (e.g. to let a test's stored session expire). */
    public synchronized void closeSessions(Account account) {
        sessions.values().removeAll(Collections.singleton(account.uid));
    }

    public synchronized void addGuestToken(String token, Account guest) {
        guestTokens.put(token, guest.uid);
    }

    public synchronized Account guestOfToken(String token) {
        Long uid = guestTokens.get(token);
        return uid == null ? null : accounts.get(uid);
    }

    /** A page of the server's web base (npsdk.web.url), or "" before the server has started. */
    static String ownPage(String name) {
        String web = System.getProperty(StandInServer.WEB_PROPERTY);
        return web == null ? "" : web + "/" + name;
    }

    public static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
