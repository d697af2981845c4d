// 本项目自写的 Kalle HTTP 客户端（yanzhenjie/Kalle）替代实现：只含 app 调用到的成员，以及真实 HTTP 所需的部分。
package com.yanzhenjie.kalle.simple;

/**
 * 请求的结果，在主线程送达：每个 HTTP 响应都调用 {@link #onResponse}（用 {@link SimpleResponse#isSucceed()} 判断），
 * 没有得到响应时（无连接、超时、拦截器出错）调用 {@link #onException}。
 *
 * @param <V> 成功响应体的类型；app 总是用 String。
 */
public abstract class SimpleCallback<V> {

    public SimpleCallback() {
    }

    public abstract void onResponse(SimpleResponse<V, String> response);

    public void onException(Exception e) {
    }
}
