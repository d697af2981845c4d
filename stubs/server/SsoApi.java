// 云帆 App 后端的替身（stand-in）的一部分：登录（验证码、密码、一键登录、微信，及微信开放平台的登录接口）、令牌刷新、个人资料、身份切换、企业入驻。
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static server.StandInServer.fail;
import static server.StandInServer.m;

final class SsoApi {
    private SsoApi() {}

    static void routes(StandInServer srv) {
        State st = srv.state;

        // ---- 验证码与登录（不需要令牌）
        srv.post("/sso/registerSms", false, q -> {
            String phone = q.text("mobile");
            if (phone.isEmpty()) throw fail("请输入手机号");
            if (!State.isMobile(phone)) throw fail("手机号格式错误");
            String type = q.text("type");
            if (type.isEmpty()) type = "1";
            switch (type) {
                case "1", "2" -> { }
                case "5" -> { if (st.byPhone(phone) == null) throw fail("该手机号未注册"); }
                case "6" -> {
                    State.Account other = st.byPhone(phone);
                    if (other != null && other != q.me()) throw fail("该手机号已被其他账号绑定");
                    if (other != null) throw fail("新手机号不能与当前手机号相同");
                }
                default -> throw fail("验证码类型错误");
            }
            st.sendSms(phone, type);
            return "验证码已发送";
        });
        srv.post("/sso/mobileVerifyCodeLogin", false, q -> {
            String phone = q.text("mobile");
            if (!State.isMobile(phone)) throw fail("手机号格式错误");
            if (!st.checkSms(phone, "1", q.str("verificationCode"))) throw fail("验证码错误或已过期");
            return st.issueTokens(st.ensure(phone));
        });
        srv.post("/sso/passwordLogin", false, q -> {
            State.Account a = st.byPhone(q.text("mobile"));
            String pwd = q.text("password");
            if (a == null || a.passwordMd5 == null || !a.passwordMd5.equalsIgnoreCase(pwd)) throw fail("账号或密码错误");
            return st.issueTokens(a);
        });
        srv.post("/sso/oneClickLogin", false, q -> {
            // 一键登录 SDK 的替身交给 App 的 token 形如 "onekey:<手机号>"
            String token = q.text("token");
            String phone = token.startsWith("onekey:") ? token.substring(7) : "";
            if (!State.isMobile(phone)) throw fail("一键登录失败，请使用其他方式登录");
            return st.issueTokens(st.ensure(phone));
        });
        srv.post("/sso/trilateralLoginCheck", false, q -> {
            String unionid = q.need("参数错误", "unionid");
            return m("flag", st.byUnionid(unionid) != null);
        });
        srv.post("/sso/wechatLogin", false, q -> {
            String unionid = q.need("微信授权信息缺失", "unionid");
            State.Account bound = st.byUnionid(unionid);
            if (bound != null) return st.issueTokens(bound);
            String phone = q.text("mobile");
            if (phone.isEmpty()) throw fail("10002", "未绑定账号，需要绑定");
            if (!State.isMobile(phone)) throw fail("手机号格式错误");
            if (!st.checkSms(phone, "2", q.str("verificationCode"))) throw fail("验证码错误或已过期");
            boolean isNew = st.byPhone(phone) == null;
            State.Account a = st.ensure(phone);
            if (a.unionid != null && !a.unionid.equals(unionid)) throw fail("该手机号已绑定其他微信账号");
            a.unionid = unionid;
            if (isNew) {
                if (!q.text("nickname").isEmpty()) a.nickname = q.text("nickname");
                a.avatarPath = q.text("headimgurl");
                String sex = q.text("sex");
                a.gender = "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "";
            }
            return st.issueTokens(a);
        });
        srv.post("/sso/refresh", false, q -> {
            String rt = q.text("refresh_token");
            Integer uid = st.refreshTokens.remove(rt);
            if (uid == null || !st.accounts.containsKey(uid)) throw fail("10001", StandInServer.MSG_LOGOUT);
            return st.issueTokens(st.accounts.get(uid));
        });

        // ---- 登录后的账号操作
        srv.post("/sso/deviceIdBinding", true, q -> {
            q.me().equipment = q.text("equipment");
            return true;
        });
        srv.post("/sso/replacePhone", true, q -> {
            String phone = q.text("newPhone");
            if (!State.isMobile(phone)) throw fail("手机号格式错误");
            State.Account other = st.byPhone(phone);
            if (other != null) throw fail(other == q.me() ? "新手机号不能与当前手机号相同" : "该手机号已被其他账号绑定");
            if (!st.checkSms(phone, "6", q.str("newPhoneCode"))) throw fail("验证码错误或已过期");
            q.me().phone = phone;
            return m("phone", phone);
        });
        srv.post("/sso/updatePassword", false, q -> {
            String phone = q.text("phone");
            State.Account a = st.byPhone(phone);
            if (a == null) throw fail("该手机号未注册");
            if (q.me() != null && q.me() != a) throw fail("手机号与当前账号不一致");
            String pwd = q.text("password");
            if (!pwd.matches("[0-9A-Fa-f]{32}")) throw fail("密码格式错误");
            if (!st.checkSms(phone, "5", q.str("verificationCode"))) throw fail("验证码错误或已过期");
            a.passwordMd5 = pwd.toUpperCase();
            return true;
        });
        srv.get("/sso/ucApp", true, q -> q.me().radarFlag == 1);
        srv.post("/sso/ucApp", true, q -> {
            Integer flag = q.integer("radarFlag");
            if (flag == null || (flag != 0 && flag != 1)) throw fail("参数错误");
            q.me().radarFlag = flag;
            return m("radarFlag", flag);
        });

        // ---- 个人资料
        srv.get("/iomsApi/user/obtainPersonalInfo", true, q -> {
            State.Account a = q.me();
            State.Role r = a.current();
            return m("avatarPath", a.avatarPath, "avatar_review", a.avatar_review, "birthday", a.birthday,
                    "company", r.company, "expertFlag", a.expertFlag, "gender", a.gender, "jobName", a.jobName,
                    "nickname", a.nickname, "personalSign", a.personalSign, "phone", a.phone, "state", a.state,
                    "ucUniqueCode", a.ucUniqueCode, "userType", r.userType, "userId", r.userId,
                    "companyApplyState", a.companyApplyState, "expertApplyState", a.expertApplyState,
                    "aduitRemark", a.aduitRemark, "wxCode", a.wxCode, "studyUrl", st.cfg("studyUrl", ""),
                    "unreadMsgCount", st.unread(a));
        });
        srv.post("/iomsApi/user/modifyNickname", true, q -> {
            State.Account a = q.me();
            if (q.has("nickname")) {
                String nick = q.text("nickname");
                if (nick.isEmpty()) throw fail("昵称不能为空");
                if (nick.length() > 20) throw fail("昵称不能超过20个字");
                a.nickname = nick;
            }
            if (q.has("personalSign")) {
                if (q.text("personalSign").length() > 50) throw fail("签名不能超过50个字");
                a.personalSign = q.text("personalSign");
            }
            if (q.has("gender")) {
                String g = q.text("gender");
                if (!g.isEmpty() && !g.equals("男") && !g.equals("女") && !g.equals("未知")) throw fail("性别不正确");
                a.gender = g;
            }
            if (q.has("birthday")) {
                String b = q.text("birthday");
                if (!b.isEmpty() && !b.matches("\\d{4}-\\d{2}-\\d{2}.*")) throw fail("生日格式不正确");
                a.birthday = b;
            }
            if (q.has("avatarPath")) a.avatarPath = q.text("avatarPath");
            return true;
        });
        srv.get("/iomsApi/user/FindAllByUcUniqueCode", true, q -> {
            State.Account a = q.me();
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.Role r : a.roles) {
                out.add(m("userId", r.userId, "userType", r.userType, "company", r.company,
                        "defaultLogin", r.userId == a.defaultUserId ? 1 : 0, "ucUniqueCode", a.ucUniqueCode,
                        "accountType", 1, "nickname", a.nickname, "phone", a.phone, "avatarPath", a.avatarPath,
                        "gender", a.gender, "birthday", a.birthday, "personalSign", a.personalSign, "jobName", a.jobName,
                        "wxCode", a.wxCode, "expertFlag", a.expertFlag, "state", a.state, "enabled", 1,
                        "isNeedRecommend", a.isNeedRecommend, "isShowInfoShare", a.radarFlag,
                        "showName", r.userType == 2 ? r.company : a.nickname));
            }
            return out;
        });
        srv.post("/iomsApi/user/updateDefaultUser", true, q -> {
            State.Account a = q.me();
            String uc = q.text("ucUniqueCode");
            if (!uc.isEmpty() && !uc.equals(a.ucUniqueCode)) throw fail("身份不存在");
            Integer uid = q.integer("userId");
            for (State.Role r : a.roles) {
                if (uid != null && r.userId == uid) {
                    a.defaultUserId = r.userId;
                    return String.valueOf(r.userId);
                }
            }
            throw fail("身份不存在");
        });

        // ---- 微信二维码
        srv.post("/iomsApi/pb/updateWxCode", true, q -> {
            String code = q.text("wxCode");
            if (!code.startsWith("https://u.wechat.com/") && !code.startsWith("https://work.weixin.qq.com/")) throw fail("请上传微信或企业微信的二维码");
            q.me().wxCode = code;
            return true;
        });
        srv.get("/iomsApi/pb/updateWxCodeIsNull", true, q -> {
            q.me().wxCode = "";
            return true;
        });

        // ---- 企业入驻：先发验证码，再提交申请；提交后 companyApplyState = 0（审核中）
        srv.get("/iomsApi/aliyun/send", false, q -> {
            String phone = q.text("phone");
            if (!State.isMobile(phone)) throw fail("手机号格式错误");
            st.sendSms(phone, "settle");
            return "验证码已发送";
        });
        srv.post("/iomsApi/sysCompanyJoinIntent/create", true, q -> {
            State.Account a = q.me();
            if (a.companyApplyState != -1) throw fail("您已提交入驻申请，请耐心等待审核");
            String comp = q.need("请输入企业名称", "compName");
            String principal = q.need("请输入联系人", "principal");
            String phone = q.need("请输入手机号", "phone");
            if (!State.isMobile(phone)) throw fail("手机号格式错误");
            if (!st.checkSms(phone, "settle", q.str("verificationCode"))) throw fail("验证码错误或已过期");
            int id = st.id();
            st.companyApplies.add(m("id", id, "userId", a.userId, "compName", comp, "principal", principal, "phone", phone,
                    "compType", q.text("compType"), "industry", q.text("industry"), "position", q.text("position"),
                    "gender", q.text("gender"), "province", q.text("province"), "city", q.text("city"),
                    "district", q.text("district"), "address", q.text("address"), "createTime", State.now()));
            a.companyApplyState = 0;
            st.addMessage(a.userId, 1, "企业入驻申请已提交", "您提交的“" + comp + "”入驻申请正在审核中，请耐心等待。");
            return String.valueOf(id);
        });
    }

    /** 微信登录：code 换 access_token（每个 code 一次），再用 access_token 与 openid 取微信用户信息；失败是微信的 {errcode, errmsg} */
    static Object sns(State st, StandInServer.Req q) {
        if (q.path.equals("/sns/oauth2/access_token")) {
            // Only the code is checked here; the appid, secret and grant_type parameters that
            // WeChat's own access_token endpoint requires are ignored, so a wrong or missing appid
            // never fails in this stub.
            String unionid = st.wxCodes.remove(q.text("code"));
            if (unionid == null) return m("errcode", 40029, "errmsg", "invalid code");
            String token = UUID.randomUUID().toString().replace("-", "");
            // The token is kept with no expiry, so it stays usable indefinitely even though
            // expires_in says 7200, while a real WeChat access_token stops working after that many
            // seconds.
            st.wxTokens.put(token, unionid);
            return m("access_token", token, "expires_in", 7200, "refresh_token", UUID.randomUUID().toString().replace("-", ""),
                    "openid", StandInServer.s(st.wxUsers.get(unionid), "openid"), "scope", "snsapi_userinfo");
        }
        // Every path other than the access_token one is answered as the user-info call and checks
        // only access_token and openid, so WeChat's token-check and token-refresh endpoints are
        // not told apart here.
        JsonObject u = st.wxUsers.get(st.wxTokens.get(q.text("access_token")));
        if (u == null || !StandInServer.s(u, "openid").equals(q.text("openid"))) return m("errcode", 40001, "errmsg", "invalid access_token");
        return u;
    }
}
