/*
 * Robolectric tests for MainActivity's bottom tabs by identity and for session upkeep. The session
 * tests cover an expired token, a refresh near expiry, a failing refresh endpoint, and
 * LogoutInterceptor's pass-through. openAndWaitForProfile opens the activity and waits until a
 * non-empty nickname is stored in SpUtils, which the tests treat as the sign that the profile has
 * loaded. After each test Login.personal() sets the demo account back to its personal identity, so
 * an enterprise login does not leak into other tests.
 */
package com.garlelor.ui.activity;

import android.view.View;

import com.garlelor.App;
import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.interfaces.AsyncCallBack;
import com.garlelor.net.LogoutInterceptor;
import com.garlelor.ui.activity.login.VfnCodeLoginActivity;
import com.garlelor.ui.fragment.WebFragment;
import com.tencent.smtt.sdk.WebView;
import com.yanzhenjie.kalle.Headers;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.KalleConfig;
import com.yanzhenjie.kalle.Request;
import com.yanzhenjie.kalle.Response;
import com.yanzhenjie.kalle.connect.http.Chain;
import com.yanzhenjie.kalle.simple.ByteArrayBody;
import com.zxh.net.util.NetUtils;
import com.zxh.net.net.ApiMethods;
import com.zxh.net.net.H5ApiMethods;
import com.zxh.net.util.SpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 主页面底部Tab按身份显示（个人：招引推；企业：拓展、客户），H5 Tab 带 token；会话维护 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void personal() {
        Login.personal();
    }

    private static MainActivity openAndWaitForProfile() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The profile loads asynchronously; a stored non-empty nickname is the signal that the
        // tabs have been set for the identity.
        StandIn.idleUntil(() -> SpUtils.getString("nickname").length() > 0);
        return activity;
    }

    @Test
    public void enterpriseUserGetsExpandAndCustomerTabs() {
        // Keeps the issued token, because the expand tab's URL must end with it.
        String token = Login.asEnterprise();
        MainActivity activity = openAndWaitForProfile();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flMainExpand).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flMainCustomer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.flMainZwtx).getVisibility());

        activity.findViewById(R.id.flMainExpand).performClick();
        // The WebFragment is added asynchronously after the tab click, so this polls the fragment
        // manager until one exists.
        StandIn.idleUntil(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof WebFragment));
        WebFragment expand = (WebFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WebFragment).findFirst().get();
        // Expected URL: BASE_H5_URL1 plus "/pages/expand/expand?o=1&token=" plus the token
        // returned by asEnterprise().
        assertEquals(H5ApiMethods.BASE_H5_URL1 + "/pages/expand/expand?o=1&token=" + token,
                ((WebView) expand.requireView().findViewById(R.id.wbMain)).getUrl());
    }

    @Test
    public void personalUserGetsZwtxTab() {
        // This phone number logs in as a personal account, so only the Zwtx tab is visible.
        Login.as("13900001301");
        MainActivity activity = openAndWaitForProfile();
        assertEquals(View.GONE, activity.findViewById(R.id.flMainExpand).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.flMainCustomer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flMainZwtx).getVisibility());
    }

    @Test
    public void loggedOutAnswerReturnsToLogin() {
        Login.as("13800000001");
        // Overwrites the stored token with one StandIn will not accept, then rebuilds the network
        // header, so the next requests go out with the bad token.
        SpUtils.putString("access_token", "expired-token");
        com.zxh.net.util.NetUtils.resetNetHeader();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The app reacts to the logged-out answer by clearing access_token; that is what this
        // waits for before checking the toast.
        StandIn.idleUntil(() -> SpUtils.getString("access_token").isEmpty());
        assertTrue(ShadowToast.showedToast("登录已过期，请重新登录"));
        // The login screen is started from the application context, so its Intent is read from the
        // App's shadow.
        assertEquals(VfnCodeLoginActivity.class.getName(),
                shadowOf(App.getInstance()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tokenNearExpiryIsRefreshed() throws Exception {
        // Logs in directly over HTTP to get a real access and refresh token pair; the second
        // argument is sent unchanged as the password field.
        JSONObject tokens = passwordLogin("13800000001", "E9127669AE41DA83E319FFEE3B3DE314");
        SpUtils.putString("access_token", tokens.getString("access_token"));
        SpUtils.putString("refresh_token", tokens.getString("refresh_token"));
        // An expiry ten minutes ahead counts as near expiry. After the screen opens, the access
        // token must have changed and the new expiry must be over 24 hours away.
        SpUtils.putLong("token_expires", System.currentTimeMillis() + 10 * 60 * 1000);
        openAndWaitForProfile();
        assertNotEquals(tokens.getString("access_token"), SpUtils.getString("access_token"));
        assertTrue(SpUtils.getLong("token_expires", 0) > System.currentTimeMillis() + 24 * 3600 * 1000);
    }

    /** 刷新接口回 HTTP 错误：等刷新的请求得到失败，请求头恢复原令牌 */
    @Test
    public void refreshServerErrorFailsItsWaiters() {
        String token = Login.as("13800000001");
        // Replaces Kalle's global config: any URL ending in "/sso/refresh" gets a 502 response,
        // and every other request proceeds normally.
        Kalle.setConfig(KalleConfig.newBuilder().addInterceptor(chain -> chain.request().url().endsWith("/sso/refresh")
                ? Response.newBuilder().code(502).build() : chain.proceed(chain.request())).build());
        // Rebuilds the network header after the config change, so requests carry the logged-in
        // token.
        NetUtils.resetNetHeader();
        MainActivity activity = openAndWaitForProfile();
        String[] failed = new String[1];
        // Requests a refresh directly; only onFail records anything, so the wait below ends only
        // on failure.
        activity.requestRefreshToken(new AsyncCallBack<String>() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFail(String msg) {
                failed[0] = msg;
            }
        });
        StandIn.idleUntil(() -> failed[0] != null);
        // After the failed refresh, the Authorization header must again hold "Bearer " plus the
        // original token.
        assertEquals("Bearer " + token, Kalle.getConfig().getHeaders().getFirst("Authorization"));
    }

    /** 全局拦截器：非 200 的回答不再发一次请求；200 的回答保留自己的响应头 */
    @Test
    public void logoutInterceptorSendsOnceAndKeepsAnswerHeaders() throws Exception {
        // Single-element arrays let the anonymous Chain count proceed() calls and let the test
        // change the response status between calls.
        int[] sent = new int[1];
        int[] status = {404};
        Chain chain = new Chain() {
            @Override
            public Request request() {
                return new Request("POST", ApiMethods.BASE_URL + "/sso/registerSms", new Headers(), null);
            }

            @Override
            public Response proceed(Request request) {
                sent[0]++;
                Headers headers = new Headers();
                headers.set("Content-Type", "application/json;charset=UTF-8");
                // The body is always {"code":"200"} with a JSON content type, whatever the HTTP
                // status, so only the status differs between the two calls.
                return Response.newBuilder().code(status[0]).headers(headers)
                        .body(new ByteArrayBody(headers.getContentType(), "{\"code\":\"200\"}".getBytes(StandardCharsets.UTF_8))).build();
            }
        };
        LogoutInterceptor interceptor = new LogoutInterceptor(null);
        // A 404 answer is returned as is, after exactly one proceed() call.
        assertEquals(404, interceptor.intercept(chain).code());
        assertEquals(1, sent[0]);
        status[0] = 200;
        // With status 200 the answer still carries its own Content-Type header.
        assertEquals("application/json;charset=UTF-8", interceptor.intercept(chain).headers().getContentType());
    }

    /** 直接请求替身后端的密码登录，取得 access_token 与 refresh_token */
    private static JSONObject passwordLogin(String phone, String pwdMd5) throws Exception {
        // A raw HttpURLConnection sends this request outside Kalle, so no app interceptor or
        // stored header affects it.
        HttpURLConnection conn = (HttpURLConnection) new URL(ApiMethods.BASE_URL + "/sso/passwordLogin").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = conn.getOutputStream()) {
            // The JSON is built by string concatenation, so phone and pwdMd5 must contain no quote
            // characters.
            out.write(("{\"mobile\":\"" + phone + "\",\"password\":\"" + pwdMd5 + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Returns the "result" object, which holds access_token and refresh_token.
        return new JSONObject(body).getJSONObject("result");
    }
}
