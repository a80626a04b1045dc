/*
 * Stand-in of the SDK's account service (see StandInServer), for the tests and the host example: its user-centre
 * part. Each answer is written in the order the client reads it; the account is the one of the request's live
 * session (BASE_INFO chunk, the session in the body, or the agent's "auth=uid|session" cookie).
 *   UPDATE_PROFILE 132 -> 133      body UTF8 nickname, UTF8 iconUrl[, UTF8 country]: empty fields stay as they are;
 *                                  the icon must be one of the avatars below; answer U8 code, UTF8 msg
 *   GET /payserver/bs/avatars      JSON {code, data:{baseUrl, list}}; the images: GET /payserver/bs/avatar/<name>
 *   HAS_WELSALIX_ACCOUNT 0x92->0x93 body UTF8 session: answer U8 code, UTF8 msg, U16 linked (1 when the account
 *                                  has a phone or e-mail, its own or bound)
 *   GET_BOUND_ACCOUNT 0x90->0x91   body UTF8 session: answer U8 code, UTF8 msg, U16 n, n x (U32 type, U32 status
 *                                  1 bound, UTF8 account) for the bindable login types of the app config (1, 3, 7,
 *                                  8, 9)
 *   agent /user/bindArchive        JSON {dynamicAuthCode, channel 7|8|9, platform}: the provider's identity
 *                                  (Facebook {appId, code}: code; Google {clientId, idToken}: idToken; WeChat: the
 *                                  credential) is bound to the account, and then logs in to it; answer JSON
 *                                  {status 200 | 401 no session | 409 bound elsewhere or already bound, message}
 *   POST /pass/sdkos/bind          the bind page's form (the web page behind NPConst.BIND_URL): JSON {type "mobile" |
 *                                  "email", account, password} with the cookie: the phone or e-mail is bound (and
 *                                  logs in to the account with that password); answer JSON {status, message}
 *   GET /pass/sdkos/help, /manage  the help page and the account page of the cookie's account (HTML)
 *   GET_ACCOUNT_GAMES 0x98->0x99   body UTF8 "": answer U16 code, UTF8 msg, U8 n, n x UTF8 game
 *   DELETE_ACCOUNT 0x9a->0x9b      body UTF8 "Delete": the account, its names and sessions are gone (GDPR; the
 *                                  withdraw-consent page leads here); answer U16 code, UTF8 msg
 *   CERTIFICATION 103 -> 104       body UTF8 name, mobile, idNumber (18 characters, birth date at 6-13): the
 *                                  account is verified, adult from the birth date; answer U16 code, UTF8 msg
 *   ANTI_ADDICTION_QUERY 30 -> 31  body UTF8 "": answer U8 code, UTF8 msg, U8 status (0 unverified, 1 minor,
 *                                  2 adult) when the code is 0
 *   SUMMIT_ROLE_INFO 34 -> 35      body U8 roleType, UTF8 roleId, roleName, roleLevel, serverId, serverName: kept
 *                                  (roles()); answer U8 code, UTF8 msg
 *   CHECK_GIFT_CODE 51 -> 52       body UTF8 code: a code of giftCodes() gives its gift once per account; answer
 *                                  U8 state (0 ok, 1 unknown code, 2 already used), UTF8 msg (the gift on success)
 * A request without a live session answers code 1 (U8 codes) or 20100 (U16 codes), "session expired".
 */
package standin.server;

import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.PacketWriter;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class UserCenterService {

    public static final int OK = 0;
    public static final int REFUSED = 1;
    public static final int ERR_SESSION_EXPIRED = AccountService.ERR_SESSION_EXPIRED;
    public static final int ERR_INVALID_PARAMS = AccountService.ERR_INVALID_PARAMS;
    public static final String NO_SESSION = "session expired";
    public static final String AVATARS_PATH = StandInServer.BASE_PATH + "/bs/avatars";
    public static final String AVATAR_PATH = StandInServer.BASE_PATH + "/bs/avatar/";
    /** The login types an account can have bound, and the account kinds they stand for. */
    static final int[] BIND_TYPES = {1, 3, 7, 8, 9};
    static final String[] BIND_KINDS = {State.PHONE, State.EMAIL, State.WECHAT, State.FACEBOOK, State.GOOGLE};
    /** A 1x1 PNG: every avatar image. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /** A submitted role. */
    public static final class Role {
        public final long uid;
        public final int type;
        public final String id, name, level, serverId, serverName;

        Role(long uid, int type, String id, String name, String level, String serverId, String serverName) {
            this.uid = uid;
            this.type = type;
            this.id = id;
            this.name = name;
            this.level = level;
            this.serverId = serverId;
            this.serverName = serverName;
        }
    }

    /** This family's part of one server state (a new State, after StandInServer.reset(), starts afresh). */
    static final class Data {
        final List<String> avatars = Collections.synchronizedList(new ArrayList<String>(
                Arrays.asList("a1.png", "a2.png", "a3.png", "a4.png")));
        final Map<String, String> giftCodes = Collections.synchronizedMap(new LinkedHashMap<String, String>());
        final Set<String> giftsTaken = Collections.synchronizedSet(new HashSet<String>());
        final List<Role> roles = Collections.synchronizedList(new ArrayList<Role>());
        final List<String> games = Collections.synchronizedList(new ArrayList<String>(
                Collections.singletonList("Stand-in Game")));

        Data() {
            giftCodes.put("WELCOME2024", "100 gold");
        }
    }

    private static final Map<State, Data> data = Collections.synchronizedMap(new WeakHashMap<State, Data>());

    private UserCenterService() {
    }

    static Data data() {
        State state = StandInServer.state;
        synchronized (data) {
            Data d = data.get(state);
            if (d == null) {
                d = new Data();
                data.put(state, d);
            }
            return d;
        }
    }

    /** The gift codes the server knows (code to gift); tests add their own. */
    public static Map<String, String> giftCodes() {
        return data().giftCodes;
    }

    /** The roles submitted so far. */
    public static List<Role> roles() {
        return data().roles;
    }

    /** The avatar file names GET_USER_AVATARS lists. */
    public static List<String> avatars() {
        return data().avatars;
    }

    /** The games an account's delete page lists. */
    public static List<String> games() {
        return data().games;
    }

    /** The name bound to the account for that kind (its own name for its own kind), or null. */
    public static String bound(State.Account account, String kind) {
        return account.kind.equals(kind) ? account.name : (String) account.extra.get("bound:" + kind);
    }

    static void register() {
        StandInServer.handle(132, 133, new StandInServer.Handler() {
            public void handle(StandInServer.Request request, PacketWriter answer) {
                State.Account account = request.account();
                if (account == null) {
                    writeU8(answer, REFUSED, NO_SESSION);
                    return;
                }
                String nickname = request.body.readUTF8AsStringWithULEB128Length().trim();
                String icon = request.body.readUTF8AsStringWithULEB128Length();
                String country = request.body.remain() > 0 ? request.body.readUTF8AsStringWithULEB128Length() : "";
                if (nickname.length() > 16) {
                    writeU8(answer, REFUSED, "name too long");
                } else if (!icon.isEmpty() && !isAvatar(icon)) {
                    writeU8(answer, REFUSED, "unknown avatar");
                } else {
                    account.nickname = nickname.isEmpty() ? account.nickname : nickname;
                    account.avatar = icon.isEmpty() ? account.avatar : icon;
                    account.country = country.isEmpty() ? account.country : country;
                    writeU8(answer, OK, "");
                }
            }
        });
        StandInServer.route(AVATARS_PATH, new StandInServer.Route() {
            public void serve(HttpExchange exchange, byte[] body) throws Exception {
                JSONObject data = new JSONObject().put("baseUrl", StandInServer.root() + AVATAR_PATH)
                        .put("list", new org.json.JSONArray(avatars()));
                StandInServer.reply(exchange, 200, "application/json",
                        new JSONObject().put("code", 0).put("msg", "").put("data", data).toString());
            }
        });
        StandInServer.route(AVATAR_PATH, new StandInServer.Route() {
            public void serve(HttpExchange exchange, byte[] body) throws Exception {
                String name = exchange.getRequestURI().getPath().substring(AVATAR_PATH.length());
                if (avatars().contains(name)) {
                    StandInServer.reply(exchange, 200, "image/png", PNG);
                } else {
                    StandInServer.reply(exchange, 404, "text/plain", "no avatar " + name);
                }
            }
        });
        StandInServer.handle(0x92, 0x93, new StandInServer.Handler() {
            public void handle(StandInServer.Request request, PacketWriter answer) {
                State.Account account = StandInServer.state.accountOfSession(
                        request.body.readUTF8AsStringWithULEB128Length());
                writeU8(answer, account == null ? REFUSED : OK, account == null ? NO_SESSION : "");
                answer.writeU16(account != null
                        && (bound(account, State.PHONE) != null || bound(account, State.EMAIL) != null) ? 1 : 0);
            }
        });
        StandInServer.handle(0x90, 0x91, new StandInServer.Handler() {
            public void handle(StandInServer.Request request, PacketWriter answer) {
                State.Account account = StandInServer.state.accountOfSession(
                        request.body.readUTF8AsStringWithULEB128Length());
                if (account == null) {
                    writeU8(answer, REFUSED, NO_SESSION);
                    return;
                }
                List<Integer> types = new ArrayList<Integer>();
                for (State.Item item : StandInServer.state.config.loginTypes) {
                    int type = item.type == 2 ? 1 : item.type; // phone + password is the phone
                    if (kindOf(type) != null && !types.contains(type)) {
                        types.add(type);
                    }
                }
                writeU8(answer, OK, "");
                answer.writeU16(types.size());
                for (int type : types) {
                    String name = bound(account, kindOf(type));
                    answer.writeU32(type);
                    answer.writeU32(name == null ? 0 : 1);
                    answer.writeUTF8WithULEB128Length(name == null ? "" : name);
                }
            }
        });
        StandInServer.agent("/user/bindArchive", new StandInServer.AgentHandler() {
            public String handle(State.Account account, String json) throws Exception {
                if (account == null) {
                    return status(401, NO_SESSION);
                }
                JSONObject request = new JSONObject(json);
                int channel = request.optInt("channel");
                String kind = kindOf(channel);
                String code = request.optString("dynamicAuthCode");
                String user = code;
                if (code.startsWith("{")) {
                    JSONObject auth = new JSONObject(code);
                    user = auth.optString(channel == 9 ? "idToken" : "code");
                }
                if (kind == null || channel == 1 || channel == 3 || user.isEmpty()) {
                    return status(400, "invalid bind request");
                }
                return bind(account, kind, user, null);
            }
        });
        StandInServer.route(StandInServer.WEB_PATH + "/bind", new StandInServer.Route() {
            public void serve(HttpExchange exchange, byte[] body) throws Exception {
                State.Account account = accountOfCookie(exchange);
                JSONObject form = new JSONObject(new String(body, StandardCharsets.UTF_8));
                String kind = "mobile".equals(form.optString("type")) ? State.PHONE
                        : "email".equals(form.optString("type")) ? State.EMAIL : null;
                String name = form.optString("account");
                String answer = account == null ? status(401, NO_SESSION)
                        : kind == null || name.isEmpty() || form.optString("password").isEmpty()
                        ? status(400, "invalid bind request") : bind(account, kind, name, form.optString("password"));
                StandInServer.reply(exchange, 200, "application/json", answer);
            }
        });
        StandInServer.route(StandInServer.WEB_PATH + "/help", new StandInServer.Route() {
            public void serve(HttpExchange exchange, byte[] body) throws Exception {
                StandInServer.reply(exchange, 200, "text/html; charset=utf-8", "<html><head><title>Help</title>"
                        + "</head><body><h1>Help</h1><p>Forgot your password? Use \"reset password\" on the login "
                        + "screen.</p></body></html>");
            }
        });
        StandInServer.route(StandInServer.WEB_PATH + "/manage", new StandInServer.Route() {
            public void serve(HttpExchange exchange, byte[] body) throws Exception {
                State.Account account = accountOfCookie(exchange);
                StringBuilder page = new StringBuilder("<html><head><title>Account</title></head><body>");
                if (account == null) {
                    page.append("<p>").append(NO_SESSION).append("</p>");
                } else {
                    page.append("<h1>").append(escape(account.nickname)).append("</h1><ul>");
                    for (String kind : BIND_KINDS) {
                        String name = bound(account, kind);
                        page.append("<li>").append(kind).append(": ").append(name == null ? "-" : escape(name))
                                .append("</li>");
                    }
                    page.append("</ul>");
                }
                StandInServer.reply(exchange, 200, "text/html; charset=utf-8", page.append("</body></html>").toString());
            }
        });
        StandInServer.handle(0x98, 0x99, new StandInServer.Handler() {
            public void handle(StandInServer.Request request, PacketWriter answer) {
                if (request.account() == null) {
                    writeU16(answer, ERR_SESSION_EXPIRED, NO_SESSION);
                    return;
                }
                List<String> games = new ArrayList<String>(games());
                writeU16(answer, OK, "");
                answer.writeU8(games.size());
                for (String game : games) {
                    answer.writeUTF8WithULEB128Length(game);
                }
            }
        });
        StandInServer.handle(0x9a, 0x9b, new StandInServer.Handler() {
            public void handle(StandInServer.Request request, PacketWriter answer) {
                State.Account account = request.account();
                if (account == null) {
                    writeU16(answer, ERR_SESSION_EXPIRED, NO_SESSION);
                } else if (!"Delete".equals(request.body.readUTF8AsStringWithULEB128Length())) {
                    writeU16(answer, ERR_INVALID_PARAMS, "not confirmed");
                } else {
                    StandInServer.state.delete(account);
                    writeU16(answer, OK, "");
                }
            }
        });
        StandInServer.handle(103, 104, new StandInServer.Handler() {
            public void handle(StandInServer.Request request, PacketWriter answer) {
                State.Account account = request.account();
                if (account == null) {
                    writeU16(answer, ERR_SESSION_EXPIRED, NO_SESSION);
                    return;
                }
                String name = request.body.readUTF8AsStringWithULEB128Length().trim();
                String mobile = request.body.readUTF8AsStringWithULEB128Length().trim();
                String idNumber = request.body.readUTF8AsStringWithULEB128Length().trim();
                int age = age(idNumber);
                if (name.isEmpty() || mobile.isEmpty() || age < 0) {
                    writeU16(answer, ERR_INVALID_PARAMS, "invalid name, mobile or id number");
                    return;
                }
                account.verified = 1;
                account.adult = age >= 18 ? 1 : 0;
                writeU16(answer, OK, "");
            }
        });
        StandInServer.handle(30, 31, new StandInServer.Handler() {
            public void handle(StandInServer.Request request, PacketWriter answer) {
                State.Account account = request.account();
                if (account == null) {
                    writeU8(answer, REFUSED, NO_SESSION);
                    return;
                }
                writeU8(answer, OK, "");
                answer.writeU8(account.verified == 0 ? 0 : account.adult == 1 ? 2 : 1);
            }
        });
        StandInServer.handle(34, 35, new StandInServer.Handler() {
            public void handle(StandInServer.Request request, PacketWriter answer) {
                State.Account account = request.account();
                if (account == null) {
                    writeU8(answer, REFUSED, NO_SESSION);
                    return;
                }
                PacketReader r = request.body;
                Role role = new Role(account.uid, r.readU8(), r.readUTF8AsStringWithULEB128Length(),
                        r.readUTF8AsStringWithULEB128Length(), r.readUTF8AsStringWithULEB128Length(),
                        r.readUTF8AsStringWithULEB128Length(), r.readUTF8AsStringWithULEB128Length());
                if (role.id.isEmpty() || role.serverId.isEmpty()) {
                    writeU8(answer, REFUSED, "missing role or server id");
                    return;
                }
                roles().add(role);
                writeU8(answer, OK, "");
            }
        });
        StandInServer.handle(51, 52, new StandInServer.Handler() {
            public void handle(StandInServer.Request request, PacketWriter answer) {
                State.Account account = request.account();
                if (account == null) {
                    writeU8(answer, REFUSED, NO_SESSION);
                    return;
                }
                String code = request.body.readUTF8AsStringWithULEB128Length().trim();
                String gift = giftCodes().get(code);
                if (gift == null) {
                    writeU8(answer, 1, "invalid gift code");
                } else if (!data().giftsTaken.add(account.uid + ":" + code)) {
                    writeU8(answer, 2, "gift code already used");
                } else {
                    writeU8(answer, OK, gift);
                }
            }
        });
    }

    /** Binds the identity of that kind to the account, if it is free and the account has none of that kind. */
    static String bind(State.Account account, String kind, String name, String password) {
        State.Account owner = StandInServer.state.find(kind, name);
        if (owner != null && owner != account) {
            return status(409, "already bound to another account");
        }
        if (bound(account, kind) != null) {
            return status(409, "already bound");
        }
        if (password != null && account.passwordMd5 == null) {
            account.passwordMd5 = State.md5(password);
        }
        account.extra.put("bound:" + kind, name);
        StandInServer.state.link(kind, name, account);
        return status(200, "ok");
    }

    static String kindOf(int type) {
        for (int i = 0; i < BIND_TYPES.length; i++) {
            if (BIND_TYPES[i] == type) {
                return BIND_KINDS[i];
            }
        }
        return null;
    }

    static boolean isAvatar(String url) {
        for (String name : avatars()) {
            if (url.endsWith(AVATAR_PATH + name)) {
                return true;
            }
        }
        return false;
    }

    /** The age from an 18-character id number (birth date yyyyMMdd at 6-13), or -1 when it is not one. */
    static int age(String idNumber) {
        if (!idNumber.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        int year = Integer.parseInt(idNumber.substring(6, 10));
        int month = Integer.parseInt(idNumber.substring(10, 12));
        int day = Integer.parseInt(idNumber.substring(12, 14));
        Calendar now = Calendar.getInstance();
        if (month < 1 || month > 12 || day < 1 || day > 31 || year < 1900 || year > now.get(Calendar.YEAR)) {
            return -1;
        }
        int age = now.get(Calendar.YEAR) - year;
        int today = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        return today < month * 100 + day ? age - 1 : age;
    }

    static State.Account accountOfCookie(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                part = part.trim();
                if (part.startsWith("auth=") && part.indexOf('|') > 0) {
                    String[] auth = part.substring(5).split("\\|", 2);
                    try {
                        return StandInServer.state.accountOfSession(Long.parseLong(auth[0]), auth[1]);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    static String status(int status, String message) {
        try {
            return new JSONObject().put("status", status).put("message", message).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }

    static void writeU8(PacketWriter w, int code, String msg) {
        w.writeU8(code);
        w.writeUTF8WithULEB128Length(msg);
    }

    static void writeU16(PacketWriter w, int code, String msg) {
        w.writeU16(code);
        w.writeUTF8WithULEB128Length(msg);
    }
}
