// 云帆 App 后端的替身（stand-in）的一部分：HTTP 服务、路由、BaseResponse 信封、鉴权与请求解析。
// 真正的后端拿不到，这里用 JDK HttpServer + Gson 写一个小而真实的替代品；状态在 State 里，接口在 *Api.java 里。
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StandInServer {
    /** 所有 App 路径都挂在这个前缀下（App 调用 BASE_URL + "/iomsApi/…"） */
    public static final String PREFIX = "/apis";
    static final String MSG_LOGOUT = "登录已过期，请重新登录";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** 接口处理：返回 result；失败时抛 Fail */
    interface Handler { Object handle(Req q); }

    private record Route(boolean needsUser, Handler handler) {}

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new HashMap<>();
    private final String baseUrl;
    final State state;
    boolean log = Boolean.getBoolean("standin.log");

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
        state = new State(baseUrl);
        SsoApi.routes(this);
        CustomerApi.routes(this);
        OrderApi.routes(this);
        ContentApi.routes(this);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.createContext("/sns/", this::sns);
    }

    /** 在 127.0.0.1 上启动；port 为 0 时取一个空闲端口 */
    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server failed to start: " + e.getMessage(), e);
        }
    }

    /** "http://127.0.0.1:<port>/apis" */
    public String baseUrl() { return baseUrl; }

    /** 内存状态（测试用它造账号、给资源币、读验证码等） */
    public State state() { return state; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 0;
        StandInServer s = start(port);
        s.log = s.state.echoSms = !"false".equals(System.getProperty("standin.log"));
        System.out.println(s.baseUrl());
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- 路由注册

    void get(String path, boolean user, Handler h) { routes.put("GET " + path, new Route(user, h)); }
    void post(String path, boolean user, Handler h) { routes.put("POST " + path, new Route(user, h)); }
    void delete(String path, boolean user, Handler h) { routes.put("DELETE " + path, new Route(user, h)); }

    private Route find(String method, String path) {
        Route r = routes.get(method + " " + path);
        if (r == null && "GET".equals(method) && path.startsWith("/iomsApi/order/") && path.indexOf('/', 15) < 0) {
            // GET /iomsApi/order/{orderCode}：固定路径（list、coinBalance…）已先匹配
            r = routes.get("GET /iomsApi/order/{orderCode}");
        }
        return r;
    }

    // ---------------------------------------------------------------- 请求处理

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getRawPath();
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (!path.startsWith(PREFIX + "/")) {
                send(ex, 404, "application/json;charset=UTF-8", envelope("404", "接口不存在", null));
                return;
            }
            path = URLDecoder.decode(path.substring(PREFIX.length()), StandardCharsets.UTF_8);
            if (path.startsWith("/files/") && "GET".equals(method)) {
                State.StoredFile f;
                synchronized (state) { f = state.file(path.substring(7)); }
                if (f == null) send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, f.contentType(), f.data());
                return;
            }
            Route route = find(method, path);
            if (route == null) {
                send(ex, 404, "application/json;charset=UTF-8", envelope("404", "接口不存在", null));
                return;
            }
            Req q = new Req(this, method, path, ex, body);
            byte[] out;
            synchronized (state) {
                q.token = token(ex, q);
                q.user = q.token == null ? null : state.userByToken(q.token);
                if (route.needsUser() && q.user == null) {
                    out = envelope("10001", MSG_LOGOUT, null);
                } else {
                    try {
                        Object result = route.handler().handle(q);
                        // 空结果（null、空列表）时 msg 留空：App 在 isDataNotEmpty 为假（result 为 null）时会 toast 非空的 msg
                        boolean empty = result == null || result instanceof java.util.Collection<?> c && c.isEmpty();
                        out = envelope("200", empty ? "" : "success", result);
                    } catch (Fail f) {
                        out = envelope(f.code, f.getMessage(), f.result);
                    }
                }
            }
            if (log) System.err.println(method + " " + path + " -> " + new String(out, StandardCharsets.UTF_8));
            send(ex, 200, "application/json;charset=UTF-8", out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", envelope("500", "服务器内部错误", null));
        }
    }

    /** 微信开放平台（/sns/…，不在 /apis 下）的替身：不套 BaseResponse 信封，回微信自己的 JSON */
    private void sns(HttpExchange ex) throws IOException {
        Req q = new Req(this, "GET", ex.getRequestURI().getPath(), ex, new byte[0]);
        Object out;
        synchronized (state) { out = SsoApi.sns(state, q); }
        send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** Authorization: Bearer <token>；H5 可以带 ?token= */
    private static String token(HttpExchange ex, Req q) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null) h = ex.getRequestHeaders().getFirst("token");
        if (h != null) {
            h = h.trim();
            if (h.regionMatches(true, 0, "Bearer ", 0, 7)) h = h.substring(7).trim();
            if (!h.isEmpty()) return h;
        }
        String t = q.query.get("token");
        return t == null || t.isEmpty() ? null : t;
    }

    static byte[] envelope(String code, String msg, Object result) {
        boolean ok = "200".equals(code);
        String json = "{\"code\":" + GSON.toJson(code) + ",\"success\":" + ok + ",\"msg\":" + GSON.toJson(msg)
                + ",\"result\":" + (result == null ? "null" : GSON.toJson(result)) + "}";
        return json.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }

    // ---------------------------------------------------------------- 失败

    /** 业务失败：code 不是 "200"，msg 是 App 会 toast 的中文 */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        final Object result;
        Fail(String code, String msg, Object result) { super(msg, null, false, false); this.code = code; this.result = result; }
    }

    static Fail fail(String msg) { return new Fail("500", msg, null); }
    static Fail fail(String code, String msg) { return new Fail(code, msg, null); }

    // ---------------------------------------------------------------- 请求

    /** 一次请求：查询参数与 JSON 体合并在 p 里（体里的同名键优先） */
    static final class Req {
        final StandInServer srv;
        final String method, path;
        final Map<String, String> query = new LinkedHashMap<>();
        final JsonObject p = new JsonObject();
        final String contentType;
        final byte[] body;
        String token;
        State.Account user;

        Req(StandInServer srv, String method, String path, HttpExchange ex, byte[] body) {
            this.srv = srv;
            this.method = method;
            this.path = path;
            this.body = body;
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            this.contentType = ct == null ? "" : ct;
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String kv : raw.split("&")) {
                    if (kv.isEmpty()) continue;
                    int i = kv.indexOf('=');
                    String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
                    String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
                    query.put(k, v);
                    p.addProperty(k, v);
                }
            }
            if (body.length > 0 && !contentType.startsWith("multipart/")) {
                try {
                    JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(en -> p.add(en.getKey(), en.getValue()));
                    else if (!e.isJsonNull()) p.add("_body", e);
                } catch (RuntimeException ignored) {
                    // 不是 JSON：当作没有参数
                }
            }
        }

        State.Account me() { return user; }

        /** 这个键非空时的字符串值（数字也转成字符串），否则 null */
        String str(String key) {
            JsonElement e = p.get(key);
            if (e == null || !e.isJsonPrimitive()) return null;
            String s = e.getAsString();
            return s.isEmpty() ? null : s;
        }

        String text(String key) { String s = str(key); return s == null ? "" : s.trim(); }

        Integer integer(String key) {
            String s = str(key);
            if (s == null) return null;
            try { return (int) Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return null; }
        }

        int num(int def, String key) { Integer i = integer(key); return i == null ? def : i; }

        Double dbl(String key) {
            String s = str(key);
            if (s == null) return null;
            try { return Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return null; }
        }

        boolean has(String key) { return p.has(key) && !p.get(key).isJsonNull(); }

        /** 必填字段，缺了就失败 */
        String need(String msg, String key) {
            String s = str(key);
            if (s == null || s.trim().isEmpty()) throw fail(msg);
            return s.trim();
        }

        JsonArray array(String key) {
            JsonElement e = p.get(key);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }

        /** 分页参数：页码 current（订单接口是 pageNum），从 1 开始 */
        int page() { return page("current"); }
        int page(String key) { return Math.max(1, num(1, key)); }
        int size() { int s = num(10, "pageSize"); return s < 1 ? 10 : Math.min(s, 100); }
        String keyword() { return text("keyword"); }

        /** multipart/form-data 里的一个部分 */
        Part part(String name) {
            int i = contentType.indexOf("boundary=");
            if (i < 0) return null;
            String b = contentType.substring(i + 9);
            int semi = b.indexOf(';');
            if (semi >= 0) b = b.substring(0, semi);
            b = b.trim().replace("\"", "");
            byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int next = indexOf(body, delim, start);
                if (next < 0) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd > 0 && headEnd < next) {
                    String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                    int dataEnd = next - 2; // 去掉分隔前的 \r\n
                    byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
                    if (head.matches("(?s).*(^|[;\\s])name=\"" + java.util.regex.Pattern.quote(name) + "\".*")) {
                        String fileName = between(head, "filename=\"", "\"");
                        String type = "application/octet-stream";
                        for (String line : head.split("\r\n")) {
                            if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
                        }
                        return new Part(fileName == null ? "" : fileName, type, data);
                    }
                }
                pos = next;
            }
            return null;
        }
    }

    record Part(String fileName, String contentType, byte[] data) {}

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String between(String s, String a, String b) {
        int i = s.indexOf(a);
        if (i < 0) return null;
        int j = s.indexOf(b, i + a.length());
        return j < 0 ? null : s.substring(i + a.length(), j);
    }

    // ---------------------------------------------------------------- 小工具

    /** 有序 Map：m("k1", v1, "k2", v2…) */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** MyBatis-Plus 风格的分页对象（OrderResponse、TransactionRecordResponse、HomeIndustryResponse…） */
    static Map<String, Object> pageOf(List<?> all, int page, int size) {
        return m("records", slice(all, page, size), "total", all.size(), "size", size, "current", page,
                "pages", (all.size() + size - 1) / size, "searchCount", true, "optimizeCountSql", true,
                "hitCount", false, "maxLimit", 0, "orders", new ArrayList<>());
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String key) {
        JsonElement e = o.get(key);
        try { return e == null || e.isJsonNull() ? 0 : e.getAsInt(); } catch (RuntimeException x) { return 0; }
    }

    /** 从 JSON 对象里挑出几个键（缺的键给空串） */
    static Map<String, Object> pick(JsonObject o, String... keys) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String k : keys) {
            JsonElement e = o.get(k);
            map.put(k, e == null || e.isJsonNull() ? "" : e);
        }
        return map;
    }

    static boolean matches(String keyword, String... texts) {
        if (keyword == null || keyword.isEmpty()) return true;
        for (String t : texts) if (t != null && t.toLowerCase().contains(keyword.toLowerCase())) return true;
        return false;
    }

    /** 生成一张纯色（上深下浅两段）的 PNG，用于占位图和海报 */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            int dark = ((rgb >> 16 & 0xff) * 3 / 4) << 16 | ((rgb >> 8 & 0xff) * 3 / 4) << 8 | (rgb & 0xff) * 3 / 4;
            for (int y = 0; y < h; y++) {
                raw.write(0);
                int c = y < h / 3 ? dark : rgb;
                for (int x = 0; x < w; x++) { raw.write(c >> 16 & 0xff); raw.write(c >> 8 & 0xff); raw.write(c & 0xff); }
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!d.finished()) z.write(buf, 0, d.deflate(buf));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            chunk(out, "IHDR", ihdr.array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
