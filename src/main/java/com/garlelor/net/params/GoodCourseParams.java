/*
 * Builds a paged JSON query body filtered by ptype.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

public class GoodCourseParams {
    /**
     * The one-argument constructor keeps these defaults, giving
     * {"current":0,"pageSize":4,"ptype":n}.
     */
    private int current = 0;
    private int pageSize = 4;
    private int ptype = 0;

    public GoodCourseParams(int ptype) {
        this.ptype = ptype;
    }

    /**
     * Overrides both paging defaults; all three values are written as JSON numbers.
     */
    public GoodCourseParams(int current, int pageSize, int ptype) {
        this.current = current;
        this.pageSize = pageSize;
        this.ptype = ptype;
    }

    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("current", current);
        requestJson.addProperty("pageSize", pageSize);
        requestJson.addProperty("ptype", ptype);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
