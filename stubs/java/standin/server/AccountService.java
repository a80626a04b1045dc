/*
 * Stand-in of the SDK's account and payment service and order service (see StandInServer), for the tests and the
 * host example: the account family of handlers. Each answer is written in the order the client reads it.
 *   APP_CONFIG 130 -> 131       the app config (State.AppConfig), as sh/login/bean/LoginInfo.initLoginConfig reads it
 *   LOGIN 3 -> 5                body UTF8 account, UTF8 password (MD5 hex for types 2, 3, 4), U8 type, UTF8 protect:
 *                               1 phone + the SMS code this server sent, 2 phone + password, 3/4 e-mail + password,
 *                               5 guest (empty or unknown guest password: a new guest), 7/8 WeChat/Facebook
 *                               {appId, code}, 9 Google {clientId, idToken}: the token is trusted and maps to an
 *                               account (a new one the first time); answer: see writeLogin
 *   AUTO_LOGIN 4 -> 5           body U64 userId, UTF8 session: the stored session, if still live (else 20100)
 *   GET_SMS_CODE 0x9c -> 0x9d   body U8 type, UTF8 phone, UTF8 protect: a new 6-digit code is "sent" (State.smsCodes);
 *                               answer U16 code, UTF8 msg, U8 interval, U8 havePass
 *   LOGOUT 18 -> 19             body UTF8 session: the session ends; answer U8 code, UTF8 msg
 *   PROTOCOL_DISPLAY 274 -> 275 body U64 agreement, U64 privacy, U64 underAge: the versions the account agreed to;
 *                               answer U16 code, UTF8 msg
 *   order service, message 2    the nusdk login report (productCode, channelId, channelUserId), kept; no answer
 * Captcha: with State.captchaCode set (3109/3110), logins and SMS requests answer that code until they come again
 * with the captcha's proof (protect = {"provider":1, "captchaId", "validate"}).
 */
package standin.server;

import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.PacketWriter;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.util.Random;

public final class AccountService {

    public static final int OK = 0;
    public static final int ERR_MISSING_PARAMS = 10000;
    public static final int ERR_INVALID_PARAMS = 10001;
    public static final int ERR_SESSION_EXPIRED = 20100;
    public static final int ERR_NO_ACCOUNT = 20103;
    public static final int ERR_WRONG_PASSWORD = 20106;
    public static final int ERR_WRONG_CODE = 20107;

    private static final Random random = new Random();

    private AccountService() {
    }

    static void register() {
        StandInServer.handle(130, 131, new StandInServer.Handler() {
            public void handle(StandInServer.Request request, PacketWriter answer) {
                writeConfig(StandInServer.state.config, answer);
            }
        });
        StandInServer.handle(3, 5, new StandInServer.Handler() {
            public void handle(StandInServer.Request request, PacketWriter answer) throws Exception {
                login(request.body, answer);
            }
        });
        StandInServer.handle(4, 5, new StandInServer.Handler() {
            public void handle(StandInServer.Request request, PacketWriter answer) {
                long uid = request.body.readU64();
                String session = request.body.readUTF8AsStringWithULEB128Length();
                State.Account account = StandInServer.state.accountOfSession(uid, session);
                if (account == null) {
                    writeError(ERR_SESSION_EXPIRED, "session expired", answer);
                } else {
                    writeLogin(account, session, answer);
                }
            }
        });
        StandInServer.handle(0x9c, 0x9d, new StandInServer.Handler() {
            public void handle(StandInServer.Request request, PacketWriter answer) {
                request.body.readU8();
                String phone = request.body.readUTF8AsStringWithULEB128Length();
                String protect = request.body.readUTF8AsStringWithULEB128Length();
                int code = captcha(protect);
                if (code == OK && phone.isEmpty()) {
                    code = ERR_MISSING_PARAMS;
                }
                State.Account account = StandInServer.state.find(State.PHONE, phone);
                answer.writeU16(code);
                answer.writeUTF8WithULEB128Length(code == OK ? "" : code == ERR_MISSING_PARAMS ? "missing phone" : "captcha");
                answer.writeU8(code == OK ? 60 : 0);
                answer.writeU8(account != null && account.passwordMd5 != null ? 1 : 0);
                if (code == OK) {
                    String sms = String.format("%06d", random.nextInt(1000000));
                    StandInServer.state.smsCodes.put(phone, sms);
                    StandInServer.state.lastSmsCode = sms;
                    System.out.println("SMS to " + phone + ": " + sms);
                }
            }
        });
        StandInServer.handle(18, 19, new StandInServer.Handler() {
            public void handle(StandInServer.Request request, PacketWriter answer) {
                String session = request.body.readUTF8AsStringWithULEB128Length();
                boolean live = StandInServer.state.accountOfSession(request.userId, session) != null;
                StandInServer.state.closeSession(session);
                answer.writeU8(live ? OK : 1);
                answer.writeUTF8WithULEB128Length(live ? "" : "unknown session");
            }
        });
        StandInServer.handle(274, 275, new StandInServer.Handler() {
            public void handle(StandInServer.Request request, PacketWriter answer) {
                State.Account account = request.account();
                if (account == null) {
                    answer.writeU16(ERR_SESSION_EXPIRED);
                    answer.writeUTF8WithULEB128Length("session expired");
                    return;
                }
                account.agreementVersion = request.body.readU64();
                account.privacyVersion = request.body.readU64();
                account.childrenVersion = request.body.readU64();
                answer.writeU16(OK);
                answer.writeUTF8WithULEB128Length("");
            }
        });
        StandInServer.handleOrder(2, new StandInServer.OrderHandler() {
            public void handle(StandInServer.OrderRequest request, StandInServer.OrderAnswer answer) throws Exception {
                DataInputStream in = request.message(2);
                StandInServer.state.loginReports.add(new String[]{
                        StandInServer.readString(in), StandInServer.readString(in), StandInServer.readString(in)});
            }
        });
    }

    /** OK, or the captcha code while the switch is on and protect carries no captcha proof. */
    static int captcha(String protect) {
        int code = StandInServer.state.captchaCode;
        if (code == OK) {
            return OK;
        }
        try {
            JSONObject proof = new JSONObject(protect);
            String validate = proof.optString("validate");
            if (proof.optInt("provider") == 1 && !proof.optString("captchaId").isEmpty() && !validate.isEmpty()) {
                StandInServer.state.captchasPassed.add(validate);
                return OK;
            }
        } catch (Exception e) {
            // no proof
        }
        return code;
    }

    private static void login(PacketReader body, PacketWriter answer) throws Exception {
        String name = body.readUTF8AsStringWithULEB128Length();
        String password = body.readUTF8AsStringWithULEB128Length();
        int type = body.readU8();
        String protect = body.readUTF8AsStringWithULEB128Length();
        State state = StandInServer.state;
        int captcha = captcha(protect);
        if (captcha != OK) {
            writeError(captcha, "captcha", answer);
            return;
        }
        State.Account account;
        switch (type) {
            case 1:
                String sent = state.smsCodes.get(name);
                if (name.isEmpty() || sent == null || !sent.equals(password)) {
                    writeError(ERR_WRONG_CODE, "wrong verify code", answer);
                    return;
                }
                state.smsCodes.remove(name);
                account = state.find(State.PHONE, name);
                if (account == null) {
                    account = state.create(State.PHONE, name, null);
                }
                break;
            case 2:
            case 3:
            case 4:
                account = state.find(type == 2 ? State.PHONE : State.EMAIL, name);
                if (account == null) {
                    writeError(ERR_NO_ACCOUNT, "account does not exist", answer);
                    return;
                }
                if (account.passwordMd5 == null || !account.passwordMd5.equalsIgnoreCase(password)) {
                    writeError(ERR_WRONG_PASSWORD, "wrong password", answer);
                    return;
                }
                break;
            case 5:
                account = password.isEmpty() ? null : state.guestOfToken(password);
                if (account == null) {
                    account = state.createGuest();
                }
                break;
            case 7:
            case 8:
            case 9:
                JSONObject token = new JSONObject(password.isEmpty() ? "{}" : password);
                String user = token.optString(type == 9 ? "idToken" : "code");
                if (user.isEmpty()) {
                    writeError(ERR_INVALID_PARAMS, "invalid token", answer);
                    return;
                }
                String kind = type == 9 ? State.GOOGLE : type == 8 ? State.FACEBOOK : State.WECHAT;
                account = state.find(kind, user);
                if (account == null) {
                    account = state.create(kind, user, null);
                }
                break;
            default:
                writeError(ERR_INVALID_PARAMS, "unsupported login type " + type, answer);
                return;
        }
        String session = state.openSession(account);
        if (type == 5) {
            state.addGuestToken(session, account);
        }
        writeLogin(account, session, answer);
    }

    /**
     * LOGIN_RESP: U16 code, UTF8 msg, UTF8 userName, U64 userId, UTF8 sessionId, U64 expireAt, U16 verified,
     * UTF8 ticket, account, avatar, U16 adult, UTF8 userTag, U16 hasPswd, UTF8 country, maskAccount, U64 agreement,
     * privacy and children versions, U16 realCheckStatus, U16 isNewUser.
     */
    public static void writeLogin(State.Account account, String session, PacketWriter w) {
        w.writeU16(OK);
        w.writeUTF8WithULEB128Length("");
        w.writeUTF8WithULEB128Length(account.nickname);
        w.writeU64(account.uid);
        w.writeUTF8WithULEB128Length(session);
        w.writeU64(System.currentTimeMillis() / 1000 + State.SESSION_SECONDS);
        w.writeU16(account.verified);
        w.writeUTF8WithULEB128Length("ticket-" + session.substring(0, 8));
        w.writeUTF8WithULEB128Length(account.name);
        w.writeUTF8WithULEB128Length(account.avatar);
        w.writeU16(account.adult);
        w.writeUTF8WithULEB128Length(account.userTag);
        w.writeU16(account.passwordMd5 != null ? 1 : 0);
        w.writeUTF8WithULEB128Length(account.country);
        w.writeUTF8WithULEB128Length(account.maskAccount());
        w.writeU64(account.agreementVersion);
        w.writeU64(account.privacyVersion);
        w.writeU64(account.childrenVersion);
        w.writeU16(account.realCheckStatus);
        w.writeU16(account.isNew ? 1 : 0);
        account.isNew = false;
    }

    /** A refused login: the code and message, then an empty record (readers that read it all stay in bounds). */
    public static void writeError(int code, String msg, PacketWriter w) {
        w.writeU16(code);
        w.writeUTF8WithULEB128Length(msg);
        w.writeUTF8WithULEB128Length("");
        w.writeU64(0);
        w.writeUTF8WithULEB128Length("");
        w.writeU64(0);
        w.writeU16(0);
        for (int i = 0; i < 3; i++) {
            w.writeUTF8WithULEB128Length("");
        }
        w.writeU16(0);
        w.writeUTF8WithULEB128Length("");
        w.writeU16(0);
        w.writeUTF8WithULEB128Length("");
        w.writeUTF8WithULEB128Length("");
        w.writeU64(0);
        w.writeU64(0);
        w.writeU64(0);
        w.writeU16(0);
        w.writeU16(0);
    }

    /** APP_CONFIG_RESP, in LoginInfo.initLoginConfig's order. */
    public static void writeConfig(State.AppConfig c, PacketWriter w) {
        w.writeU8(c.code);
        w.writeUTF8WithULEB128Length(c.msg);
        w.writeU64(c.isWestern);
        w.writeU64(c.isRealNameAuth);
        for (java.util.List<State.Item> items : java.util.Arrays.asList(c.loginTypes, c.payTypes)) {
            w.writeU16(items.size());
            for (State.Item item : items) {
                w.writeI32(item.type);
                w.writeUTF8WithULEB128Length(item.name);
                w.writeUTF8WithULEB128Length(item.icon);
                w.writeUTF8WithULEB128Length(item.param);
            }
        }
        w.writeU64(c.agreementVersion);
        w.writeUTF8WithULEB128Length(c.agreementUrl);
        w.writeU16(c.type);
        w.writeU16(0);
        w.writeI8(c.floatView);
        w.writeU8(c.payStatus);
        w.writeUTF8WithULEB128Length(c.downloadUrl);
        w.writeUTF8WithULEB128Length(c.prompt);
        w.writeUTF8WithULEB128Length(c.privacyUrl);
        w.writeU64(c.privacyVersion);
        w.writeUTF8WithULEB128Length(c.notice);
        w.writeUTF8WithULEB128Length(c.loginPrompt);
        w.writeUTF8WithULEB128Length(c.areaCode);
        w.writeU64(c.underAgeVersion);
        w.writeUTF8WithULEB128Length(c.underAgeUrl);
        w.writeU64(c.pubId);
        w.writeUTF8WithULEB128Length(c.cmccUrl);
        w.writeUTF8WithULEB128Length(c.ctccUrl);
        w.writeUTF8WithULEB128Length(c.cuccUrl);
        w.writeU64(c.antiAddiction);
        w.writeU64(c.loginStyle);
        w.writeUTF8WithULEB128Length(c.countryCode);
        w.writeUTF8WithULEB128Length(c.continentCode);
        w.writeU32((int) c.privacyFlag);
        w.writeU32((int) c.agreementShowFlag);
        w.writeU32((int) c.accountCloseFlag);
        w.writeU32((int) c.sdkShowFlag);
        w.writeUTF8WithULEB128Length(c.sdkListUrl);
        w.writeU32((int) c.serviceShowFlag);
        w.writeUTF8WithULEB128Length(c.tipsUrl);
        w.writeU64(c.tipsVersion);
        w.writeUTF8WithULEB128Length(c.tipsLang);
        w.writeU32((int) c.minorReportFlag);
        w.writeUTF8WithULEB128Length(c.minorReportUrl);
        w.writeU32((int) c.scoreFlag);
        w.writeUTF8WithULEB128Length(c.scoreUrl);
    }
}
