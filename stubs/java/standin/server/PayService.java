/*
 * Stand-in of the SDK's payment service and of the order service's order creation (see StandInServer), for the
 * tests and the host example: the pay family of handlers and the pay pages. It keeps its state in State.pay (a
 * Ledger: orders, currency balances, used Google purchase tokens, the "payment closed" switch) and answers from what
 * it is sent; nothing is charged anywhere. Each answer is written in the order the client reads it.
 *   order service, message 3    body OrderBody (itemName, i32 unitPrice, i32 count, productId, currency, callbackUrl,
 *                               callbackInfo, requestNo = uid, token = session, u8 isCharge): a live session gets a
 *                               new order; answer message 3: i32 status (0 created, 1 refused, 2 payment closed while
 *                               Ledger.closed is set), string orderId
 *   npsdk requests carry the ORDER_INFO chunk (36) of the order being paid; an order id the ledger does not know yet
 *   is taken as given (the game's own order). Unknown session: the refusal code of each answer.
 *   GET_PAY_INFO 43 -> 44       U8 0, U32 pay type mask (from the app config's pay types: 2 -> 2, 5 -> 16, 14 -> 256,
 *                               15 -> 2048, 16 -> 1024, 2000 -> 512, and 128, the currency), UTF8 JSON
 *                               [{paytype 8|16, payparam "<json>"}] (Alipay / WeChat parameters), UTF8 JSON
 *                               {currencyName, currencyBalance, payRate}
 *   GET_WALLET_BALANCE 90 -> 91 U8 0, UTF8 currency JSON, U32 balance
 *   PAY_CURRENCY 59 -> 60       pays the order with currency (price in cents * payRate / 100): U8 result, UTF8 msg
 *   GOOGLEPAY_VERIFY 0x86->0x87 body UTF8 purchase JSON, UTF8 signature, U16 product type: accepted once per purchase
 *                               token, with a signature, for the order's product; answer U8 code (0 ok), UTF8 msg
 *   APLIPAY_GET_ORDERID 39->40  U8 0, UTF8 the Alipay order string, UTF8 its sign
 *   WEIXIN_GET_PREPAYID 37->38  body UTF8 WeChat app id (the one GET_PAY_INFO gave): U8 0, UTF8 prepayId, nonceStr,
 *                               timeStamp, sign (WeChat's MD5 sign with the API key); else U8 1, UTF8 msg
 *   CODA_PAY 0x94 -> 0x95       body UTF8 payCode, subPayCode, countryCode, currency, item JSON: a Coda transaction;
 *                               U16 0, UTF8 msg, UTF8 txnId, UTF8 orderId
 *   CODA_PAY_STATUS 0x96->0x97  U16 0, UTF8 msg, U16 status (0 paid, 2 not paid), UTF8 payCode, subPayCode, country
 *   GASH_PAY 0x8a -> 0x8b       U16 0, UTF8 msg, UTF8 transBody, UTF8 payUrl (the Gash page below, posted data=trans)
 *   MYCARD_PAY 0x8C -> 0x8D     body U16 15: U16 0, UTF8 msg, UTF8 transUrl (the MyCard page below)
 * Pages (plain HTML; no script runs under Robolectric, so a test calls the page's JavaScript bridge itself with what
 * the page's script holds): each pay page has a "Pay" and a "Cancel" form; the page a form posts to marks the order
 * and calls the bridge in its script:
 *   /payserver/pay/{sub}/q/{blob}/   Alipay (1) / WeChat (2) web pay: blob is PayParameters; .../pay and .../cancel
 *                                    answer with sfpapi.finish('<key>', 0 | 1), key = SuccessParameters (payId and the
 *                                    blob's timestamp)
 *   /pass/sdkos/codaPay?...          the pay method picker: buttons calling sfpapi.startWebPay({payCode, ...})
 *   /coda/airtime/begin?txn_id=      Coda's page (the client loads it on Coda's host); .../pay, .../cancel answer with
 *                                    sfpapi.finishWebPay({result 0 | 2, ext})
 *   /payserver/gash/pay (POST data)  Gash; /payserver/gash/paid|cancel answer with sfpapi.finishGashView(0 | 2)
 *   /payserver/mycard/pay?trans=     MyCard; /payserver/mycard/paid|cancel answer with btjsapi.finishGashView(0 | 2)
 */
package standin.server;

import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.PacketWriter;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class PayService {

    public static final String WX_APP_ID = "wx5f4d3c2b1a000000";
    public static final String WX_MCH_ID = "1900000109";
    public static final String WX_API_KEY = "standinwechatpayapikey0000000000";
    public static final String ALIPAY_PARTNER = "2088000000000000";

    /** An order of the order service (or a game's order first seen by the pay service). */
    public static final class Order {
        public final String id;
        public final long uid;
        public final String itemName, productId, currency;
        /** The total, in cents. */
        public final long price;
        /** The channel that paid it ("google", "alipay", "wechat", "coda", "gash", "mycard", "currency"), or null. */
        public volatile String paidBy;
        /** The channel's transaction (Coda txn, Gash / MyCard trans, WeChat prepay id). */
        public volatile String txn;
        public volatile String payCode = "", subPayCode = "", country = "";

        Order(String id, long uid, String itemName, String productId, String currency, long price) {
            this.id = id;
            this.uid = uid;
            this.itemName = itemName;
            this.productId = productId;
            this.currency = currency;
            this.price = price;
        }
    }

    /** The pay state (State.pay). Tests read it and set its switches. */
    public static final class Ledger {
        /** Switch: the order service answers status 2, "payment closed". */
        public volatile boolean closed;
        public final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<String, Order>());
        /** Currency balance per uid. */
        public final Map<Long, Long> balances = Collections.synchronizedMap(new HashMap<Long, Long>());
        public volatile String currencyName = "gem";
        /** Currency per 1.00 of money. */
        public volatile int payRate = 10;
        /** The Google purchase tokens already verified. */
        public final Set<String> googleTokens = Collections.synchronizedSet(new HashSet<String>());
        private final AtomicInteger next = new AtomicInteger(1001);

        public Order order(String id) {
            return id == null ? null : orders.get(id);
        }

        public long balance(long uid) {
            Long b = balances.get(uid);
            return b == null ? 0 : b;
        }

        Order create(String id, long uid, String itemName, String productId, String currency, long price) {
            Order order = new Order(id == null ? "ORD" + next.getAndIncrement() : id, uid, itemName, productId,
                    currency, price);
            orders.put(order.id, order);
            return order;
        }

        String txn(String prefix) {
            return prefix + next.getAndIncrement();
        }
    }

    private static final Set<Integer> STRING_TAGS = new HashSet<Integer>(
            Arrays.asList(4, 5, 6, 10, 11, 12, 15, 16, 20, 21, 22, 23, 24, 28, 31, 39, 40, 41));
    /** PayParameters.writeU8 declares two bytes and writes one; the server reads what is written. */
    private static final Set<Integer> U8_TAGS = new HashSet<Integer>(Arrays.asList(17, 25, 29));
    private static final int PAY_PARAMETERS_MAGIC = 20180119;
    private static final int SUCCESS_MAGIC = -89828151;

    private PayService() {
    }

    static Ledger ledger() {
        return StandInServer.state.pay;
    }

    static void register() {
        StandInServer.handleOrder(3, new StandInServer.OrderHandler() {
            public void handle(StandInServer.OrderRequest request, StandInServer.OrderAnswer answer) throws Exception {
                createOrder(request.message(3), answer.add(3));
            }
        });
        StandInServer.handle(43, 44, new StandInServer.Handler() {
            public void handle(StandInServer.Request request, PacketWriter answer) {
                State.Account account = request.account();
                if (account == null) {
                    answer.writeU8(1);
                    return;
                }
                answer.writeU8(0);
                answer.writeU32(payTypeMask(StandInServer.state.config));
                answer.writeUTF8WithULEB128Length(payParams(StandInServer.state.config));
                answer.writeUTF8WithULEB128Length(currencyInfo(account));
            }
        });
        StandInServer.handle(90, 91, new StandInServer.Handler() {
            public void handle(StandInServer.Request request, PacketWriter answer) {
                State.Account account = request.account();
                answer.writeU8(account == null ? 1 : 0);
                answer.writeUTF8WithULEB128Length(account == null ? "" : currencyInfo(account));
                answer.writeU32(account == null ? 0 : (int) ledger().balance(account.uid));
            }
        });
        StandInServer.handle(59, 60, new StandInServer.Handler() {
            public void handle(StandInServer.Request request, PacketWriter answer) {
                State.Account account = request.account();
                Order order = order(request);
                String refusal = account == null ? "session expired" : order == null ? "no order" : null;
                if (refusal == null) {
                    long cost = order.price * ledger().payRate / 100;
                    synchronized (ledger().balances) {
                        long balance = ledger().balance(account.uid);
                        if (balance < cost) {
                            refusal = "insufficient balance";
                        } else {
                            ledger().balances.put(account.uid, balance - cost);
                            order.paidBy = "currency";
                        }
                    }
                }
                answer.writeU8(refusal == null ? 0 : 1);
                answer.writeUTF8WithULEB128Length(refusal == null ? "" : refusal);
            }
        });
        StandInServer.handle(0x86, 0x87, new StandInServer.Handler() {
            public void handle(StandInServer.Request request, PacketWriter answer) throws Exception {
                verifyGoogle(request, answer);
            }
        });
        StandInServer.handle(39, 40, new StandInServer.Handler() {
            public void handle(StandInServer.Request request, PacketWriter answer) {
                Order order = request.account() == null ? null : order(request);
                if (order == null) {
                    answer.writeU8(1);
                    return;
                }
                String info = "partner=\"" + ALIPAY_PARTNER + "\"&out_trade_no=\"" + order.id + "\"&subject=\""
                        + order.itemName + "\"&total_fee=\"" + money(order.price) + "\"&notify_url=\""
                        + StandInServer.root() + StandInServer.BASE_PATH + "/alipay/notify\"";
                answer.writeU8(0);
                answer.writeUTF8WithULEB128Length(info);
                answer.writeUTF8WithULEB128Length(State.md5(info));
            }
        });
        StandInServer.handle(37, 38, new StandInServer.Handler() {
            public void handle(StandInServer.Request request, PacketWriter answer) {
                String appId = request.body.readUTF8AsStringWithULEB128Length();
                Order order = request.account() == null ? null : order(request);
                if (order == null || !WX_APP_ID.equals(appId)) {
                    answer.writeU8(1);
                    answer.writeUTF8WithULEB128Length(order == null ? "no order" : "unknown app id " + appId);
                    return;
                }
                order.txn = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
                String nonce = UUID.randomUUID().toString().replace("-", "");
                String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                String sign = State.md5("appid=" + appId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                        + WX_MCH_ID + "&prepayid=" + order.txn + "&timestamp=" + timeStamp + "&key=" + WX_API_KEY)
                        .toUpperCase();
                answer.writeU8(0);
                for (String s : new String[]{order.txn, nonce, timeStamp, sign}) {
                    answer.writeUTF8WithULEB128Length(s);
                }
            }
        });
        StandInServer.handle(0x94, 0x95, new StandInServer.Handler() {
            public void handle(StandInServer.Request request, PacketWriter answer) {
                String payCode = request.body.readUTF8AsStringWithULEB128Length();
                String subPayCode = request.body.readUTF8AsStringWithULEB128Length();
                String country = request.body.readUTF8AsStringWithULEB128Length();
                Order order = request.account() == null ? null : order(request);
                if (order == null || payCode.isEmpty()) {
                    answer.writeU16(1);
                    answer.writeUTF8WithULEB128Length(order == null ? "no order" : "no pay method");
                    return;
                }
                order.txn = ledger().txn("CODA");
                order.payCode = payCode;
                order.subPayCode = subPayCode;
                order.country = country;
                answer.writeU16(0);
                answer.writeUTF8WithULEB128Length("");
                answer.writeUTF8WithULEB128Length(order.txn);
                answer.writeUTF8WithULEB128Length(order.id);
            }
        });
        StandInServer.handle(0x96, 0x97, new StandInServer.Handler() {
            public void handle(StandInServer.Request request, PacketWriter answer) {
                Order order = request.account() == null ? null : order(request);
                if (order == null || order.txn == null) {
                    answer.writeU16(1);
                    answer.writeUTF8WithULEB128Length("no transaction");
                    return;
                }
                boolean paid = "coda".equals(order.paidBy);
                answer.writeU16(0);
                answer.writeUTF8WithULEB128Length(paid ? "" : "not paid");
                answer.writeU16(paid ? 0 : 2);
                answer.writeUTF8WithULEB128Length(order.payCode);
                answer.writeUTF8WithULEB128Length(order.subPayCode);
                answer.writeUTF8WithULEB128Length(order.country);
            }
        });
        StandInServer.handle(0x8a, 0x8b, new StandInServer.Handler() {
            public void handle(StandInServer.Request request, PacketWriter answer) {
                Order order = request.account() == null ? null : order(request);
                answer.writeU16(order == null ? 1 : 0);
                answer.writeUTF8WithULEB128Length(order == null ? "no order" : "");
                if (order != null) {
                    order.txn = ledger().txn("GASH");
                }
                answer.writeUTF8WithULEB128Length(order == null ? "" : order.txn);
                answer.writeUTF8WithULEB128Length(order == null ? "" : StandInServer.root() + StandInServer.BASE_PATH + "/gash/pay");
            }
        });
        StandInServer.handle(0x8C, 0x8D, new StandInServer.Handler() {
            public void handle(StandInServer.Request request, PacketWriter answer) {
                int function = request.body.readU16();
                Order order = request.account() == null || function != 15 ? null : order(request);
                answer.writeU16(order == null ? 1 : 0);
                answer.writeUTF8WithULEB128Length(order == null ? "no order" : "");
                if (order != null) {
                    order.txn = ledger().txn("MYCARD");
                }
                answer.writeUTF8WithULEB128Length(order == null ? ""
                        : StandInServer.root() + StandInServer.BASE_PATH + "/mycard/pay?trans=" + order.txn);
            }
        });

        StandInServer.route(StandInServer.BASE_PATH + "/pay/", new StandInServer.Route() {
            public void serve(HttpExchange exchange, byte[] body) throws Exception {
                webPayPage(exchange);
            }
        });
        StandInServer.route(StandInServer.WEB_PATH + "/codaPay", new StandInServer.Route() {
            public void serve(HttpExchange exchange, byte[] body) throws Exception {
                codaPicker(exchange);
            }
        });
        StandInServer.route("/coda/airtime/", new StandInServer.Route() {
            public void serve(HttpExchange exchange, byte[] body) throws Exception {
                channelPage(exchange, body, "coda", "/coda/airtime/", "txn_id");
            }
        });
        StandInServer.route(StandInServer.BASE_PATH + "/gash/", new StandInServer.Route() {
            public void serve(HttpExchange exchange, byte[] body) throws Exception {
                channelPage(exchange, body, "gash", StandInServer.BASE_PATH + "/gash/", "data");
            }
        });
        StandInServer.route(StandInServer.BASE_PATH + "/mycard/", new StandInServer.Route() {
            public void serve(HttpExchange exchange, byte[] body) throws Exception {
                channelPage(exchange, body, "mycard", StandInServer.BASE_PATH + "/mycard/", "trans");
            }
        });
    }

    // ---- the order service ---------------------------------------------------------------------------------

    private static void createOrder(DataInputStream in, DataOutputStream out) throws Exception {
        String itemName = StandInServer.readString(in);
        int unitPrice = in.readInt();
        int count = in.readInt();
        String productId = StandInServer.readString(in);
        String currency = StandInServer.readString(in);
        StandInServer.readString(in); // callbackUrl
        StandInServer.readString(in); // the pay's callbackInfo
        String requestNo = StandInServer.readString(in);
        String token = StandInServer.readString(in);
        if (ledger().closed) {
            out.writeInt(2);
            StandInServer.writeString(out, "");
            return;
        }
        State.Account account = null;
        try {
            account = StandInServer.state.accountOfSession(Long.parseLong(requestNo), token);
        } catch (NumberFormatException e) {
            // not a user id
        }
        if (account == null || unitPrice <= 0 || count <= 0) {
            out.writeInt(1);
            StandInServer.writeString(out, "");
            return;
        }
        Order order = ledger().create(null, account.uid, itemName, productId, currency, (long) unitPrice * count);
        out.writeInt(0);
        StandInServer.writeString(out, order.id);
    }

    /** The order of the request's ORDER_INFO chunk: the ledger's, or the game's order as given; null if none. */
    static Order order(StandInServer.Request request) {
        PacketReader r = request.chunk(36);
        if (r == null) {
            return null;
        }
        r.readU64();
        String itemName = r.readUTF8AsStringWithULEB128Length();
        long price = r.readU32();
        long uid = r.readU64();
        r.readUTF8AsStringWithULEB128Length(); // extend
        String id = r.readUTF8AsStringWithULEB128Length();
        r.readUTF8AsStringWithULEB128Length(); // callbackUrl
        r.readU8();
        r.readUTF8AsStringWithULEB128Length(); // callbackInfo
        r.readU64();
        String productId = r.readUTF8AsStringWithULEB128Length();
        String currency = r.readUTF8AsStringWithULEB128Length();
        if (r.isBad() || id.isEmpty()) {
            return null;
        }
        synchronized (ledger().orders) {
            Order order = ledger().order(id);
            return order != null ? order : ledger().create(id, uid, itemName, productId, currency, price);
        }
    }

    // ---- pay parameters ------------------------------------------------------------------------------------

    static int payTypeMask(State.AppConfig config) {
        int mask = 128;
        for (State.Item item : config.payTypes) {
            switch (item.type) {
                case 2: mask |= 2; break;
                case 5: mask |= 16; break;
                case 14: mask |= 256; break;
                case 15: mask |= 2048; break;
                case 16: mask |= 1024; break;
                case 2000: mask |= 512; break;
                default: break;
            }
        }
        return mask;
    }

    static String payParams(State.AppConfig config) {
        JSONArray params = new JSONArray();
        try {
            for (State.Item item : config.payTypes) {
                if (item.type == 2) {
                    params.put(new JSONObject().put("paytype", 8).put("payparam", new JSONObject()
                            .put("partner", ALIPAY_PARTNER).put("seller", ALIPAY_PARTNER)
                            .put("callbackurl", StandInServer.root() + StandInServer.BASE_PATH + "/alipay/notify")
                            .toString()));
                } else if (item.type == 5) {
                    params.put(new JSONObject().put("paytype", 16).put("payparam", new JSONObject()
                            .put("mchid", WX_MCH_ID).put("appid", WX_APP_ID).put("apikey", WX_API_KEY)
                            .put("callbackurl", StandInServer.root() + StandInServer.BASE_PATH + "/wechat/notify")
                            .toString()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return params.toString();
    }

    static String currencyInfo(State.Account account) {
        try {
            return new JSONObject().put("currencyName", ledger().currencyName)
                    .put("currencyBalance", ledger().balance(account.uid)).put("payRate", ledger().payRate).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- Google purchase verification ----------------------------------------------------------------------

    private static void verifyGoogle(StandInServer.Request request, PacketWriter answer) throws Exception {
        String purchaseJson = request.body.readUTF8AsStringWithULEB128Length();
        String signature = request.body.readUTF8AsStringWithULEB128Length();
        request.body.readU16();
        State.Account account = request.account();
        Order order = order(request);
        JSONObject purchase = new JSONObject(purchaseJson.isEmpty() ? "{}" : purchaseJson);
        String token = purchase.optString("purchaseToken", purchase.optString("token"));
        String refusal = null;
        if (account == null) {
            refusal = "session expired";
        } else if (signature.isEmpty() || token.isEmpty()) {
            refusal = "unsigned purchase";
        } else if (order != null && !order.productId.isEmpty()
                && !order.productId.equals(purchase.optString("productId"))) {
            refusal = "purchase is not of the order's product";
        } else if (!ledger().googleTokens.add(token)) {
            refusal = "purchase already used";
        }
        if (refusal == null && order != null) {
            order.paidBy = "google";
            order.txn = token;
        }
        answer.writeU8(refusal == null ? 0 : 1);
        answer.writeUTF8WithULEB128Length(refusal == null ? "" : refusal);
    }

    // ---- pages ---------------------------------------------------------------------------------------------

    /** /payserver/pay/{sub}/q/{blob}/[pay|cancel]: the Alipay / WeChat web pay page of PayParameters. */
    private static void webPayPage(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.substring((StandInServer.BASE_PATH + "/pay/").length()).split("/");
        if (parts.length < 3 || !parts[1].equals("q")) {
            StandInServer.reply(exchange, 404, "text/plain", "stand-in: no such pay page");
            return;
        }
        Map<Integer, Object> params = payParameters(parts[2]);
        Order order = ledger().order((String) params.get(16));
        String action = parts.length > 3 ? parts[3] : "";
        String base = StandInServer.BASE_PATH + "/pay/" + parts[0] + "/q/" + parts[2] + "/";
        String channel = "2".equals(parts[0]) ? "wechat" : "alipay";
        if (action.isEmpty()) {
            StandInServer.reply(exchange, 200, "text/html; charset=utf-8", payPage(channel,
                    (String) params.get(12), ((Number) params.get(13)).longValue(), base + "pay", base + "cancel", ""));
            return;
        }
        if (action.equals("pay") && order != null) {
            order.paidBy = channel;
        }
        String key = successKey(((Number) params.get(19)).intValue(), ((Number) params.get(3)).longValue());
        StandInServer.reply(exchange, 200, "text/html; charset=utf-8",
                resultPage("sfpapi.finish('" + key + "', " + (action.equals("pay") && order != null ? 0 : 1) + ")"));
    }

    /** The Coda pay method picker, as NPConst.SELECT_PAY_TYPE is loaded (appId, payType, price, currency...). */
    private static void codaPicker(HttpExchange exchange) throws Exception {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        StringBuilder html = new StringBuilder("<html><head><title>Payment method</title></head><body><h1>")
                .append(esc(money(Long.parseLong(q.containsKey("price") ? q.get("price") : "0")))).append(' ')
                .append(esc(q.get("currency"))).append("</h1>");
        String[][] methods = {{"Credit card", "CREDIT", "VISA", "US"}, {"PayPal", "PAYPAL", "PAYPAL", "US"}};
        for (String[] m : methods) {
            html.append("<button onclick=\"sfpapi.startWebPay('{&quot;payCode&quot;:&quot;").append(m[1])
                    .append("&quot;,&quot;subPayCode&quot;:&quot;").append(m[2])
                    .append("&quot;,&quot;countryCode&quot;:&quot;").append(m[3])
                    .append("&quot;,&quot;callback&quot;:&quot;onStarted&quot;}')\">").append(m[0]).append("</button>");
        }
        StandInServer.reply(exchange, 200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    /**
     * A channel's page: GET (MyCard, Coda) or POST (Gash) "pay" with the transaction in the parameter txParam shows
     * the order; its forms post to "paid" or "cancel", whose page calls the bridge.
     */
    private static void channelPage(HttpExchange exchange, byte[] body, String channel, String base, String txParam)
            throws Exception {
        String action = exchange.getRequestURI().getPath().substring(base.length());
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        params.putAll(query(new String(body, StandardCharsets.UTF_8)));
        String txn = params.containsKey(txParam) ? params.get(txParam) : params.get("trans");
        Order order = null;
        synchronized (ledger().orders) {
            for (Order o : ledger().orders.values()) {
                if (txn != null && txn.equals(o.txn)) {
                    order = o;
                }
            }
        }
        if (order == null) {
            StandInServer.reply(exchange, 404, "text/html; charset=utf-8",
                    "<html><body><p>Unknown transaction</p></body></html>");
            return;
        }
        boolean coda = channel.equals("coda");
        if (action.equals(coda ? "begin" : "pay")) {
            String hidden = "<input type=\"hidden\" name=\"trans\" value=\"" + esc(txn) + "\">";
            StandInServer.reply(exchange, 200, "text/html; charset=utf-8", payPage(channel, order.itemName,
                    order.price, base + (coda ? "pay" : "paid"), base + "cancel", hidden));
            return;
        }
        boolean paid = action.equals(coda ? "pay" : "paid");
        if (paid) {
            order.paidBy = channel;
        }
        String call;
        if (coda) {
            call = "sfpapi.finishWebPay('{\"result\":" + (paid ? 0 : 2) + ",\"ext\":{\"payCode\":\"" + order.payCode
                    + "\",\"subPayCode\":\"" + order.subPayCode + "\",\"countryCode\":\"" + order.country + "\"}}')";
        } else {
            call = (channel.equals("mycard") ? "btjsapi" : "sfpapi") + ".finishGashView(" + (paid ? 0 : 2) + ")";
        }
        StandInServer.reply(exchange, 200, "text/html; charset=utf-8", resultPage(call));
    }

    private static String payPage(String channel, String item, long price, String payAction, String cancelAction,
                                  String hidden) {
        return "<html><head><title>" + channel + "</title></head><body><h1>" + esc(item) + "</h1><p>"
                + money(price) + "</p><form method=\"post\" action=\"" + payAction + "\">" + hidden
                + "<button type=\"submit\">Pay</button></form><form method=\"post\" action=\"" + cancelAction + "\">"
                + hidden + "<button type=\"submit\">Cancel</button></form></body></html>";
    }

    private static String resultPage(String bridgeCall) {
        return "<html><head><title>result</title></head><body><script>" + bridgeCall + ";</script></body></html>";
    }

    /** PayParameters (base64url of I32 length + NPEncode(I32 magic, I16 count, items)), by tag. */
    static Map<Integer, Object> payParameters(String blob) {
        PacketReader outer = new PacketReader(Base64.getUrlDecoder().decode(blob));
        int length = outer.readI32();
        PacketReader r = new PacketReader(StandInServer.transform(outer.readBytes(outer.remain())), length);
        if (r.readI32() != PAY_PARAMETERS_MAGIC) {
            throw new IllegalArgumentException("bad pay parameters");
        }
        Map<Integer, Object> values = new HashMap<Integer, Object>();
        int count = r.readI16();
        for (int i = 0; i < count && !r.isBad(); i++) {
            int tag = r.readI16();
            if (STRING_TAGS.contains(tag & ~0x1000)) {
                values.put(tag, r.readUTF8AsStringWithULEB128Length());
                continue;
            }
            int size = r.readI16();
            values.put(tag, U8_TAGS.contains(tag) ? r.readU8() : size == 2 ? r.readU16() : size == 4
                    ? (Object) r.readU32() : (Object) r.readI64());
        }
        if (r.isBad()) {
            throw new IllegalArgumentException("truncated pay parameters");
        }
        return values;
    }

    /** SuccessParameters of a paid web pay: base64url(I32 length + NPEncode(I16 0, I16 n, data)). */
    static String successKey(int payId, long timestamp) {
        PacketWriter data = new PacketWriter();
        data.writeI32(SUCCESS_MAGIC);
        data.writeI16(2);
        data.writeI16(2);
        data.writeI16(4);
        data.writeI32(payId);
        data.writeI16(4);
        data.writeI16(8);
        data.writeI64(timestamp);
        PacketWriter plain = new PacketWriter();
        plain.writeI16(0);
        plain.writeI16(data.getLength());
        plain.write(data.toByteArray());
        PacketWriter out = new PacketWriter();
        out.writeI32(plain.getLength());
        out.write(StandInServer.transform(plain.toByteArray()));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(out.toByteArray());
    }

    static Map<String, String> query(String raw) throws Exception {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    static String money(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
