/*
 * Stand-in of the SDK's account and payment service (NPConst's BASE_URL: /fs/service, /statistic, the account
 * agent /bs/account/..., the web pages) and of its order service (NEConst's order URL), for the tests and the host
 * example. The real services can't be had: this is a small HTTP server on 127.0.0.1 (a free port) that keeps its
 * state in memory (State) and answers from what it is sent.
 *
 * Start and settings: start() (idempotent per class loader) starts the server and sets the settings the SDK reads
 * where it builds its URLs, so the code talks to it:
 *   npsdk.base.url  = http://127.0.0.1:PORT/payserver   (NPConst.init: BASE_URL)
 *   npsdk.web.url   = http://127.0.0.1:PORT/pass/sdkos  (NPConst.init: the web base of the SDK pages)
 *   nusdk.order.url = http://127.0.0.1:PORT/fs/order    (NEConst.orderUrl())
 * start() sets them again on every call, so the server of the calling class loader is the one the code sees.
 * stop() stops it (the settings then point at a closed port: a network failure); reset() forgets all state.
 *
 * Wire formats (big-endian):
 *   npsdk, POST /payserver/fs/service: U32 0x8EEF9FE1, U8 version, U16 chunkCount, I32 plainLength, then
 *     NPEncode(chunks), a chunk being I16 type, I32 length, payload; the answer is U32 0x00008915, U16 count,
 *     I32 plainLength, NPEncode(chunks). NPEncode is the native stand-in's transform (stubs/native/NPSdk.c):
 *     out[i] = in[i] ^ ((0x5A + i) & 0xFF). Chunk 2 (BASE_INFO) is U64 userId, UTF8 sessionId. The request type is
 *     the last chunk's type; the answer holds one chunk of the registered response type.
 *   order service, POST /fs/order (and /fs/): i32 0x9FFE891D, u8 1, varlong userId, u16 count, then messages
 *     [u16 type][i32 length][payload], strings u16 length + UTF-8; XorCipher with its all-zero key (no change).
 *     The request type is the first message type other than 1 (header), 4 (params), 5 (version), 6 (tail);
 *     the answer is framed the same way with the messages the handler adds.
 *
 * Registration API (handler families call these from their static register(), which start() calls; to add a
 * family, write its class in this package and add its register() call to FAMILIES below):
 *   handle(reqType, respType, Handler)     an npsdk request: Handler.handle(Request, PacketWriter answer) writes
 *                                          the payload of the response chunk (the client's reads, in order)
 *   handleOrder(msgType, OrderHandler)     an order-service message: OrderHandler.handle(OrderRequest, OrderAnswer)
 *   agent(path, AgentHandler)              the account agent, NPConst.ACCOUNT_AGENT_POST_URL + path (JSON in,
 *                                          JSON out), with the account of the "auth=uid|session" cookie (or null)
 *   route(pathPrefix, Route)               any other plain HTTP path under the server (pages, JSON, images...);
 *                                          unregistered GETs under /pass/sdkos and /payserver get a tiny HTML page
 * Always there: POST /payserver/statistic (kept in State.statistics). An unregistered npsdk request type is
 * answered with no chunk (the client then reports a failure) and kept in State.unhandled.
 * Families: AccountService (init, login, session, SMS code, logout, consent), PayService (orders, pay parameters,
 * Google verification, web and app pay), UserCenterService (profile, avatars, bind, GDPR, real name, roles, gifts).
 */
package standin.server;

import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.PacketWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** The handler families, registered once per class loader by start(). */
    private static final Runnable[] FAMILIES = {
            new Runnable() { public void run() { AccountService.register(); } },
            new Runnable() { public void run() { PayService.register(); } },
            new Runnable() { public void run() { UserCenterService.register(); } },
    };

    public static final String BASE_PROPERTY = "npsdk.base.url";
    public static final String WEB_PROPERTY = "npsdk.web.url";
    public static final String ORDER_PROPERTY = "nusdk.order.url";
    public static final String BASE_PATH = "/payserver";
    public static final String WEB_PATH = "/pass/sdkos";
    public static final String ORDER_PATH = "/fs/order";
    public static final String AGENT_PATH = BASE_PATH + "/bs/account/post";

    static final int REQUEST_MAGIC = 0x8EEF9FE1;
    static final int RESPONSE_MAGIC = 0x00008915;
    static final int ORDER_MAGIC = 0x9FFE891D;
    static final int BASE_INFO = 2;

    /** An npsdk request: its type, its chunks, the session of its BASE_INFO chunk and the APPID header. */
    public static final class Request {
        public final int type;
        public final Map<Integer, byte[]> chunks;
        public final String appId;
        public final long userId;
        public final String sessionId;
        /** The request type's chunk, read in order by the handler. */
        public final PacketReader body;

        Request(int type, Map<Integer, byte[]> chunks, String appId) {
            this.type = type;
            this.chunks = chunks;
            this.appId = appId;
            this.body = chunk(type);
            PacketReader base = chunk(BASE_INFO);
            this.userId = base == null ? 0 : base.readU64();
            this.sessionId = base == null ? "" : base.readUTF8AsStringWithULEB128Length();
        }

        /** A fresh reader over the chunk of that type, or null. */
        public PacketReader chunk(int chunkType) {
            byte[] bytes = chunks.get(chunkType);
            return bytes == null ? null : new PacketReader(bytes);
        }

        /** The account whose live session the BASE_INFO chunk carries, or null. */
        public State.Account account() {
            return state.accountOfSession(userId, sessionId);
        }
    }

    public interface Handler {
        void handle(Request request, PacketWriter answer) throws Exception;
    }

    /** An order-service request: the sender's user id and its messages by type (payload bytes). */
    public static final class OrderRequest {
        public final int type;
        public final long userId;
        public final Map<Integer, byte[]> messages;

        OrderRequest(int type, long userId, Map<Integer, byte[]> messages) {
            this.type = type;
            this.userId = userId;
            this.messages = messages;
        }

        public DataInputStream message(int messageType) {
            byte[] bytes = messages.get(messageType);
            return bytes == null ? null : new DataInputStream(new ByteArrayInputStream(bytes));
        }
    }

    /** The messages of an order-service answer, in the order they are added. */
    public static final class OrderAnswer {
        final Map<Integer, ByteArrayOutputStream> messages = new LinkedHashMap<Integer, ByteArrayOutputStream>();

        public DataOutputStream add(int messageType) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            messages.put(messageType, bytes);
            return new DataOutputStream(bytes);
        }
    }

    public interface OrderHandler {
        void handle(OrderRequest request, OrderAnswer answer) throws Exception;
    }

    /** The account agent: the account of the request's cookie (null if its session is not live) and the JSON body. */
    public interface AgentHandler {
        String handle(State.Account account, String json) throws Exception;
    }

    /** Any plain HTTP path: the exchange (already read body given) is answered with reply(...). */
    public interface Route {
        void serve(HttpExchange exchange, byte[] body) throws Exception;
    }

    private static final class Registered {
        final int respType;
        final Handler handler;

        Registered(int respType, Handler handler) {
            this.respType = respType;
            this.handler = handler;
        }
    }

    private static final Map<Integer, Registered> handlers = new ConcurrentHashMap<Integer, Registered>();
    private static final Map<Integer, OrderHandler> orderHandlers = new ConcurrentHashMap<Integer, OrderHandler>();
    private static final Map<String, AgentHandler> agents = new ConcurrentHashMap<String, AgentHandler>();
    private static final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    private static boolean registered;
    private static HttpServer server;
    private static ExecutorService executor;

    /** The state the handlers read and change; tests read it and set its switches. */
    public static volatile State state = new State();

    private StandInServer() {
    }

    public static void handle(int reqType, int respType, Handler handler) {
        handlers.put(reqType, new Registered(respType, handler));
    }

    public static void handleOrder(int messageType, OrderHandler handler) {
        orderHandlers.put(messageType, handler);
    }

    public static void agent(String path, AgentHandler handler) {
        agents.put(path, handler);
    }

    public static void route(String pathPrefix, Route route) {
        routes.put(pathPrefix, route);
    }

    /** Starts the server once per class loader, sets the settings to it and gives its base URL. */
    public static synchronized String start() {
        if (!registered) {
            for (Runnable family : FAMILIES) {
                family.run();
            }
            registered = true;
        }
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server: " + e, e);
            }
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            server.start();
        }
        String root = root();
        System.setProperty(BASE_PROPERTY, root + BASE_PATH);
        System.setProperty(WEB_PROPERTY, root + WEB_PATH);
        System.setProperty(ORDER_PROPERTY, root + ORDER_PATH);
        if (!state.config.privacyUrl.startsWith(root)) {
            state = new State(); // the first state was made before the server had an address for its pages
        }
        return root + BASE_PATH;
    }

    /** Stops the server; the settings stay, so the code then meets a closed port. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Forgets accounts, sessions, codes, orders and switches, and restores the default app config. */
    public static void reset() {
        state = new State();
    }

    /** http://127.0.0.1:PORT of the running server. */
    public static synchronized String root() {
        if (server == null) {
            throw new IllegalStateException("stand-in server not started");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            if (path.equals(BASE_PATH + "/fs/service")) {
                reply(exchange, 200, "application/octet-stream", npsdk(exchange, body));
            } else if (path.equals(ORDER_PATH) || path.equals("/fs/")) {
                reply(exchange, 200, "application/octet-stream", order(body));
            } else if (path.equals(BASE_PATH + "/statistic")) {
                state.statistics.add(new String(body, StandardCharsets.UTF_8));
                reply(exchange, 200, "application/json", "{\"code\":0}");
            } else if (path.startsWith(AGENT_PATH) && agents.containsKey(path.substring(AGENT_PATH.length()))) {
                String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                String answer = agents.get(path.substring(AGENT_PATH.length()))
                        .handle(accountOfCookie(cookie), new String(body, StandardCharsets.UTF_8));
                reply(exchange, 200, "application/json", answer);
            } else if (routeFor(path) != null) {
                routeFor(path).serve(exchange, body);
            } else if (exchange.getRequestMethod().equals("GET")
                    && (path.startsWith(WEB_PATH) || path.startsWith(BASE_PATH))) {
                reply(exchange, 200, "text/html; charset=utf-8", page(exchange.getRequestURI().toString()));
            } else {
                reply(exchange, 404, "text/plain", "stand-in: no such path " + path);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", "stand-in: " + e);
        } finally {
            exchange.close();
        }
    }

    private static Route routeFor(String path) {
        String best = null;
        for (String prefix : routes.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : routes.get(best);
    }

    /** A tiny HTML page for a web page the SDK opens (no script runs under Robolectric). */
    public static String page(String uri) {
        return "<html><head><title>stand-in</title></head><body><p>stand-in page " + uri.replace("<", "&lt;")
                + "</p></body></html>";
    }

    public static void reply(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        reply(exchange, status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static State.Account accountOfCookie(String cookie) {
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            part = part.trim();
            if (part.startsWith("auth=") && part.indexOf('|') > 0) {
                String[] auth = part.substring(5).split("\\|", 2);
                try {
                    return state.accountOfSession(Long.parseLong(auth[0]), auth[1]);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }

    // ---- npsdk framing -------------------------------------------------------------------------------------

    /** The native stand-in's transform (stubs/native/NPSdk.c); it is its own inverse. */
    public static byte[] transform(byte[] in) {
        byte[] out = new byte[in.length];
        for (int i = 0; i < in.length; i++) {
            out[i] = (byte) (in[i] ^ ((0x5A + i) & 0xFF));
        }
        return out;
    }

    private static byte[] npsdk(HttpExchange exchange, byte[] body) throws Exception {
        PacketReader head = new PacketReader(body);
        if ((int) head.readU32() != REQUEST_MAGIC) {
            throw new IOException("bad request magic");
        }
        head.readU8();
        int count = head.readU16();
        int plainLength = head.readI32();
        byte[] content = transform(head.readBytes(head.remain()));
        PacketReader chunks = new PacketReader(content, Math.min(plainLength, content.length));
        Map<Integer, byte[]> byType = new LinkedHashMap<Integer, byte[]>();
        int type = -1;
        for (int i = 0; i < count; i++) {
            type = chunks.readI16();
            byType.put(type, chunks.readBytes(chunks.readI32()));
        }
        if (chunks.isBad()) {
            throw new IOException("bad request chunks");
        }
        Request request = new Request(type, byType, exchange.getRequestHeaders().getFirst("APPID"));
        state.requests.add(type);
        Registered registered = handlers.get(type);
        PacketWriter answer = new PacketWriter();
        if (registered == null) {
            state.unhandled.add(type);
            return frame(new ArrayList<byte[]>());
        }
        registered.handler.handle(request, answer);
        PacketWriter chunk = new PacketWriter();
        chunk.writeI16(registered.respType);
        chunk.writeI32(answer.getLength());
        chunk.write(answer);
        List<byte[]> list = new ArrayList<byte[]>();
        list.add(chunk.toByteArray());
        return frame(list);
    }

    private static byte[] frame(List<byte[]> chunks) {
        PacketWriter content = new PacketWriter();
        for (byte[] chunk : chunks) {
            content.write(chunk);
        }
        byte[] plain = content.toByteArray();
        PacketWriter out = new PacketWriter();
        out.writeU32(RESPONSE_MAGIC);
        out.writeU16(chunks.size());
        out.writeI32(plain.length);
        out.write(transform(plain));
        return out.toByteArray();
    }

    // ---- order-service framing -----------------------------------------------------------------------------

    private static byte[] order(byte[] body) throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body)); // XorCipher's key is all zero
        if (in.readInt() != ORDER_MAGIC) {
            throw new IOException("bad order magic");
        }
        in.readUnsignedByte();
        long userId = readVarLong(in);
        int count = in.readUnsignedShort();
        Map<Integer, byte[]> messages = new LinkedHashMap<Integer, byte[]>();
        int type = -1;
        for (int i = 0; i < count; i++) {
            int messageType = in.readUnsignedShort();
            byte[] payload = new byte[in.readInt()];
            in.readFully(payload);
            messages.put(messageType, payload);
            if (type == -1 && messageType != 1 && messageType != 4 && messageType != 5 && messageType != 6) {
                type = messageType;
            }
        }
        state.orderRequests.add(type);
        OrderAnswer answer = new OrderAnswer();
        OrderHandler handler = orderHandlers.get(type);
        if (handler == null) {
            state.unhandled.add(type);
        } else {
            handler.handle(new OrderRequest(type, userId, messages), answer);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(ORDER_MAGIC);
        out.writeByte(1);
        out.writeByte(0); // varlong 0
        out.writeShort(answer.messages.size());
        for (Map.Entry<Integer, ByteArrayOutputStream> message : answer.messages.entrySet()) {
            out.writeShort(message.getKey());
            out.writeInt(message.getValue().size());
            message.getValue().writeTo(out);
        }
        return bytes.toByteArray();
    }

    private static long readVarLong(DataInputStream in) throws IOException {
        long value = 0;
        for (int shift = 0; shift < 70; shift += 7) {
            int b = in.readUnsignedByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                break;
            }
        }
        return value;
    }

    /** An order-service string: u16 byte length and UTF-8. */
    public static String readString(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readUnsignedShort()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] bytes = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
        out.writeShort(bytes.length);
        out.write(bytes);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
