/*
 * Builds a profile-update body that starts from the current profile and overrides only what the
 * caller changes. The constructor copies all five values from a PersonalInfoResponse, and each
 * setter replaces one value. getNetRequestBody sends all five, so values the caller did not touch
 * are resent as they were.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;
import com.garlelor.net.response.PersonalInfoResponse;

/**
 * 修改个人信息：以当前个人信息为底，覆盖修改的项
 */
public class PersonalInfoParams {

    private String avatarPath;
    private String birthday;
    private String gender;
    private String nickname;
    private String personalSign;

    /**
     * The response must be non-null, since each getter is called on it directly.
     */
    public PersonalInfoParams(PersonalInfoResponse personalInfo) {
        this.avatarPath = personalInfo.getAvatarPath();
        this.birthday = personalInfo.getBirthday();
        this.gender = personalInfo.getGender();
        this.nickname = personalInfo.getNickname();
        this.personalSign = personalInfo.getPersonalSign();
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPersonalSign(String personalSign) {
        this.personalSign = personalSign;
    }

    /**
     * Example: build from the current profile, then call setNickname("Bob"). The body carries the
     * new nickname plus the old avatar path, birthday, gender and signature. A setter called after
     * this needs another call to take effect.
     */
    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("avatarPath", avatarPath);
        requestJson.addProperty("birthday", birthday);
        requestJson.addProperty("gender", gender);
        requestJson.addProperty("nickname", nickname);
        requestJson.addProperty("personalSign", personalSign);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
