// 云帆 App 后端的替身（stand-in）的一部分：首页与内容（文章、项目、课程、城市、横幅、公告、快捷入口、版本检查）、消息、
// 收藏、关注、点赞、评论、反馈、分享记录、海报、上传，以及只有休眠页面用到的工作圈、搜索等接口。
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static server.StandInServer.fail;
import static server.StandInServer.i;
import static server.StandInServer.m;
import static server.StandInServer.matches;
import static server.StandInServer.pageOf;
import static server.StandInServer.pick;
import static server.StandInServer.s;
import static server.StandInServer.slice;

final class ContentApi {
    private ContentApi() {}

    /** /basicApi/hotstore/create 的 figValue → 收藏类型（App 里只用到 4 = 精彩速递） */
    static final Map<String, String> STORE_TYPES = Map.of("1", "project", "4", "express", "5", "notice", "9", "course");

    static void routes(StandInServer srv) {
        State st = srv.state;
        home(srv, st);
        messages(srv, st);
        articles(srv, st);
        social(srv, st);
        misc(srv, st);
    }

    /** 种子集合里符合条件的条目，逐个转换 */
    static <T> List<T> rows(State st, String name, Predicate<JsonObject> keep, Function<JsonObject, T> f) {
        return st.list(name).stream().filter(keep).map(f).collect(Collectors.toCollection(ArrayList::new));
    }

    static JsonObject byId(State st, String name, String key, String id) {
        return st.list(name).stream().filter(o -> s(o, key).equals(id)).findFirst().orElse(null);
    }

    /** 加上作者名与头像（author/authorUrl） */
    static Map<String, Object> withAuthor(State st, Map<String, Object> r, String authorId) {
        Map<String, Object> au = author(st, authorId);
        r.put("author", au.get("name"));
        r.put("authorUrl", au.get("avatar"));
        return r;
    }

    static Map<String, Object> author(State st, String id) {
        Map<String, Object> p = st.person(id);
        return p != null ? p : m("name", "", "avatar", "", "jobName", "", "company", "", "expertFlag", 0);
    }

    // ================================================================ 首页、城市、版本
    static void home(StandInServer srv, State st) {
        srv.post("/iomsApi/appVersion/check/latest/Android", false, q -> {
            // 有更新才返回 CheckResponse；已是最新时 result 为 null（App 只在 result 非空时弹窗）
            JsonObject v = st.latestVersion;
            if (v == null || i(v, "versionCode") <= q.num(0, "versionCode")) return null;
            return pick(v, "id", "version", "versionCode", "isMust", "type", "description", "fileUrl", "fileMd5");
        });
        srv.get("/iomsApi/quickEntry/getSkin", false, q -> Integer.parseInt(st.cfg("skin", "0")));
        srv.get("/iomsApi/quickEntry/getListV3", false, q -> {
            int type = q.me() == null ? 1 : q.me().current().userType;   // 入口按个人/企业身份区分（0 = 都显示）
            return rows(st, "quickEntries", e -> i(e, "userType") == 0 || i(e, "userType") == type,
                    e -> pick(e, "imgPath", "jumpType", "name", "url", "iconShow"));
        });
        srv.get("/iomsApi/link/val", false, q -> {
            JsonObject links = st.seed.has("links") ? st.seed.getAsJsonObject("links") : new JsonObject();
            String code = q.text("engrTypeCode");
            if (!links.has(code)) throw fail("链接不存在");
            return links.get(code).getAsString();
        });
        srv.get("/iomsApi/resourcethrough/app/getCity", false, q -> {
            List<JsonObject> cities = st.list("cities");
            Double lat = q.dbl("lat"), lon = q.dbl("lon");
            JsonObject c = lat == null || lon == null ? cities.get(0) : cities.stream().min(Comparator.comparingDouble(
                    x -> Math.pow(x.get("lat").getAsDouble() - lat, 2) + Math.pow(x.get("lon").getAsDouble() - lon, 2))).get();
            return m("city", s(c, "cityName"), "province", s(c, "province"), "country", "中国",
                    "address", s(c, "province") + s(c, "cityName"), "region", "", "township", "");
        });
        srv.get("/iomsApi/resourcethrough/app/home/project", false, q -> {
            String city = cityKey(q.text("city"));
            return rows(st, "projects", p -> city.isEmpty() || cityKey(s(p, "city")).equals(city), p -> {
                Map<String, Object> r = pick(p, "id", "engrName", "engrDes", "createTime", "engrUseName", "capitalSourceName",
                        "stageName", "businessNames", "redirectUrl");
                r.put("isCollect", st.collected(q.me(), "project", s(p, "id")) ? 1 : 0);
                r.put("collectType", 1);
                return r;
            });
        });
        srv.get("/iomsApi/home/getList", false, q -> rows(st, "notices", o -> true, o -> pick(o, "title", "redirectUrl")));
        srv.get("/iomsApi/advertising/queryAllList", false, q -> rows(st, "banners", o -> true, o -> pick(o, "pictureUrl", "jumpUrl")));
        srv.post("/iomsApi/advertising/getDetails", false, q -> {
            JsonObject ad = byId(st, "ads", "id", q.text("id"));
            if (ad == null) throw fail("广告不存在");
            return pick(ad, "id", "pictureUrl", "jumpUrl");
        });
        // 搜索历史：记录搜索词；热门搜索按次数从多到少
        srv.post("/iomsApi/searchHistory/create", true, q -> {
            synchronized (st) { st.searches.merge(q.text("searchContent"), 1, Integer::sum); }
            return q.text("searchContent");
        });
        srv.get("/iomsApi/searchHistory/getHotList", false, q -> {
            synchronized (st) {
                List<Map<String, Object>> out = new ArrayList<>();
                st.searches.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(10)
                        .forEach(e -> out.add(m("name", e.getKey())));
                return out;
            }
        });
        srv.post("/iomsApi/home/listV2", false, q -> cityIndex(st, q.text("cityName"), "cityName"));
        srv.post("/iomsApi/region/list", false, q -> cityIndex(st, q.text("cityName"), "city"));
    }

    static String cityKey(String c) { return c.endsWith("市") ? c.substring(0, c.length() - 1) : c; }

    /** 城市按首字母分组：[{flag, list:[{<key>: 城市名, province}]}] */
    static List<Map<String, Object>> cityIndex(State st, String filter, String key) {
        TreeMap<String, List<Map<String, Object>>> groups = new TreeMap<>();
        for (JsonObject c : st.list("cities")) {
            if (matches(filter, s(c, "cityName"))) groups.computeIfAbsent(s(c, "flag"), k -> new ArrayList<>())
                    .add(m(key, s(c, "cityName"), "province", s(c, "province")));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        groups.forEach((flag, list) -> out.add(m("flag", flag, "list", list)));
        return out;
    }

    // ================================================================ 消息（类型与未读数、列表、标记已读）
    static void messages(StandInServer srv, State st) {
        srv.get("/iomsApi/pb/loadMsgTypeList", true, q -> {
            List<JsonObject> mine = st.messagesOf(q.me());
            return m("msgTypeList", rows(st, "msgTypes", t -> true, t -> {
                List<JsonObject> of = mine.stream().filter(x -> i(x, "msgType") == i(t, "val"))
                        .sorted(Comparator.comparing((JsonObject x) -> s(x, "createTime")).reversed()).toList();
                return m("name", s(t, "name"), "val", i(t, "val"), "iconUrl", s(t, "iconUrl"),
                        "createTime", of.isEmpty() ? "" : s(of.get(0), "createTime"),
                        "lastNoticeTitle", of.isEmpty() ? "暂无消息" : s(of.get(0), "title"),
                        "unreadCount", of.stream().filter(x -> !st.isRead(q.me(), x)).count());
            }), "unreadMsgCount", st.unread(q.me()));
        });
        srv.post("/iomsApi/pb/loadMsgBaseList", true, q -> {
            Integer type = q.integer("msgType");
            if (type == null) throw fail("参数传递错误");
            return st.messagesOf(q.me()).stream().filter(x -> i(x, "msgType") == type)
                    .sorted(Comparator.comparing((JsonObject x) -> s(x, "createTime")).reversed()).map(x -> {
                        Map<String, Object> r = pick(x, "id", "title", "content", "createTime", "contentType");
                        r.put("isRead", st.isRead(q.me(), x) ? 1 : 0);
                        return r;
                    }).toList();
        });
        srv.post("/iomsApi/pb/updateMsgUserHistoryStatus", true, q -> {
            int id = q.num(-1, "msgId");
            if (st.messagesOf(q.me()).stream().noneMatch(x -> i(x, "id") == id)) throw fail("消息不存在");
            st.readMsgs.computeIfAbsent(q.me().userId, k -> new HashSet<>()).add(id);
            return st.unread(q.me());
        });
    }

    // ================================================================ 文章、案例、课程、搜索
    static void articles(StandInServer srv, State st) {
        // 行业分析 / 法律法规 / 项目回放：分页列表 + 详情（PlaybackDetailResponse）
        for (String[] k : new String[][]{{"analysis", "analysis", "1"}, {"andRegulations", "laws", "3"}, {"playback", "playbacks", "2"}}) {
            srv.post("/iomsApi/" + k[0] + "/getPage", false, q -> pageOf(records(st, k[1], q.keyword()), q.page(), q.size()));
            srv.post("/iomsApi/" + k[0] + "/getDetails", false, q -> {
                JsonObject a = byId(st, k[1], "id", q.need("参数错误", "id"));
                if (a == null) throw fail("文章不存在");
                Map<String, Object> r = withAuthor(st, pick(a, "id", "title", "authorId", "createTime", "content", "pictureUrl"), s(a, "authorId"));
                r.put("followState", st.follows(q.me(), s(a, "authorId")) ? 1 : 0);
                r.put("shareInfo", share(st, q, a, s(a, "content"), s(a, "pictureUrl"), k[0], Integer.parseInt(k[2])));
                return r;
            });
        }
        srv.post("/iomsApi/wonderfulExpress/getListPage", false, q -> slice(expressList(st, null), q.page(), q.size()));
        srv.post("/iomsApi/wonderfulExpress/getById", false, q -> {
            JsonObject a = byId(st, "express", "id", q.need("参数错误", "id"));
            if (a == null) throw fail("文章不存在");
            a.addProperty("readVolume", i(a, "readVolume") + 1);
            Map<String, Object> r = withAuthor(st, pick(a, "id", "title", "authorId", "createTime", "desc", "readVolume"), s(a, "authorId"));
            r.put("storeState", st.collected(q.me(), "express", s(a, "id")) ? 1 : 0);
            r.put("attentState", st.follows(q.me(), s(a, "authorId")) ? 1 : 0);
            r.put("shareInfo", share(st, q, a, s(a, "desc"), s(a, "imgUrlPathBig"), "express", 4));
            return r;
        });
        srv.get("/iomsApi/comparison/getOneComparison", false, q -> pick(st.list("comparisons").stream()
                .max(Comparator.comparingInt(c -> i(c, "readVolume"))).orElseThrow(() -> fail("暂无案例")), "id", "cover", "readVolume", "title"));
        srv.post("/iomsApi/comparison/pages", false, q -> slice(rows(st, "comparisons", c -> true,
                c -> pick(c, "id", "cover", "title", "createTime", "readVolume")), q.page(), q.size()));
        srv.post("/iomsApi/comparison/getComparisonById", false, q -> {
            JsonObject c = byId(st, "comparisons", "id", q.need("参数错误", "id"));
            if (c == null) throw fail("案例不存在");
            c.addProperty("readVolume", i(c, "readVolume") + 1);
            Map<String, Object> r = withAuthor(st, pick(c, "id", "digest", "title", "createTime", "desc", "linkUrl", "readVolume", "authorId"), s(c, "authorId"));
            r.put("attentState", st.follows(q.me(), s(c, "authorId")) ? 1 : 0);
            r.put("shareInfo", share(st, q, c, s(c, "digest"), s(c, "cover"), "comparison", 5));
            return r;
        });
        srv.post("/iomsApi/popular/getPopularCertPage", false, q -> slice(rows(st, "certificates",
                c -> matches(q.keyword(), s(c, "name")), c -> c), q.page(), q.size()));
        srv.post("/iomsApi/course/getList", false, q -> {
            int ptype = q.num(0, "ptype");
            return slice(rows(st, "courses", c -> ptype == 0 || i(c, "ptype") == ptype,
                    c -> pick(c, "sourceid", "title", "cover", "readNus", "ptype", "videoUrl")), q.page(), q.size());
        });
        srv.post("/iomsApi/course/getDetails", false, q -> {
            JsonObject c = byId(st, "courses", "sourceid", q.need("参数错误", "id"));
            if (c == null) throw fail("课程不存在");
            return pick(c, "sourceid", "title", "cover", "readNus", "videoUrl");
        });
        srv.post("/iomsApi/search/getPageProject", false, q -> pageOf(rows(st, "projects",
                p -> matches(q.keyword(), s(p, "engrName"), s(p, "engrDes")), ContentApi::project), q.page(), q.size()));
        srv.post("/iomsApi/search/getPagePolicyInterpretation", false, q -> pageOf(records(st, "policies", q.keyword()), q.page(), q.size()));
        srv.post("/iomsApi/search/getPageIndustryAnalysis", false, q -> pageOf(records(st, "analysis", q.keyword()), q.page(), q.size()));
        srv.post("/iomsApi/search/getPageList", false, q -> slice(rows(st, "authors", a -> i(a, "expertFlag") > 0
                && matches(q.keyword(), s(a, "name"), s(a, "company"), s(a, "nameA"), s(a, "nameB"), s(a, "nameC")), a -> {
                    Map<String, Object> r = pick(a, "id", "nameA", "nameB", "nameC", "expertFlag", "redirectUrl", "company", "practiceTime");
                    r.put("realname", s(a, "name"));
                    r.put("avatar", s(a, "avatar"));
                    r.put("photo", s(a, "avatar"));
                    return r;
                }), q.page(), q.size()));
        srv.post("/iomsApi/company/getPageByCompName", false, q -> slice(rows(st, "companies",
                c -> matches(q.keyword(), s(c, "compName"), s(c, "goodField")), c -> c), q.page(), q.size()));
    }

    /** HomeIndustryResponse.RecordsBean（+ redirectUrl） */
    static List<Map<String, Object>> records(State st, String kind, String keyword) {
        return rows(st, kind, a -> matches(keyword, s(a, "title"), s(a, "content")),
                a -> withAuthor(st, pick(a, "id", "title", "createTime", "pictureUrl", "redirectUrl"), s(a, "authorId")));
    }

    /** SearchProjectResponse */
    static Map<String, Object> project(JsonObject p) {
        Map<String, Object> r = pick(p, "id", "province", "city", "district", "redirectUrl", "createTime");
        r.put("title", s(p, "engrName"));
        return r;
    }

    /** WonderfulDetailsResponse 列表（only 为 null 时全部） */
    static List<Map<String, Object>> expressList(State st, Set<String> only) {
        return rows(st, "express", a -> only == null || only.contains(s(a, "id")), a -> pick(a, "id", "title", "imgStatus",
                "imgUrlPaths", "imgUrlPathBig", "imgUrlPathSmall", "sort", "createTime", "readVolume"));
    }

    /** ShareInfoBean；reportId 是 url 里的占位符，App 分享时换成随机的分享标识再上报 shareReport */
    static Map<String, Object> share(State st, StandInServer.Req q, JsonObject a, String html, String pic, String kind, int reportType) {
        String text = html.replaceAll("<[^>]*>", "").trim(), title = s(a, "title");
        String url = st.cfg("h5Base", "") + "/share/" + kind + "?id=" + s(a, "id") + "&sid=SHARESID";
        State.Account me = q.me();
        return m("title", title, "description", text.length() > 60 ? text.substring(0, 60) : text, "url", url,
                "thumbImg", pic, "pic", pic, "path", "", "type", "1", "otherParam", s(a, "id"), "copyTitle", title + " " + url,
                "userName", me == null ? "" : me.nickname, "userId", me == null ? "" : String.valueOf(me.userId),
                "reportId", "SHARESID", "reportType", reportType, "isToMiniprogram", 0, "reportTitle", title, "reportUrl", url);
    }

    // ================================================================ 收藏、关注、点赞、评论
    static void social(StandInServer srv, State st) {
        srv.post("/iomsApi/hotstore/getPageProjectHotstore", true, q -> pageOf(rows(st, "projects",
                p -> st.collected(q.me(), "project", s(p, "id")), ContentApi::project), q.page(), q.size()));
        srv.post("/iomsApi/hotstore/getPageAnnouncementHotstore", true, q -> pageOf(rows(st, "announcements",
                n -> st.collected(q.me(), "notice", s(n, "id")), n -> pick(n, "id", "title", "typeName", "province", "city",
                        "district", "createTime", "redirectUrl")), q.page(), q.size()));
        srv.post("/iomsApi/hotstore/getStore", true, q -> slice(expressList(st, st.collections.getOrDefault(q.me().userId, Set.of())
                .stream().filter(k -> k.startsWith("express:")).map(k -> k.substring(8)).collect(Collectors.toSet())), q.page(), q.size()));
        srv.post("/iomsApi/hotstore/getCourseStoreList", true, q -> slice(rows(st, "courses",
                c -> st.collected(q.me(), "course", s(c, "sourceid")), c -> pick(c, "sourceid", "title", "cover", "readNus", "videoUrl")),
                q.page(), q.size()));
        srv.post("/basicApi/hotstore/create", true, q -> {          // 收藏/取消收藏（切换）
            String type = STORE_TYPES.get(q.text("figValue")), id = q.need("参数错误", "detailsId");
            if (type == null) throw fail("收藏类型不正确");
            String coll = switch (type) { case "project" -> "projects"; case "notice" -> "announcements"; case "course" -> "courses"; default -> "express"; };
            if (byId(st, coll, type.equals("course") ? "sourceid" : "id", id) == null) throw fail("收藏的内容不存在");
            Set<String> set = st.collections.computeIfAbsent(q.me().userId, k -> new HashSet<>());
            if (!set.remove(type + ":" + id)) set.add(type + ":" + id);
            return true;
        });
        srv.post("/basicApi/hotattent/create", true, q -> {         // 关注/取消关注（切换）
            String me = String.valueOf(q.me().userId), rec = q.text("id");
            if (!rec.isEmpty() && st.follows.removeIf(f -> String.valueOf(f.id()).equals(rec) && (f.follower().equals(me) || f.target().equals(me)))) return true;
            String target = q.need("参数错误", "detailsId");
            if (target.equals(me)) throw fail("不能关注自己");
            if (st.person(target) == null) throw fail("用户不存在");
            if (!st.follows.removeIf(f -> f.follower().equals(me) && f.target().equals(target))) st.follows.add(new State.Follow(st.id(), me, target));
            return true;
        });
        srv.post("/basicApi/comment/getTotalVolume", false, q -> {
            String art = q.need("参数错误", "id");
            List<JsonObject> of = st.comments.stream().filter(c -> s(c, "articleId").equals(art)).toList();
            return m("commentVolume", String.valueOf(of.size()), "likesVolume", String.valueOf(of.stream().mapToInt(c -> likes(st, c)).sum()));
        });
        srv.post("/basicApi/comment/getListPage", false, q -> {
            String art = q.need("参数错误", "detailsId");
            List<Map<String, Object>> all = st.comments.stream().filter(c -> s(c, "articleId").equals(art))
                    .sorted(Comparator.comparing((JsonObject c) -> s(c, "createTime")).reversed()).map(c -> {
                        Map<String, Object> au = author(st, s(c, "userId"));
                        boolean liked = q.me() != null && st.commentLikes.getOrDefault(i(c, "id"), Set.of()).contains(q.me().userId);
                        return m("id", i(c, "id"), "nickname", au.get("name"), "userheadurl", au.get("avatar"), "content", s(c, "content"),
                                "createTime", s(c, "createTime"), "likesState", liked ? 1 : 0, "likesVolume", likes(st, c));
                    }).toList();
            return slice(all, q.page(), q.size());
        });
        srv.post("/basicApi/comment/create", true, q -> {
            String content = q.text("content"), art = q.need("参数错误", "detailsId");
            if (content.isEmpty()) throw fail("请输入评论内容");
            if (content.length() > 500) throw fail("评论不能超过500字");
            if (byId(st, "express", "id", art) == null && byId(st, "comparisons", "id", art) == null) throw fail("文章不存在");
            int id = st.id();
            st.comments.add(StandInServer.GSON.toJsonTree(m("id", id, "articleId", art, "userId", q.me().userId, "content", content,
                    "createTime", State.now(), "likesVolume", 0)).getAsJsonObject());
            return id;
        });
        srv.post("/basicApi/likes/create", true, q -> {             // 点赞评论（切换）：1 = 已赞，0 = 取消
            int id = q.num(-1, "detailsId");
            if (st.comments.stream().noneMatch(c -> i(c, "id") == id)) throw fail("评论不存在");
            Set<Integer> set = st.commentLikes.computeIfAbsent(id, k -> new HashSet<>());
            if (set.remove(q.me().userId)) return 0;
            set.add(q.me().userId);
            return 1;
        });
        srv.post("/iomsApi/user/getFansPersonal", true, q -> people(st, q.me(), true));
        srv.post("/iomsApi/user/getAttentPersonal", true, q -> people(st, q.me(), false));
    }

    static int likes(State st, JsonObject c) { return i(c, "likesVolume") + st.commentLikes.getOrDefault(i(c, "id"), Set.of()).size(); }

    /** 粉丝（关注我的人）或我关注的人：FansListBean；id 是这条关注记录，attentState 1 = 互相关注 */
    static List<Map<String, Object>> people(State st, State.Account me, boolean fans) {
        String my = String.valueOf(me.userId);
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.Follow f : st.follows) {
            if (!(fans ? f.target() : f.follower()).equals(my)) continue;
            String other = fans ? f.follower() : f.target();
            Map<String, Object> p = author(st, other);
            boolean mutual = st.follows.stream().anyMatch(g -> g.follower().equals(f.target()) && g.target().equals(f.follower()));
            out.add(m("id", f.id(), "detailsId", other, "attName", p.get("name"), "attUrl", p.get("avatar"),
                    "jobName", p.get("jobName"), "expertFlag", p.get("expertFlag"), "attentState", mutual ? 1 : 0));
        }
        return out;
    }

    // ================================================================ 上传、反馈、分享、海报、工作圈
    static void misc(StandInServer srv, State st) {
        srv.post("/iomsApi/qiniu/upload", true, q -> {
            StandInServer.Part p = q.part("file");
            if (p == null || p.data().length == 0) throw fail("请选择要上传的文件");
            if (p.data().length > 10 << 20) throw fail("文件不能超过10M");
            return st.storeFile(p.fileName(), p.contentType(), p.data());
        });
        srv.post("/iomsApi/ideaback/createIdeaback", true, q -> {
            String desc = q.text("description"), url = q.text("url");
            if (desc.isEmpty() && url.isEmpty()) throw fail("请输入反馈内容");
            if (desc.length() > 200) throw fail("反馈内容不能超过200字");
            st.feedback.add(m("id", st.id(), "userId", q.me().userId, "description", desc, "url", url, "createTime", State.now()));
            return true;
        });
        srv.post("/iomsApi/pb/addUserShareHistory", true, q -> {
            List<String> labels = new ArrayList<>();
            q.array("prdId").forEach(e -> labels.add(e.getAsString()));
            st.shareHistory.add(m("id", st.id(), "userId", q.me().userId, "artId", q.text("artId"), "prdId", labels,
                    "uid", q.text("uid"), "createTime", State.now()));
            return true;
        });
        srv.post("/iomsApi/report/app/shareReport", false, q -> {
            st.shareReports.add(m("id", st.id(), "userId", q.me() == null ? 0 : q.me().userId, "shareIdentifier", q.text("shareIdentifier"),
                    "url", q.text("url"), "title", q.text("title"), "type", q.num(0, "type"), "createTime", State.now()));
            return true;
        });
        srv.post("/iomsApi/posters/generatePostsList", false, q -> {   // 每个海报模板色生成一张 PNG，存起来返回地址
            String title = q.text("title");
            if (title.isEmpty()) throw fail("海报信息不完整");
            List<String> urls = new ArrayList<>();
            for (JsonElement c : State.array(st.config, "posterColors")) {
                int rgb = Integer.parseInt(c.getAsString().substring(1), 16) ^ (title.hashCode() & 0x0f0f0f);
                urls.add(st.storeFile("poster.png", "image/png", StandInServer.png(180, 320, rgb)));
            }
            return urls;
        });
        srv.post("/iomsApi/business/cycleList", false, q -> rows(st, "cycles", o -> true, o -> pick(o, "cycleName")));
        srv.post("/iomsApi/home/customFuncList", false, q -> rows(st, "customFuncs", o -> true, o -> pick(o, "cycleName")));
        srv.post("/iomsApi/sysCompanyRanking/getList", false, q -> st.list("companies").stream()
                .sorted(Comparator.comparingInt(c -> -i(c, "count")))
                .map(c -> pick(c, "detailsId", "compName", "count", "logo", "rankingTime", "redirectUrl")).toList());
        srv.get("/iomsApi/business/getPopularList", false, q -> st.list("authors").stream()
                .sorted(Comparator.comparingInt(a -> -i(a, "popularity")))
                .map(a -> m("headerUrl", s(a, "avatar"), "userName", s(a, "name"), "id", s(a, "id"))).toList());
        srv.post("/iomsApi/business/getVideoList", false, q -> slice(rows(st, "videos", v -> true,
                v -> withAuthor(st, pick(v, "id", "cover", "description", "playUrl", "commentNus"), s(v, "authorId"))), q.page(), q.size()));
        srv.post("/iomsApi/business/getListPage", false, q -> slice(rows(st, "posts", p -> true, p -> {
            Map<String, Object> au = author(st, s(p, "authorId"));
            List<Map<String, Object>> imgs = new ArrayList<>();
            State.array(p, "images").forEach(e -> imgs.add(m("imgPath", e.getAsString())));
            return m("id", i(p, "id"), "author", au.get("name"), "authorUrl", au.get("avatar"), "company", au.get("company"),
                    "jobName", au.get("jobName"), "expertFlag", au.get("expertFlag"), "createTime", s(p, "createTime"),
                    "description", s(p, "description"), "jsonDtos", imgs, "likesNus", s(p, "likesNus"), "commentNus", s(p, "commentNus"),
                    "shareNus", s(p, "shareNus"), "redirectUrl", s(p, "redirectUrl"),
                    "redirectLink", st.cfg("h5Base", "") + "/user?id=" + s(p, "authorId"));
        }), q.page(), q.size()));
        srv.post("/iomsApi/business/create", true, q -> {            // 发布工作圈动态：新的排在最前
            String text = q.text("content");
            JsonArray imgs = new JsonArray();
            q.array("images")
                    .forEach(e -> imgs.add(e.isJsonObject() ? s(e.getAsJsonObject(), "imgPath") : e.getAsString()));
            if (text.isEmpty() && imgs.isEmpty()) throw fail("请输入内容或选择图片");
            if (text.length() > 500) throw fail("内容不能超过500字");
            int id = st.id();
            JsonArray all = new JsonArray();
            all.add(StandInServer.GSON.toJsonTree(m("id", id, "authorId", String.valueOf(q.me().userId), "description", text,
                    "createTime", State.now(), "images", imgs, "likesNus", "0", "commentNus", "0", "shareNus", "0",
                    "redirectUrl", st.cfg("h5Base", "") + "/circle?id=" + id)));
            all.addAll(State.array(st.seed, "posts"));
            st.seed.add("posts", all);
            return id;
        });
    }
}
