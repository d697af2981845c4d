/*
 * Collects the fields of an enterprise settlement form (company, location, contact person and
 * verification code) and serialises all twelve into one JSON body. Callers either pass every value
 * to the full constructor, or start empty and fill fields through setters before calling
 * getNetRequestBody. Each field starts as an empty string except gender, so an unset field is
 * still sent as "" and not left out.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

public class EnterpriseSettledParams {
    private String address = "";
    private String city = "";
    private String compName = "";
    private String compType = "";
    private String district = "";

    /**
     * This is the only non-empty default; the no-argument constructor keeps it unless setGender is
     * called.
     */
    private String gender = "未知";
    private String industry = "";
    private String phone = "";

    private String position = "";
    private String principal = "";
    private String province = "";
    private String verificationCode = "";


    /**
     * Leaves all defaults in place; fill the fields through the setters before building the body.
     */
    public EnterpriseSettledParams() {
    }

    /**
     * Arguments follow alphabetical field order, not form order. All twelve are Strings, so
     * swapped arguments still compile. A null argument replaces the empty default, and that key is
     * then omitted from the JSON.
     */
    public EnterpriseSettledParams(String address, String city, String compName, String compType, String district, String gender, String industry, String phone, String position, String principal, String province, String verificationCode) {
        this.address = address;
        this.city = city;
        this.compName = compName;
        this.compType = compType;
        this.district = district;
        this.gender = gender;
        this.industry = industry;
        this.phone = phone;
        this.position = position;
        this.principal = principal;
        this.province = province;
        this.verificationCode = verificationCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public void setCompType(String compType) {
        this.compType = compType;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    /**
     * Reads the field values at call time, so later setter calls do not change a body that was
     * already built.
     */
    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("address", address);
        requestJson.addProperty("city", city);
        requestJson.addProperty("compName", compName);
        requestJson.addProperty("compType", compType);
        requestJson.addProperty("district", district);

        requestJson.addProperty("gender", gender);
        requestJson.addProperty("industry", industry);
        requestJson.addProperty("phone", phone);

        requestJson.addProperty("position", position);
        requestJson.addProperty("principal", principal);
        requestJson.addProperty("province", province);
        requestJson.addProperty("verificationCode", verificationCode);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
