/*
 * Holds one company's ranking entry: its id, name and logo, a count, the ranking time and a
 * redirect link. Each of these is kept in a private field with a matching getter and setter, and
 * nothing is checked. The int fields read 0 when the response leaves them out.
 */
package com.garlelor.net.response;

public class CompanyRankingResponse {

    private int detailsId;
    private String compName;
    private int count;
    private String logo;
    /**
     * Kept as a String exactly as received; no date parsing happens here.
     */
    private String rankingTime;
    private String redirectUrl;

    //企业id
    public int getDetailsId() {
        return detailsId;
    }

    public void setDetailsId(int detailsId) {
        this.detailsId = detailsId;
    }

    //企业logo
    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    //企业名称
    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getRankingTime() {
        return rankingTime;
    }

    public void setRankingTime(String rankingTime) {
        this.rankingTime = rankingTime;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
