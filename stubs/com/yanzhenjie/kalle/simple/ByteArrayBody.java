// 本项目自写的 Kalle HTTP 客户端（yanzhenjie/Kalle）替代实现：只含 app 调用到的成员，以及真实 HTTP 所需的部分。
package com.yanzhenjie.kalle.simple;

import com.yanzhenjie.kalle.ResponseBody;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * 保存在内存中的响应体。
 */
public class ByteArrayBody implements ResponseBody {

    private final String mContentType;
    private final byte[] mData;

    public ByteArrayBody(String contentType, byte[] data) {
        this.mContentType = contentType;
        this.mData = data == null ? new byte[0] : data;
    }

    @Override
    public String contentType() {
        return mContentType;
    }

    @Override
    public byte[] byteArray() {
        return mData;
    }

    @Override
    public String string() {
        return new String(mData, charset());
    }

    private Charset charset() {
        if (mContentType != null) {
            for (String part : mContentType.split(";")) {
                String item = part.trim();
                if (item.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(item.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }
}
