// 云帆 App 后端的替身（stand-in）的一部分：内存里的全部状态，由 seed.json 播种；末尾是给测试用的几个方法。
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static server.StandInServer.i;
import static server.StandInServer.m;
import static server.StandInServer.s;

public final class State {
    static final long TOKEN_TTL = 7L * 24 * 3600 * 1000;   // access_token 有效期 7 天
    static final long SMS_TTL = 10L * 60 * 1000;           // 验证码 10 分钟内有效
    /** 读种子用：整数保持整数（时间轴等 Map 里不出现 1.0） */
    static final Gson READ = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    final String base;
    final JsonObject seed, config;
    final SecureRandom random = new SecureRandom();

    // 账号与会话
    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Integer> refreshTokens = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();          // "手机号|类型" → 验证码
    final Map<String, String> lastSms = new HashMap<>();   // 手机号 → 最近一次发出的验证码
    int nextUserId = 10100;

    // 微信开放平台的替身：微信用户（unionid → 用户信息），授权 code 与 access_token（→ unionid）
    final Map<String, JsonObject> wxUsers = new HashMap<>();
    final Map<String, String> wxCodes = new HashMap<>(), wxTokens = new HashMap<>();

    // 客户
    final Map<Integer, Customer> customers = new LinkedHashMap<>();
    final List<Map<String, Object>> followApplies = new ArrayList<>();
    int nextCustomerId = 5000, nextDetailId = 8000;

    // 订单、资源币、支付单、交易记录
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Integer> searches = new LinkedHashMap<>();  // 搜索词 → 次数（热门搜索）
    final Map<String, Map<String, Object>> payOrders = new LinkedHashMap<>();
    final List<Txn> txns = new ArrayList<>();
    int orderSeq = 1;

    // 消息、社交、反馈、分享、上传
    final List<JsonObject> messages = new ArrayList<>();
    final Map<Integer, Set<Integer>> readMsgs = new HashMap<>();
    final Map<Integer, Set<String>> collections = new HashMap<>();   // 账号 → "类型:id"
    final List<Follow> follows = new ArrayList<>();
    final List<JsonObject> comments = new ArrayList<>();
    final Map<Integer, Set<Integer>> commentLikes = new HashMap<>(); // 评论 id → 点赞的账号
    final List<Map<String, Object>> feedback = new ArrayList<>(), shareHistory = new ArrayList<>(),
            shareReports = new ArrayList<>(), companyApplies = new ArrayList<>();
    final Map<String, StoredFile> files = new HashMap<>();
    int nextId = 90000;
    JsonObject latestVersion;
    boolean echoSms = Boolean.getBoolean("standin.log");  // 命令行启动时把验证码打印到 stderr（没有真的短信）

    // ---------------------------------------------------------------- 模型

    /** 一个注册用户（一个 ucUniqueCode 下可以有个人和企业多个身份） */
    public static final class Account {
        public int userId;
        public String phone, passwordMd5, unionid, ucUniqueCode, equipment;
        public String nickname = "", avatarPath = "", avatar_review = "", gender = "", birthday = "", personalSign = "",
                jobName = "", wxCode = "", aduitRemark = "";
        public int expertFlag, expertApplyState = -1, companyApplyState = -1, state = 1, radarFlag = 1, defaultUserId;
        public int isNeedRecommend = 1;
        public double coins;
        public List<Role> roles = new ArrayList<>();

        public Role current() {
            for (Role r : roles) if (r.userId == defaultUserId) return r;
            return roles.get(0);
        }
    }

    /** 身份：userType 1 个人，2 企业 */
    public static final class Role {
        public int userId, userType = 2;
        public String company = "";
        Role() {}
        Role(int userId, int userType, String company) { this.userId = userId; this.userType = userType; this.company = company; }
    }

    record Session(int userId, long expires) {}
    record Sms(String code, long issued) {}
    record StoredFile(String name, String contentType, byte[] data) {}
    record Follow(int id, String follower, String target) {}

    /** 客户（CustomerBasicResponse / CustomerDetailResponse 的字段名） */
    static final class Customer {
        int id, ownerId, cuSex, isRecognition, cuSource, familiarity;
        Integer cuAge;
        String cuName, cuCard = "", cuBirthday = "", cuTelZ, cuTel = "", categoryId = "1", createTime;
        boolean fresh;                                   // 平台推送且还没打开过详情：“最新”
        JsonObject details;                              // CustomerBaseEntity
        JsonObject practice;                             // CustomerCompanyEntity {id, unit, jobs}
        List<Map<String, Object>> timeline = new ArrayList<>();
    }

    /** 订单 */
    static final class Order {
        String orderCode, goodsUniqueCode, goodsName, goodsImg, unit, goodsAscription, termOfValidity, mobile;
        int ownerId, goodsType, goodsNum, orderStatus, orderType, payChannel;
        double price, totalPrice, paidPrice;
        long createdAt, paidAt;
        boolean deleted, refundSuccess;
    }

    /** 交易记录（TransactionRecordBean 的字段名） */
    static final class Txn {
        transient int ownerId;
        String accOrderBillCode, amount, billName, completeTime, createTime, goodsImg, goodsName, goodsPrice,
                goodsUniqueCode, orderCode, payChannel, payTime, unit;
        int goodsNum, tradingDirection;
    }

    // ---------------------------------------------------------------- 播种

    State(String base) {
        this.base = base;
        seed = JsonParser.parseString(readSeed().replace("{base}", base)).getAsJsonObject();
        config = seed.has("config") ? seed.getAsJsonObject("config") : new JsonObject();
        latestVersion = seed.has("version") && seed.get("version").isJsonObject() ? seed.getAsJsonObject("version") : null;
        long now = System.currentTimeMillis();
        for (JsonObject a : list("accounts")) {
            Account acc = READ.fromJson(a, Account.class);        // 字段名与种子的键相同；roles 是企业身份
            if (a.has("password")) acc.passwordMd5 = md5(s(a, "password"));
            addAccount(acc);
            nextUserId = Math.max(nextUserId, acc.userId + 1);
        }
        for (JsonObject u : list("wxUsers")) wxUsers.put(s(u, "unionid"), u);
        for (JsonObject c : list("customers")) {
            Customer cu = READ.fromJson(c, Customer.class);
            cu.isRecognition = isIdCard(cu.cuCard) ? 1 : 0;
            if (cu.practice != null) {
                cu.practice.addProperty("id", ++nextDetailId);
                cu.practice.addProperty("scCuId", cu.id);
            }
            customers.put(cu.id, cu);
            nextCustomerId = Math.max(nextCustomerId, cu.id + 1);
        }
        for (JsonObject o : list("orders")) {
            Account acc = accounts.get(o.get("ownerId").getAsInt());
            Order ord = newOrder(acc, goods(s(o, "goodsUniqueCode")), i(o, "goodsNum"),
                    now - o.get("minutesAgo").getAsLong() * 60_000);
            int status = i(o, "orderStatus");
            if (status == 1) pay(ord, i(o, "payChannel"), ord.createdAt + 60_000);
            else ord.orderStatus = status;
        }
        messages.addAll(list("messages"));
        for (JsonObject msg : messages) {
            for (JsonElement u : array(msg, "readBy")) readMsgs.computeIfAbsent(u.getAsInt(), k -> new HashSet<>()).add(msg.get("id").getAsInt());
        }
        comments.addAll(list("comments"));
        for (JsonObject c : list("collections")) collections.computeIfAbsent(c.get("userId").getAsInt(), k -> new HashSet<>())
                .add(s(c, "type") + ":" + s(c, "id"));
        for (JsonObject f : list("follows")) follows.add(new Follow(++nextId, s(f, "follower"), s(f, "target")));
    }

    private static String readSeed() {
        String prop = System.getProperty("standin.seed");
        try {
            if (prop != null) return Files.readString(Path.of(prop), StandardCharsets.UTF_8);
            Path p = Path.of("stubs/server/seed.json");
            if (Files.exists(p)) return Files.readString(p, StandardCharsets.UTF_8);
            try (InputStream in = State.class.getResourceAsStream("seed.json")) {
                if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed: " + e.getMessage(), e);
        }
        throw new IllegalStateException("seed.json not found (set -Dstandin.seed=<path>)");
    }

    /** 种子里的一个集合（内容类数据：文章、项目、城市…） */
    List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(seed, name)) out.add(e.getAsJsonObject());
        return out;
    }

    static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    String cfg(String key, String def) { return config.has(key) ? config.get(key).getAsString() : def; }

    // ---------------------------------------------------------------- 账号、令牌、验证码

    private void addAccount(Account acc) {
        acc.ucUniqueCode = "UC" + acc.userId;
        acc.roles.add(0, new Role(acc.userId, 1, ""));
        acc.defaultUserId = acc.userId;
        accounts.put(acc.userId, acc);
    }

    Account byPhone(String phone) {
        for (Account a : accounts.values()) if (a.phone != null && a.phone.equals(phone)) return a;
        return null;
    }

    Account byUnionid(String unionid) {
        for (Account a : accounts.values()) if (unionid != null && unionid.equals(a.unionid)) return a;
        return null;
    }

    /** 手机号对应的账号，没有就注册一个 */
    Account ensure(String phone) {
        Account a = byPhone(phone);
        if (a != null) return a;
        a = new Account();
        a.userId = nextUserId++;
        a.phone = phone;
        a.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        addAccount(a);
        return a;
    }

    Account userByToken(String token) {
        Session s = sessions.get(token);
        if (s == null) return null;
        if (s.expires() < System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return accounts.get(s.userId());
    }

    /** LoginResponse：{access_token, refresh_token, token_expires} */
    Map<String, Object> issueTokens(Account a) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        long expires = System.currentTimeMillis() + TOKEN_TTL;
        sessions.put(access, new Session(a.userId, expires));
        refreshTokens.put(refresh, a.userId);
        return m("access_token", access, "refresh_token", refresh, "token_expires", expires,
                "expires_in", TOKEN_TTL / 1000, "token_type", "Bearer");
    }

    String sendSms(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        sms.put(phone + "|" + type, new Sms(code, System.currentTimeMillis()));
        lastSms.put(phone, code);
        if (echoSms) System.err.println("[短信] " + phone + " 类型" + type + " 验证码 " + code);
        return code;
    }

    /** 校验并用掉一条验证码 */
    boolean checkSms(String phone, String type, String code) {
        Sms s = sms.get(phone + "|" + type);
        if (s == null || code == null || !s.code().equals(code.trim()) || System.currentTimeMillis() - s.issued() > SMS_TTL) return false;
        sms.remove(phone + "|" + type);
        return true;
    }

    static boolean isMobile(String phone) { return phone != null && phone.matches("1\\d{10}"); }
    static boolean isIdCard(String card) { return card != null && card.matches("\\d{17}[\\dXx]"); }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String now() { return fmt(System.currentTimeMillis()); }
    static String fmt(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }

    int id() { return ++nextId; }

    // ---------------------------------------------------------------- 商品、订单、支付

    JsonObject goods(String code) {
        for (JsonObject g : list("goods")) if (s(g, "goodsUniqueCode").equals(code)) return g;
        return null;
    }

    long expireMs() { return Long.parseLong(cfg("orderExpireMinutes", "30")) * 60_000; }
    double coinRate() { return Double.parseDouble(cfg("coinRate", "10")); }

    Order newOrder(Account a, JsonObject g, int num, long createdAt) {
        Order o = new Order();
        o.orderCode = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(createdAt)) + String.format("%04d", orderSeq++);
        o.ownerId = a.userId;
        o.mobile = a.phone;
        o.goodsUniqueCode = s(g, "goodsUniqueCode");
        o.goodsName = s(g, "goodsName");
        o.goodsImg = s(g, "goodsImg");
        o.goodsType = i(g, "goodsType");
        o.unit = s(g, "unit");
        o.goodsAscription = s(g, "goodsAscription");
        o.termOfValidity = s(g, "termOfValidity");
        o.orderType = o.goodsType == 2 ? 2 : 1;
        o.goodsNum = Math.max(1, num);
        o.price = g.get("price").getAsDouble();
        o.totalPrice = Math.round(o.price * o.goodsNum * 100) / 100.0;
        o.paidPrice = o.totalPrice;                      // 应付金额：下单起就是订单总价，支付后不变
        o.createdAt = createdAt;
        orders.put(o.orderCode, o);
        return o;
    }

    /** 未支付且过了支付期限的订单变为“交易关闭” */
    Order refresh(Order o) {
        if (o.orderStatus == 0 && System.currentTimeMillis() - o.createdAt > expireMs()) o.orderStatus = 4;
        return o;
    }

    long remaining(Order o) { return o.orderStatus == 0 ? Math.max(0, o.createdAt + expireMs() - System.currentTimeMillis()) : 0; }

    /** 记账：订单已付。资源币充值订单给账号加币；资源币支付写购买记录 */
    void pay(Order o, int channel, long at) {
        Account a = accounts.get(o.ownerId);
        o.orderStatus = 1;
        o.payChannel = channel;
        o.paidAt = at;
        Txn t = new Txn();
        t.ownerId = o.ownerId;
        t.accOrderBillCode = "BILL" + o.orderCode;
        t.orderCode = o.orderCode;
        t.createTime = t.payTime = t.completeTime = fmt(at);
        t.goodsImg = o.goodsImg;
        t.goodsName = o.goodsName;
        t.goodsNum = o.goodsNum;
        t.goodsUniqueCode = o.goodsUniqueCode;
        t.payChannel = channel == 1 ? "支付宝" : channel == 2 ? "微信" : "资源币";
        t.unit = cfg("coinName", "资源币");
        if (o.goodsType == 2) {
            JsonObject g = goods(o.goodsUniqueCode);
            double coins = (g != null && g.has("coinPrice") ? g.get("coinPrice").getAsDouble() : o.totalPrice * coinRate()) * o.goodsNum;
            a.coins += coins;
            t.tradingDirection = 1;
            t.billName = "资源币充值";
            t.amount = plain(coins);
            t.goodsPrice = plain(coins / o.goodsNum);
        } else {
            t.tradingDirection = 2;
            t.billName = "购买" + o.goodsName;
            t.amount = plain(o.totalPrice * coinRate());
            t.goodsPrice = plain(o.price * coinRate());
            if (channel != 4) return;      // 只有资源币支付记入资源币交易记录
        }
        txns.add(0, t);
    }

    static String plain(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(Math.round(d * 100) / 100.0); }

    // ---------------------------------------------------------------- 消息、文件

    /** 给某个账号发一条站内消息（userId 0 = 所有人） */
    void addMessage(int userId, int msgType, String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id());
        m.addProperty("userId", userId);
        m.addProperty("msgType", msgType);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("contentType", 1);
        m.addProperty("createTime", now());
        messages.add(0, m);
    }

    List<JsonObject> messagesOf(Account a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : messages) {
            int u = i(m, "userId");
            if (u == 0 || u == a.userId) out.add(m);
        }
        return out;
    }

    boolean isRead(Account a, JsonObject m) { return readMsgs.getOrDefault(a.userId, Set.of()).contains(m.get("id").getAsInt()); }

    int unread(Account a) {
        int n = 0;
        for (JsonObject m : messagesOf(a)) if (!isRead(a, m)) n++;
        return n;
    }

    String storeFile(String name, String type, byte[] data) {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot >= 0 && name.length() - dot <= 6) id += name.substring(dot).toLowerCase();
        files.put(id, new StoredFile(name, type, data));
        return base + "/files/" + id;
    }

    /** 存过的文件；“img-” 开头的名字是种子里的占位图，按名字生成一张纯色 PNG */
    StoredFile file(String id) {
        StoredFile f = files.get(id);
        if (f == null && id.startsWith("img-")) {
            int h = id.hashCode();
            f = new StoredFile(id, "image/png", StandInServer.png(96, 96, 0x406080 | (h & 0x3f3f3f)));
            files.put(id, f);
        }
        return f;
    }

    // ---------------------------------------------------------------- 人（作者/专家与账号共用一个 id 空间）

    /** 作者或账号：{name, avatar, jobName, company, expertFlag}；找不到返回 null */
    Map<String, Object> person(String id) {
        for (JsonObject a : list("authors")) {
            if (s(a, "id").equals(id)) return m("name", s(a, "name"),
                    "avatar", s(a, "avatar"), "jobName", s(a, "jobName"),
                    "company", s(a, "company"), "expertFlag", i(a, "expertFlag"));
        }
        try {
            Account acc = accounts.get(Integer.parseInt(id));
            if (acc != null) return m("name", acc.nickname, "avatar", acc.avatarPath, "jobName", acc.jobName,
                    "company", acc.current().company, "expertFlag", acc.expertFlag);
        } catch (NumberFormatException ignored) {
            // 不是数字 id
        }
        return null;
    }

    boolean follows(Account a, String target) {
        if (a == null) return false;
        for (Follow f : follows) if (f.follower().equals(String.valueOf(a.userId)) && f.target().equals(target)) return true;
        return false;
    }

    boolean collected(Account a, String type, String id) {
        return a != null && collections.getOrDefault(a.userId, Set.of()).contains(type + ":" + id);
    }

    // ================================================================ 给测试用

    /** 最近一次发给这个手机号的验证码（任何类型），没有则 null */
    public synchronized String smsCode(String phone) { return lastSms.get(phone); }

    /** 按手机号找账号，没有则 null */
    public synchronized Account account(String phone) { return byPhone(phone); }

    /** 建（或取已有的）账号；password 可为 null（明文，存 MD5 大写） */
    public synchronized Account createAccount(String phone, String nickname, String password) {
        Account a = ensure(phone);
        if (nickname != null) a.nickname = nickname;
        if (password != null) a.passwordMd5 = md5(password);
        return a;
    }

    /** 直接为这个手机号的账号签发令牌（没有账号就建），返回 access_token */
    public synchronized String login(String phone) { return (String) issueTokens(ensure(phone)).get("access_token"); }

    /** 微信 App 的部分：为这个 unionid 的微信用户授权，返回只能换一次 access_token 的 code；没有这个微信用户就新建（昵称 nickname） */
    public synchronized String weChatCode(String unionid, String nickname) {
        wxUsers.computeIfAbsent(unionid, k -> StandInServer.GSON.toJsonTree(m("openid", "wx-open-" + k, "nickname", nickname,
                "sex", 0, "province", "", "city", "", "country", "", "headimgurl", base + "/files/img-wx-" + k + ".png",
                "unionid", k)).getAsJsonObject());
        String code = UUID.randomUUID().toString().replace("-", "");
        wxCodes.put(code, unionid);
        return code;
    }

    /** 设置资源币余额 */
    public synchronized void setCoins(String phone, double balance) { ensure(phone).coins = balance; }

    public synchronized double coins(String phone) { Account a = byPhone(phone); return a == null ? 0 : a.coins; }

    /** 模拟第三方（微信/支付宝）回调支付成功；充值订单会加资源币。订单不存在或不是待支付返回 false */
    public synchronized boolean confirmPayment(String orderCode) {
        Order o = orders.get(orderCode);
        if (o == null || refresh(o).orderStatus != 0) return false;
        Map<String, Object> po = null;
        for (Map<String, Object> p : payOrders.values()) if (orderCode.equals(p.get("orderCode"))) po = p;
        pay(o, po == null ? 2 : (Integer) po.get("payChannel"), System.currentTimeMillis());
        if (po != null) po.put("paid", true);
        return true;
    }

    /** 订单状态（0 待支付 1 已完成 2 已取消 4 交易关闭），不存在返回 -1 */
    public synchronized int orderStatus(String orderCode) {
        Order o = orders.get(orderCode);
        return o == null ? -1 : refresh(o).orderStatus;
    }

    /** 设置“有新版本”（null = 已是最新） */
    public synchronized void setLatestVersion(String version, int versionCode, int isMust, String description) {
        if (version == null) { latestVersion = null; return; }
        latestVersion = new JsonObject();
        latestVersion.addProperty("id", versionCode);
        latestVersion.addProperty("version", version);
        latestVersion.addProperty("versionCode", versionCode);
        latestVersion.addProperty("isMust", isMust);
        latestVersion.addProperty("type", 1);
        latestVersion.addProperty("description", description == null ? "" : description);
        // 安装包：存一个文件供下载，fileMd5 是它的 MD5
        String apk = "云帆 " + version + " 安装包";
        files.put("app-" + version + ".apk", new StoredFile("app-" + version + ".apk", "application/vnd.android.package-archive",
                apk.getBytes(StandardCharsets.UTF_8)));
        latestVersion.addProperty("fileUrl", base + "/files/app-" + version + ".apk");
        latestVersion.addProperty("fileMd5", md5(apk));
    }
}
