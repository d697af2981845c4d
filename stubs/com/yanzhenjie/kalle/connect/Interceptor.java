// 本项目自写的 Kalle HTTP 客户端（yanzhenjie/Kalle）替代实现：只含 app 调用到的成员，以及真实 HTTP 所需的部分。
package com.yanzhenjie.kalle.connect;

import com.yanzhenjie.kalle.Response;
import com.yanzhenjie.kalle.connect.http.Chain;

import java.io.IOException;

/**
 * 包在网络请求外面执行：读取 {@link Chain#request()}，用 {@link Chain#proceed} 交给下一环，返回得到的响应或另一个响应。
 * 在后台线程执行。
 */
public interface Interceptor {

    Response intercept(Chain chain) throws IOException;
}
