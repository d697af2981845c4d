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
        JsonObject departRequest = new JsonObject();
        departRequest.addProperty("nickname", nickname);
        departRequest.addProperty("sex", sex);
        departRequest.addProperty("province", province);
        departRequest.addProperty("city", city);
        departRequest.addProperty("country", country);
        departRequest.addProperty("headimgurl", headimgurl);
        departRequest.addProperty("unionid", unionid);
        departRequest.addProperty("mobile", mobile);
        departRequest.addProperty("verificationCode", verificationCode);
        Gson gson = new Gson();
        String strParams = gson.toJson(departRequest);
        return new JsonBody(strParams);
    }
}
