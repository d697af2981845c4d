/*
 * Holds one enterprise search hit: name, id, goodField, legal person, logo, registered capital and
 * a redirect link. Each value sits behind a plain getter and setter with no checks.
 */
package com.garlelor.net.response;

public class SearchEnterpriseResponse {

    private String compName;
    /**
     * Reads 0 when the response omits it.
     */
    private int detailsId;
    private String goodField;
    private String legalPerson;
    private String logo;
    /**
     * Kept as a String, so the capital is shown exactly as the response gives it and is never
     * parsed or converted here.
     */
    private String registeredCapital;
    private String redirectUrl;

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public int getDetailsId() {
        return detailsId;
    }

    public void setDetailsId(int detailsId) {
        this.detailsId = detailsId;
    }

    public String getGoodField() {
        return goodField;
    }

    public void setGoodField(String goodField) {
        this.goodField = goodField;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getRegisteredCapital() {
        return registeredCapital;
    }

    public void setRegisteredCapital(String registeredCapital) {
        this.registeredCapital = registeredCapital;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
