// 本项目自写的 Kalle HTTP 客户端（yanzhenjie/Kalle）替代实现：只含 app 调用到的成员，以及真实 HTTP 所需的部分。
package com.yanzhenjie.kalle.connect.http;

import com.yanzhenjie.kalle.Request;
import com.yanzhenjie.kalle.Response;

import java.io.IOException;

/**
 * 拦截器链中的一环。
 */
public interface Chain {

    Request request();

    /** 对 {@code request} 执行链的其余部分（后面的拦截器，然后是网络请求） */
    Response proceed(Request request) throws IOException;
}
