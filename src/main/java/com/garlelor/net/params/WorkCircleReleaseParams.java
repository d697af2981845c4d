/*
 * Builds the body for publishing a work-circle post: text content, an array of image entries, and
 * a numeric type and status. Each uploaded image becomes a small object holding its path and sort
 * value, kept in list order.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;
import com.garlelor.net.response.UploadImgBean;

import java.util.List;

/**
 * 发布工作圈动态
 */
public class WorkCircleReleaseParams {
    private String content;            //文本内容
    private List<UploadImgBean> images;//图片
    private int type;                  //动态类型 2：图文
    private int status;                //状态 1：发布

    public WorkCircleReleaseParams(String content, List<UploadImgBean> images, int type, int status) {
        this.content = content;
        this.images = images;
        this.type = type;
        this.status = status;
    }

    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("content", content);
        JsonArray mJsonArray = new JsonArray();
        // images must not be null, or this loop throws; an empty list gives "images":[].
        for (UploadImgBean img : images) {
            JsonObject item = new JsonObject();
            item.addProperty("imgPath", img.getImgPath());
            // Example: two images give [{"imgPath":a,"imgSort":s1},{"imgPath":b,"imgSort":s2}].
            // The array follows the list's order, not the sort values.
            item.addProperty("imgSort", img.getImgSort());
            mJsonArray.add(item);
        }
        requestJson.add("images", mJsonArray);
        requestJson.addProperty("type", type);
        requestJson.addProperty("status", status);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
