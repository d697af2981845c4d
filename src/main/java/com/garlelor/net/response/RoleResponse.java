/*
 * Holds a full user account record as public fields filled from a response. It covers identity and
 * login names, avatar and WeChat data, personal and emergency contact details, and company,
 * department and job data. It also holds role and setting flags. String fields stay null and int
 * fields stay 0 when the response omits them.
 */
package com.garlelor.net.response;

public class RoleResponse {

    public String avatarName;
    public String avatarPath;
    public String avatar_review;
    public String birthday;
    public String city;
    public String company;
    public String companyLogo;
    public String country;
    public String createBy;
    public String createTime;
    public String education;
    public String email;
    public String emergencyContact;
    public String emergencyContactPhone;
    public String employeeType;
    public String entryTime;
    public String gender;
    public String graduateSchool;
    public String jobName;
    public String jobTitleName;
    public String laborUnion;
    public String nickname;
    public String password;
    public String personalSign;
    public String phone;
    public String platformName;
    public String politicsStatus;
    public String province;
    public String pwdResetTime;
    public String serialNumber;
    public String showName;
    public String ucUniqueCode;
    public String updateBy;
    public String updateTime;
    public String usePeople;
    public String username;
    public String wechatHeadPortrait;
    public String wechatName;
    public String workNum;
    public String wxCode;
    public String appleUnionId;
    public int accountType;//1=主账号，2=副账号
    public int companyId;
    public int defaultLogin;
    public int deptId;
    public int educationId;
    public int employeeTypeId;
    public int enabled;
    public int expertFlag;
    public int isMarketSet;
    public int isNeedRecommend;
    public int isShowInfoShare;
    public int jobTitleId;
    public int state;
    public int userId;
    public int userType;
    /**
     * These are plain booleans, so a missing value reads as false rather than null.
     */
    public boolean isAdmin;
    public boolean isPlat;

}
