/*
 * Tests the home page inside MainActivity after switching to an enterprise login. openHome builds
 * the activity and idles until four independent loads have landed. The tests cover the profile,
 * shortcuts, notices, banner, city and first recommended project, a city that has no projects, the
 * project channel opening its H5 page with a token, and a scanned foreign address that opens
 * without one. The last test holds every request on a semaphore until the activity is destroyed.
 * The shared controller and activity fields are set only by openHome, and @After switches back to
 * a personal login.
 */
package com.garlelor.ui.fragment.content;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.Login;
import com.garlelor.ui.activity.MainActivity;
import com.garlelor.ui.activity.WebActivity;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.KalleConfig;
import com.zxh.net.util.NetUtils;
import com.zxh.net.util.SpUtils;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Semaphore;

import cn.bingoogolapple.bgabanner.BGABanner;

import static com.garlelor.ui.activity.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 首页：资料、快捷入口、公告、Banner、推荐项目来自替身后端；项目频道按编码打开 H5 */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

    @After
    public void personal() {
        // openHome and the last test both switch to an enterprise account, so this restores the
        // personal account for later tests.
        Login.personal();
    }
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    private View openHome() {
        Login.asEnterprise();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        View root = activity.getWindow().getDecorView();
        // Four separate requests fill the page; the test waits until the recommendation title, the
        // user name, the notice views and the banner items are all present.
        StandIn.idleUntil(() -> text(root, R.id.tvFirstRecommendTitle).length() > 0 && text(root, R.id.tvHomeUserName).length() > 0
                && ((ViewGroup) activity.findViewById(R.id.mvNotice)).getChildCount() > 0
                && ((BGABanner) activity.findViewById(R.id.bgaHomeBanner)).getItemCount() > 0);
        return root;
    }

    @Test
    public void dashboardShowsStandInData() {
        View root = openHome();
        assertEquals("云帆演示 客户经理", text(root, R.id.tvHomeUserName));
        assertEquals("云帆示例科技有限公司", text(root, R.id.tvHomeCompanyName));
        // Five shortcut entries are inflated into llTopContent from the loaded data.
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.llTopContent)).getChildCount());
        ViewGroup notices = activity.findViewById(R.id.mvNotice);
        assertEquals(2, notices.getChildCount());
        assertEquals("云帆 2.8.0 版本上线，新增客户动态时间轴", ((TextView) notices.getChildAt(0)).getText().toString());
        assertEquals(2, ((BGABanner) activity.findViewById(R.id.bgaHomeBanner)).getItemCount());
        assertEquals("北京市", text(root, R.id.tvCity));
        assertEquals("朝阳区社区养老服务中心", text(root, R.id.tvFirstRecommendTitle));
    }

    /** 选了没有推荐项目的城市（城市页写入 last_city），回到首页时推荐项目一栏隐藏 */
    @Test
    public void cityWithoutProjectsHidesRecommendations() {
        View root = openHome();
        View section = activity.findViewById(R.id.llHomeRecommendProject);
        assertEquals(View.VISIBLE, section.getVisibility());
        // last_city is read when the page resumes, so writing 深圳市 and then pausing and resuming
        // reloads the home page for that city.
        SpUtils.putString("last_city", "深圳市");
        controller.pause().resume();
        // The reload for a city with no projects hides the whole recommendation section with GONE.
        StandIn.idleUntil(() -> section.getVisibility() == View.GONE);
        assertEquals("深圳市", text(root, R.id.tvCity));
    }

    @Test
    public void projectVipOpensItsH5Page() {
        openHome();
        // Activities started during setup are cleared, so the next started activity is the one the
        // VIP click opens.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.ivProjectVip).performClick();
        // The click starts WebActivity only after an asynchronous step, so the test idles until
        // something has been started.
        StandIn.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.yunfan.example/project/vip", web.getStringExtra("data"));
        // The default false means a true result proves needToken was set for the VIP H5 page.
        assertTrue(web.getBooleanExtra("needToken", false));
    }

    /** 扫出外站地址：打开时不带 token */
    @Test
    public void scannedForeignAddressOpensWithoutToken() {
        openHome();
        activity.findViewById(R.id.tvHomeScan).performClick();
        // The scan button starts an activity for a result; its intent is kept so a result can be
        // delivered back to it.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scanResult", "https://other.example/x"));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://other.example/x", web.getStringExtra("data"));
        // The default is true here, so reading false proves needToken was explicitly set to false
        // for a foreign address.
        assertFalse(web.getBooleanExtra("needToken", true));
    }

    /** 首页的请求还没回来（网络慢）就离开：之后到达的回答不再碰已销毁的页面 */
    @Test
    public void answersAfterLeavingAreIgnored() {
        Login.asEnterprise();
        // The semaphore starts with no permits, so every request blocks in the interceptor.
        Semaphore network = new Semaphore(0);
        Kalle.setConfig(KalleConfig.newBuilder().addInterceptor(chain -> {
            network.acquireUninterruptibly();
            network.release();
            return chain.proceed(chain.request());
        }).build());
        NetUtils.resetNetHeader();
        // The activity is created, stopped and destroyed while all of its requests are still
        // blocked.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // Releasing the permit now means every answer arrives after the activity is destroyed.
        network.release();
        // Idling for two seconds of real time gives the late answers time to be delivered; the
        // test passes if none of them throws.
        long until = System.currentTimeMillis() + 2000;
        StandIn.idleUntil(() -> System.currentTimeMillis() > until);
    }
}
