package com.garlelor.ui.activity.customer;

import com.zxh.net.net.ApiMethods;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** 客户页面测试共用：直接调用替身后端的接口准备或核对数据 */
public final class CustomerTestSupport {

    private CustomerTestSupport() {
    }

    /** 经通讯录导入接口给该用户加客户（号码依次为 13900000000、13900000001…） */
    public static void addCustomers(String token, String... names) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            list.append(i > 0 ? "," : "").append(String.format("{\"cuName\":\"%s\",\"cuTelZ\":\"1390000%04d\"}", names[i], i));
        }
        post(token, "/iomsApi/clientele/app/basic/import", "{\"clienteleList\":[" + list + "]}");
    }

    public static String post(String token, String path, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ApiMethods.BASE_URL + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Authorization", "Bearer " + token);
            connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
