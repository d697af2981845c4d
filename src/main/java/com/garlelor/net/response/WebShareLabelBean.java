/*
 * Adds two levels of label names and codes to the web share settings. They can be copied from a
 * WebSharedLabelContent. getShareInfoBean returns a ShareLabelInfoBean that carries the parent's
 * fields, a list of the labels whose names are present, the web view url, and a share link
 * rewritten so its query holds the current label codes. A label is included only when its name is
 * non-empty, whatever its code is.
 */
package com.garlelor.net.response;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享的实体bean集合
 */

public class WebShareLabelBean extends WebShareBean {
    private String firstLabelName; //第一级标签名称
    private String firstLabelCode; //第一级标签code
    private String secondLabelName; //第二级标签名称
    private String secondLabelCode; //第二级标签code
    /**
     * Passed to the share object as its own field and never merged into the share link.
     */
    private String webViewUrl; //webView页面加载的url地址

    public String getFirstLabelName() {
        return firstLabelName;
    }

    public void setFirstLabelName(String firstLabelName) {
        this.firstLabelName = firstLabelName;
    }

    public String getFirstLabelCode() {
        return firstLabelCode;
    }

    public void setFirstLabelCode(String firstLabelCode) {
        this.firstLabelCode = firstLabelCode;
    }

    public String getSecondLabelName() {
        return secondLabelName;
    }

    public void setSecondLabelName(String secondLabelName) {
        this.secondLabelName = secondLabelName;
    }

    public String getSecondLabelCode() {
        return secondLabelCode;
    }

    public void setSecondLabelCode(String secondLabelCode) {
        this.secondLabelCode = secondLabelCode;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    /**
     * Overwrites all four label fields, including with nulls from the source. It leaves webViewUrl
     * and the inherited fields untouched.
     */
    public void getFromSharedLabels(WebSharedLabelContent sharedLabelContent) {
        this.firstLabelCode = sharedLabelContent.getFirstLabelCode();
        this.firstLabelName = sharedLabelContent.getFirstLabelName();
        this.secondLabelCode = sharedLabelContent.getSecondLabelCode();
        this.secondLabelName = sharedLabelContent.getSecondLabelName();
    }

    @Override
    public ShareLabelInfoBean getShareInfoBean() {
        // Holds at most two entries, first level before second. A label with an empty name is left
        // out even if it has a code.
        List<ShareLabelBean> list = new ArrayList<>(2);
        if (!TextUtils.isEmpty(this.firstLabelName)) {
            list.add(new ShareLabelBean(firstLabelCode, firstLabelName));
        }
        if (!TextUtils.isEmpty(this.secondLabelName)) {
            list.add(new ShareLabelBean(secondLabelCode, secondLabelName));
        }
        // Repeats the parent's field mapping because the result must be a ShareLabelInfoBean,
        // which the covariant return type requires to be a ShareInfoBean.
        ShareLabelInfoBean infoBean = new ShareLabelInfoBean();
        infoBean.setDescription(getScontent());
        infoBean.setOtherParam(getSID());
        infoBean.setThumbImg(getSthumbnail());
        infoBean.setTitle(getStitle());
        infoBean.setUrl(getSurl());
        infoBean.setUserId(getUserId());
        //微信小程序参数
        infoBean.setUserName(getUserName());
        infoBean.setPath(getPath());
        infoBean.setCopyTitle(getCopyTitle());
        infoBean.setPic(getPic());
        infoBean.setType(getStype());
        infoBean.setIsToMiniprogram(getIsToMiniprogram());
        //分享地址+id
        infoBean.setReportId(getShareIdentifier());
        infoBean.setReportUrl(getShareUrl());
        infoBean.setReportType(getShareType());
        infoBean.setReportTitle(getShareTitle());

        infoBean.setWebViewUrl(this.webViewUrl);
        infoBean.setLabelList(list);

        // This must come after setUrl(getSurl()) above, which it replaces with the link rewritten
        // for the label codes.
        infoBean.setUrl(refreshLableCodes(getSurl()));
        return infoBean;
    }

    /**
     * Adds or replaces the firstLabelCode and secondLabelCode query values in the link, for each
     * label whose name is non-empty. For example, "p?a=1" with first code 7 gives
     * "p?a=1&firstLabelCode=7". "p" with codes 7 and 9 gives
     * "p?firstLabelCode=7&secondLabelCode=9".
     */
    public String refreshLableCodes(String url) {
        String shareUrl = url;

        // A null link stays null, so the share object gets no url.
        if (shareUrl == null) {//没有分享地址时同父类一样原样返回
            return null;
        }
        // A "?" means a query already exists, so new values are joined with &.
        if (shareUrl.contains("?")) {
            if (!TextUtils.isEmpty(getFirstLabelName())) {
                if (shareUrl.contains("firstLabelCode")) {
                    Uri uri = Uri.parse(shareUrl);
                    String firstCode = uri.getQueryParameter("firstLabelCode");
                    // Replaces the existing pair text with the new code, so "p?firstLabelCode=3"
                    // becomes "p?firstLabelCode=7". replace changes every match, not only the
                    // first.
                    shareUrl = shareUrl.replace("firstLabelCode=" + firstCode,
                            "firstLabelCode=" + String.valueOf(getFirstLabelCode()));
                } else {
                    shareUrl += "&firstLabelCode=" + getFirstLabelCode();
                }
            }
            if (!TextUtils.isEmpty(getSecondLabelName())) {
                if (shareUrl.contains("secondLabelCode")) {
                    // Parses the incoming url, not the partly rewritten one. The secondLabelCode
                    // value is the same in both, because the first step changes only the
                    // firstLabelCode text.
                    Uri uri = Uri.parse(url);
                    String secondCode = uri.getQueryParameter("secondLabelCode");
                    shareUrl = shareUrl.replace("secondLabelCode=" + secondCode,
                            "secondLabelCode=" + String.valueOf(getSecondLabelCode()));
                } else {
                    shareUrl += "&secondLabelCode=" + getSecondLabelCode();
                }
            }
        } else {
            if (!TextUtils.isEmpty(getFirstLabelName())) {
                shareUrl += "?firstLabelCode=" + getFirstLabelCode();
            }
            if (!TextUtils.isEmpty(getSecondLabelName())) {
                // The second code opens the query with ? only when no first code was added before
                // it.
                if (TextUtils.isEmpty(getFirstLabelName())) {
                    shareUrl += "?secondLabelCode=" + getSecondLabelCode();
                } else {
                    shareUrl += "&secondLabelCode=" + getSecondLabelCode();
                }
            }
        }
        return shareUrl;
    }
}
