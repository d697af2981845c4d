// 云帆 App 后端的替身（stand-in）的一部分：客户（CRM）——我的客户、分类、搜索、创建/更新（查重）、详情、动态时间轴、申请跟进、通讯录导入。
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.StandInServer.fail;
import static server.StandInServer.m;
import static server.StandInServer.s;

final class CustomerApi {
    private CustomerApi() {}

    static final int MALE = 22601, FEMALE = 22602;
    /** 详细信息里 int 字段 → 配置项 val（module/queryall） */
    static final String[][] OPTION_FIELDS = {{"cuVisage", "227"}, {"background", "228"}, {"nationality", "229"}, {"marriage", "230"}};

    static void routes(StandInServer srv) {
        State st = srv.state;

        srv.post("/iomsApi/clientele/app/basic/myMain", true, q -> {
            List<State.Customer> mine = mine(st, q.me());
            List<Map<String, Object>> newest = new ArrayList<>(), my = new ArrayList<>();
            for (State.Customer c : mine) (c.fresh ? newest : my).add(entity(c));
            List<Map<String, Object>> cats = new ArrayList<>();
            for (JsonObject cat : st.list("customerCategories")) {
                String id = s(cat, "id");
                long n = mine.stream().filter(c -> c.categoryId.equals(id)).count();
                cats.add(m("id", id, "title", s(cat, "title"), "count", n));
            }
            return m("newest", newest, "my", my, "classifyCount", cats);
        });
        srv.post("/iomsApi/clientele/app/basic/myMain/list", true, q -> {
            String cat = q.text("id");
            List<Map<String, Object>> all = new ArrayList<>();
            for (State.Customer c : mine(st, q.me())) {
                // “全部”不含“最新”（平台推送、还没打开过的客户单独在 myMain 里返回，表头是两者之和）
                if (cat.isEmpty() ? !c.fresh : c.categoryId.equals(cat)) all.add(entity(c));
            }
            return springPage(all, q.page(), q.size());
        });
        srv.post("/iomsApi/clientele/app/basic/mySearch", true, q -> {
            String kw = q.text("blurry");
            List<Map<String, Object>> all = new ArrayList<>();
            for (State.Customer c : mine(st, q.me())) {
                if (!kw.isEmpty() && StandInServer.matches(kw, c.cuName, c.cuTelZ, c.cuTel)) all.add(entity(c));
            }
            return springPage(all, q.page(), q.size());
        });
        srv.post("/iomsApi/clientele/app/basic/info", true, q -> basic(own(st, q)));
        srv.post("/iomsApi/clientele/app/basic/create", true, q -> {
            State.Customer c = new State.Customer();
            c.ownerId = q.me().userId;
            c.cuSource = 4;
            apply(st, q, c, null);
            c.id = st.nextCustomerId++;
            c.createTime = State.now();
            st.customers.put(c.id, c);
            event(c, "创建了客户“" + c.cuName + "”");
            return String.valueOf(c.id);
        });
        srv.post("/iomsApi/clientele/app/basic/update", true, q -> {
            State.Customer c = own(st, q);
            apply(st, q, c, c);
            event(c, "更新了客户基本信息");
            return String.valueOf(c.id);
        });
        srv.post("/iomsApi/clientele/app/follow/apply/create", true, q -> {
            State.Customer c = st.customers.get(q.num(-1, "id"));
            if (c == null) throw fail("客户不存在");
            if (c.ownerId == q.me().userId) throw fail("该客户已在您的客户库中");
            for (Map<String, Object> a : st.followApplies) {
                if (a.get("customerId").equals(c.id) && a.get("userId").equals(q.me().userId)) throw fail("您已提交过跟进申请，请等待审核");
            }
            int id = st.id();
            st.followApplies.add(m("id", id, "customerId", c.id, "userId", q.me().userId, "state", 0, "createTime", State.now()));
            event(c, q.me().nickname + "申请跟进该客户");
            return String.valueOf(id);
        });
        srv.post("/iomsApi/clientele/app/basic/import", true, q -> {
            int added = 0, skipped = 0;
            for (JsonElement e : q.array("clienteleList")) {
                JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                String name = s(o, "cuName").trim();
                String tel = s(o, "cuTelZ").replaceAll("[\\s-]", "").replaceFirst("^\\+86", "");
                if (name.isEmpty() || tel.isEmpty() || findByPhone(st, tel, q.me().userId, null, true) != null) { skipped++; continue; }
                State.Customer c = new State.Customer();
                c.ownerId = q.me().userId;
                c.cuName = name;
                c.cuTelZ = tel;
                c.cuSource = 5;
                c.id = st.nextCustomerId++;
                c.createTime = State.now();
                st.customers.put(c.id, c);
                event(c, "从手机通讯录导入了客户“" + name + "”");
                added++;
            }
            if (added + skipped == 0) throw fail("请选择要同步内容");
            return m("success", added, "skip", skipped);
        });
        srv.post("/iomsApi/clientele/app/info", true, q -> {
            State.Customer c = own(st, q);
            c.fresh = false;                              // 打开过详情就不再是“最新”
            Map<String, Object> out = basic(c);
            String cat = "";
            for (JsonObject o : st.list("customerCategories")) if (s(o, "id").equals(c.categoryId)) cat = s(o, "title");
            out.put("cuSource", c.cuSource);
            out.put("perfection", perfection(c) + "%");
            out.put("familiarity", String.valueOf(Math.min(100, c.familiarity + 5 * c.timeline.size())));
            out.put("category", cat);
            out.put("details", details(st, c));
            return out;
        });
        srv.get("/iomsApi/clientele/app/customer/timeline", true, q -> {
            State.Customer c = st.customers.get(q.num(-1, "customerCode"));
            if (c == null || c.ownerId != q.me().userId) throw fail("客户不存在");
            List<Map<String, Object>> out = new ArrayList<>(c.timeline);
            java.util.Collections.reverse(out);           // 同一时刻的事件：后发生的在前
            out.sort(Comparator.comparing((Map<String, Object> t) -> (String) t.get("startTime")).reversed());
            return out;
        });
        srv.get("/iomsApi/module/queryall", false, q -> {
            String status = q.text("status");
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject o : st.list("configs")) {
                if (status.isEmpty() || s(o, "status").equals(status)) out.add(StandInServer.pick(o, "name", "val", "childList"));
            }
            return out;
        });
        srv.post("/iomsApi/clientele/app/detail/info", true, q -> details(st, own(st, q)));
        srv.post("/iomsApi/clientele/app/detail/create", true, q -> saveDetails(st, q, true));
        srv.post("/iomsApi/clientele/app/detail/update", true, q -> saveDetails(st, q, false));
        srv.post("/iomsApi/clientele/app/practiceAssets/info", true, q -> {
            State.Customer c = own(st, q);
            return c.practice == null ? m("scCuId", c.id) : c.practice;
        });
        srv.post("/iomsApi/clientele/app/practiceAssets/create", true, q -> savePractice(st, q, true));
        srv.post("/iomsApi/clientele/app/practiceAssets/update", true, q -> savePractice(st, q, false));
    }

    // ---------------------------------------------------------------- 读取

    static List<State.Customer> mine(State st, State.Account a) {
        List<State.Customer> out = new ArrayList<>();
        for (State.Customer c : st.customers.values()) if (c.ownerId == a.userId) out.add(c);
        out.sort(Comparator.comparing((State.Customer c) -> c.createTime).reversed());
        return out;
    }

    /** 请求里的 id 指向的、属于当前用户的客户 */
    static State.Customer own(State st, StandInServer.Req q) {
        State.Customer c = st.customers.get(q.num(-1, "id"));
        if (c == null || c.ownerId != q.me().userId) throw fail("客户不存在");
        return c;
    }

    static Map<String, Object> entity(State.Customer c) {
        return m("id", c.id, "cuName", c.cuName, "cuTelZ", c.cuTelZ, "isRecognition", c.isRecognition);
    }

    static Map<String, Object> basic(State.Customer c) {
        return m("id", c.id, "cuName", c.cuName, "cuSex", c.cuSex, "cuCard", c.cuCard, "cuBirthday", c.cuBirthday,
                "cuAge", c.cuAge, "cuTelZ", c.cuTelZ, "cuTel", c.cuTel, "isRecognition", c.isRecognition);
    }

    /** CustomerListResponse / CustomerSearchResponse（Spring Data 风格的分页） */
    static Map<String, Object> springPage(List<?> all, int page, int size) {
        // Only totalElements, totalPages, number, size and content come back here, whereas a
        // Spring Data Page serialized to JSON also carries fields such as first, last,
        // numberOfElements and empty.
        return m("totalElements", all.size(), "totalPages", (all.size() + size - 1) / size, "number", page, "size", size,
                "content", StandInServer.slice(all, page, size));
    }

    /** CustomerBaseEntity；还没填过时只有 scCuId（App 据此决定走 create） */
    static Object details(State st, State.Customer c) {
        if (c.details == null) return m("scCuId", c.id);
        JsonObject d = c.details.deepCopy();
        for (String[] f : OPTION_FIELDS) {
            String name = f[0].equals("cuVisage") ? "cuVisageName" : f[0] + "Name";
            d.addProperty(name, optionName(st, f[1], d.get(f[0])));
        }
        return d;
    }

    static String optionName(State st, String group, JsonElement val) {
        if (val == null || val.isJsonNull()) return null;
        for (JsonObject o : st.list("configs")) {
            if (!s(o, "val").equals(group)) continue;
            for (JsonElement ch : State.array(o, "childList")) {
                if (s(ch.getAsJsonObject(), "val").equals(val.getAsString())) return s(ch.getAsJsonObject(), "name");
            }
        }
        return null;
    }

    /** 信息完善程度（%）：基本信息 6 项 + 详细信息 10 项 + 执业信息 2 项 */
    static int perfection(State.Customer c) {
        int filled = 0;
        for (Object v : new Object[]{c.cuName, c.cuTelZ, c.cuCard, c.cuBirthday, c.cuAge, c.cuSex == 0 ? null : c.cuSex}) {
            if (v != null && !v.toString().isEmpty()) filled++;
        }
        for (String k : new String[]{"nationality", "background", "contactAddress", "familyAddress", "fixPhone", "cuRegister",
                "cuEmail", "marriage", "cuHigh", "cuVisage"}) if (c.details != null && !s(c.details, k).isEmpty()) filled++;
        for (String k : new String[]{"unit", "jobs"}) if (c.practice != null && !s(c.practice, k).isEmpty()) filled++;
        return filled * 100 / 18;
    }

    // ---------------------------------------------------------------- 写入

    /** 时间轴上加一条纯文本（type 5）事件 */
    static void event(State.Customer c, String title) {
        c.timeline.add(m("startTime", State.now(), "title", title, "type", 5, "url", "", "duration", 0));
    }

    /** 同一手机号的客户：mine=true 只找自己的，否则只找别人的 */
    static State.Customer findByPhone(State st, String phone, int owner, State.Customer except, boolean mine) {
        for (State.Customer c : st.customers.values()) {
            if (c == except || (c.ownerId == owner) != mine) continue;
            if (phone.equals(c.cuTelZ) || List.of(c.cuTel.split(",")).contains(phone)) return c;
        }
        return null;
    }

    /** 校验并写入 create/update 的字段；重复手机号或身份证按 App 认识的 code 返回 */
    static void apply(State st, StandInServer.Req q, State.Customer c, State.Customer self) {
        String name = q.need("请输入必填项", "cuName");
        String tel = q.need("请输入必填项", "cuTelZ");
        if (!State.isMobile(tel)) throw fail("主手机号格式错误");
        String card = q.text("cuCard");
        if (!card.isEmpty() && !State.isIdCard(card)) throw fail("身份证号格式错误");
        int me = q.me().userId;
        if (findByPhone(st, tel, me, self, true) != null) throw fail("10072002", "主手机号与您的客户库中的客户手机号重复！");
        State.Customer other = findByPhone(st, tel, me, self, false);
        if (other != null) throw new StandInServer.Fail("10072001", "该手机号已被客户库识别，已有人员进行跟进，是否申请跟进？", String.valueOf(other.id));
        if (!card.isEmpty()) {
            for (State.Customer x : st.customers.values()) {
                if (x == self || !card.equalsIgnoreCase(x.cuCard)) continue;
                if (x.ownerId == me) throw fail("10072012", "该身份证与您的客户库中的客户身份证重复！");
                throw new StandInServer.Fail("10072011", "该身份证已被客户库识别，已有人员进行跟进，是否申请跟进？", String.valueOf(x.id));
            }
        }
        int sex = q.num(0, "cuSex");
        if (sex != 0 && sex != MALE && sex != FEMALE) throw fail("性别不正确");
        String birthday = q.text("cuBirthday");
        Integer age = q.integer("cuAge");
        if (age != null && (age < 0 || age > 150)) throw fail("年龄不正确");
        if (age == null && birthday.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            age = Math.max(0, LocalDate.now().getYear() - Integer.parseInt(birthday.substring(0, 4)));
        }
        List<String> extra = new ArrayList<>();
        for (String t : q.text("cuTel").split(",")) {
            t = t.trim();
            if (t.isEmpty() || t.equals(tel) || extra.contains(t)) continue;
            if (!State.isMobile(t)) throw fail("手机号" + t + "格式错误");
            extra.add(t);
        }
        c.cuName = name;
        c.cuTelZ = tel;
        c.cuTel = String.join(",", extra);
        c.cuCard = card;
        c.isRecognition = card.isEmpty() ? 0 : 1;
        c.cuSex = sex;
        c.cuBirthday = birthday;
        c.cuAge = age;
    }

    static Object saveDetails(State st, StandInServer.Req q, boolean create) {
        State.Customer c = st.customers.get(q.num(-1, "scCuId"));
        if (c == null || c.ownerId != q.me().userId) throw fail("客户不存在");
        if (create && c.details != null) throw fail("详细信息已存在，请勿重复创建");
        if (!create && (c.details == null || c.details.get("id").getAsInt() != q.num(-1, "id"))) throw fail("详细信息不存在");
        String email = q.text("cuEmail");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail("邮箱格式不正确");
        JsonObject d = new JsonObject();
        d.addProperty("id", create ? ++st.nextDetailId : c.details.get("id").getAsInt());
        d.addProperty("scCuId", c.id);
        for (String[] f : OPTION_FIELDS) {
            Integer v = q.integer(f[0]);
            if (v != null && optionName(st, f[1], new com.google.gson.JsonPrimitive(v)) == null) throw fail("选项不存在");
            d.addProperty(f[0], v);
        }
        for (String k : new String[]{"contactAddress", "familyAddress", "fixPhone", "cuRegister"}) d.addProperty(k, q.text(k));
        d.addProperty("cuEmail", email);
        for (String k : new String[]{"cuHigh", "cuWeight"}) {
            String v = q.text(k);
            if (v.isEmpty()) continue;
            Integer n = q.integer(k);
            if (n == null || n <= 0 || n > 300) throw fail(k.equals("cuHigh") ? "身高不正确" : "体重不正确");
            d.addProperty(k, n);
        }
        c.details = d;
        event(c, "完善了客户详细信息");
        return d.get("id").getAsString();
    }

    static Object savePractice(State st, StandInServer.Req q, boolean create) {
        State.Customer c = st.customers.get(q.num(-1, "scCuId"));
        if (c == null || c.ownerId != q.me().userId) throw fail("客户不存在");
        if (create && c.practice != null) throw fail("执业信息已存在，请勿重复创建");
        if (!create && (c.practice == null || c.practice.get("id").getAsInt() != q.num(-1, "id"))) throw fail("执业信息不存在");
        JsonObject p = new JsonObject();
        p.addProperty("id", create ? ++st.nextDetailId : c.practice.get("id").getAsInt());
        p.addProperty("scCuId", c.id);
        p.addProperty("unit", q.text("unit"));
        p.addProperty("jobs", q.text("jobs"));
        c.practice = p;
        event(c, "更新了客户执业信息");
        return p.get("id").getAsString();
    }
}
