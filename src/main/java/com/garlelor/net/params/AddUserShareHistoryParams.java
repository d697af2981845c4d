/*
 * Builds the JSON body that records a share: the article id, the sharing user id, and the codes of
 * the shared labels as an array.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;
import com.garlelor.net.response.ShareLabelBean;

import java.util.List;

/**
 * 添加用户分享历史
 * */
public class AddUserShareHistoryParams {
    private String artId; //文章id
    private List<ShareLabelBean> prdId;//产品code
    private String uid;//分享用户 id


    public AddUserShareHistoryParams(String artId, List<ShareLabelBean> prdId, String uid) {
        this.artId = artId;
        this.prdId = prdId;
        this.uid = uid;
    }

    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("artId", artId);
        // A null or empty label list omits prdId entirely instead of sending an empty array.
        if (prdId!=null&&!prdId.isEmpty()){
            JsonArray mJsonArray = new JsonArray();
            for (int i = 0; i < prdId.size(); i++) {
                ShareLabelBean shareLabelBean = prdId.get(i);
                // Only each bean's code is sent; e.g. labels with codes A and B give
                // "prdId":["A","B"], in list order.
                mJsonArray.add(shareLabelBean.getCode());
            }
            requestJson.add("prdId",mJsonArray);
        }
        requestJson.addProperty("uid", uid);

        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
