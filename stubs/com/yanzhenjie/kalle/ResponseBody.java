// 本项目自写的 Kalle HTTP 客户端（yanzhenjie/Kalle）替代实现：只含 app 调用到的成员，以及真实 HTTP 所需的部分。
package com.yanzhenjie.kalle;

import java.io.IOException;

/**
 * 响应体。
 */
public interface ResponseBody {

    /** 响应体的 Content-Type，没有时为 null */
    String contentType();

    byte[] byteArray() throws IOException;

    /** 按 Content-Type 的字符集解码（未指明时用 UTF-8） */
    String string() throws IOException;
}
