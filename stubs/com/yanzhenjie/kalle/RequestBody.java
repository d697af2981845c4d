// 本项目自写的 Kalle HTTP 客户端（yanzhenjie/Kalle）替代实现：只含 app 调用到的成员，以及真实 HTTP 所需的部分。
package com.yanzhenjie.kalle;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 请求体。{@link #writeTo(OutputStream)} 可能被调用多次（拦截器可能重新发送请求）。
 */
public interface RequestBody {

    /** Content-Type 请求头的值 */
    String contentType();

    /** {@link #writeTo(OutputStream)} 写出的字节数，未知时为 -1 */
    long length();

    void writeTo(OutputStream out) throws IOException;
}
