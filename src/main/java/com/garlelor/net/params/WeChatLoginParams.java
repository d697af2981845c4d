/*
 * Serializes a WeChat user's profile and union id into a login body, optionally with a mobile
 * number and verification code for binding. The short constructor delegates to the full one with
 * null for those two. getNetRequestBody writes all nine fields into one flat object.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

/**
 * 微信登录（未绑定时带手机号和验证码绑定）
 */
public class WeChatLoginParams {
    private String nickname;
    private String sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;
    private String unionid;
    private String mobile;
    private String verificationCode;

    public WeChatLoginParams(String nickname, String sex, String province, String city, String country, String headimgurl, String unionid) {
        // Because these are null, Gson's default output leaves "mobile" and "verificationCode" out
        // entirely rather than sending empty values.
        this(nickname, sex, province, city, country, headimgurl, unionid, null, null);
    }

    public WeChatLoginParams(String nickname, String sex, String province, String city, String country, String headimgurl, String unionid, String mobile, String verificationCode) {
        this.nickname = nickname;
        this.sex = sex;
        this.province = province;
        this.city = city;
        this.country = country;
        this.headimgurl = headimgurl;
        this.unionid = unionid;
        this.mobile = mobile;
        this.verificationCode = verificationCode;
    }

    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("nickname", nickname);
        // sex is written as whatever string the caller passed, quoted in the JSON.
        requestJson.addProperty("sex", sex);
        requestJson.addProperty("province", province);
        requestJson.addProperty("city", city);
        requestJson.addProperty("country", country);
        requestJson.addProperty("headimgurl", headimgurl);
        requestJson.addProperty("unionid", unionid);
        // With the nine-argument constructor, both binding keys appear whenever they are non-null,
        // even if they are empty strings.
        requestJson.addProperty("mobile", mobile);
        requestJson.addProperty("verificationCode", verificationCode);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
