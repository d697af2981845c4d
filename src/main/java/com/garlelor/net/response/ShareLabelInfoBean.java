/*
 * Extends the share data with a label list and a web view link. getLabelList returns the stored
 * list itself, so edits made by callers change this object.
 */
package com.garlelor.net.response;

import java.util.List;

public class ShareLabelInfoBean extends ShareInfoBean {

    private List<ShareLabelBean> labelList;
    private String webViewUrl;

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    public List<ShareLabelBean> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<ShareLabelBean> labelList) {
        this.labelList = labelList;
    }


}
