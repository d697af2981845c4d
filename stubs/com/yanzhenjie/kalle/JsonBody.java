// 本项目自写的 Kalle HTTP 客户端（yanzhenjie/Kalle）替代实现：只含 app 调用到的成员，以及真实 HTTP 所需的部分。
package com.yanzhenjie.kalle;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * JSON 请求体，以 UTF-8 的 application/json 发送。
 */
public class JsonBody implements RequestBody {

    private final String mJson;
    private final byte[] mBytes;

    public JsonBody(String json) {
        this.mJson = json == null ? "" : json;
        this.mBytes = mJson.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String contentType() {
        return "application/json;charset=utf-8";
    }

    @Override
    public long length() {
        return mBytes.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(mBytes);
    }

    @Override
    public String toString() {
        return mJson;
    }
}
