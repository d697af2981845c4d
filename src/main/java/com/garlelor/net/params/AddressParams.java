/*
 * Wraps a city name into a one-field JSON request body, {"cityName":...}; a null name is dropped
 * by Gson's default null handling.
 */
package com.garlelor.net.params;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.RequestBody;

public class AddressParams {
    private String cityName;

    public AddressParams(String cityName) {
        this.cityName = cityName;
    }

    public RequestBody getNetRequestBody() {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("cityName", cityName);
        Gson gson = new Gson();
        String strParams = gson.toJson(requestJson);
        return new JsonBody(strParams);
    }
}
