/*
 * Robolectric tests for the customer detail screen. One test opens the screen on its timeline tab
 * and checks the profile fields, the timeline rows and copying the phone number. Another checks
 * that the call and edit buttons start the right intents. A third checks that a recreated screen
 * fills both its tabs again. The last leaves the screen while its requests are held by
 * CustomerTestSupport, then releases them so their replies land on a destroyed screen.
 */
package com.garlelor.ui.activity.customer;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.garlelor.ui.activity.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 客户详情与动态时间轴；复制、拨打手机号；编辑 */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailActivityTest {

    /**
     * Runs before each test, so every screen starts with account 13800000001 logged in.
     */
    @Before
    public void login() {
        TestSupport.login("13800000001");
    }

    @Test
    public void showsDetailAndTimelineAndCopiesPhone() {
        // The extra index 1 makes the screen start on the timeline tab; the other tests pass only
        // userID.
        CustomerDetailActivity activity = Robolectric.buildActivity(CustomerDetailActivity.class,
                new Intent().putExtra("userID", "5001").putExtra("index", 1)).setup().get();
        View root = activity.getWindow().getDecorView();
        // The name appearing is the sign that the detail reply has arrived, so the field checks
        // below only run after it.
        StandIn.idleUntil(() -> text(root, R.id.tv_name).equals("张先生"));
        assertEquals("客户详情", text(root, R.id.tv_title));
        assertEquals("未识别", text(root, R.id.tv_status));
        assertEquals("男", text(root, R.id.tv_sex));
        assertEquals("35岁", text(root, R.id.tv_age));
        assertEquals("手机号 13900000001", text(root, R.id.tv_phone));
        assertEquals("客户来源：员工创建", text(root, R.id.tv_source));
        // The category field lives in the base fragment's own view, not in the activity's top
        // views, so it is read from createBaseFragment.
        View base = activity.createBaseFragment.getView();
        assertEquals("客户分类：潜在客户", text(base, R.id.tv_category));

        // index=1 打开动态时间轴
        RecyclerView recy = activity.createTimelineFragment.getView().findViewById(R.id.recy);
        StandIn.idleUntil(() -> recy.getAdapter() != null);
        // A RecyclerView creates no child rows until it is measured and laid out, so it is forced
        // to an exact 2000×2000 box, tall enough for the expected rows.
        int exactly = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
        recy.measure(exactly, exactly);
        recy.layout(0, 0, 2000, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recy.getChildCount(); i++) rows.add(text(recy.getChildAt(i), R.id.timeline_content));
        // The row list is the failure message, so a miss shows which timeline texts were actually
        // bound.
        assertTrue(rows.toString(), rows.contains("学习了《客户沟通技巧》课程，学习进度50%"));
        assertTrue(rows.toString(), rows.contains("浏览了《企业服务介绍》，浏览时长120秒"));

        root.findViewById(R.id.fl_copy).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the bare number, without the "手机号 " prefix shown in tv_phone.
        assertEquals("13900000001", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void callsPhoneAndOpensEdit() {
        // ACTION_CALL needs CALL_PHONE, so it is granted before the screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        CustomerDetailActivity activity = Robolectric.buildActivity(CustomerDetailActivity.class,
                new Intent().putExtra("userID", "5002")).setup().get();
        // The call and edit buttons need the loaded detail, so the clicks wait until getDetail()
        // is no longer null.
        StandIn.idleUntil(() -> activity.getDetail() != null);
        activity.findViewById(R.id.fl_call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Customer 5002 carries phone 13900000002, which becomes the tel: URI of the call intent.
        assertEquals("tel:13900000002", call.getDataString());

        activity.findViewById(R.id.tv_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        // Edit reuses the create screen and passes it the same userID.
        assertEquals(CustomerCreatActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("5002", edit.getStringExtra("userID"));
    }

    @Test
    public void recreatedScreenFillsTheTabsItShows() {
        ActivityController<CustomerDetailActivity> controller = Robolectric.buildActivity(CustomerDetailActivity.class,
                new Intent().putExtra("userID", "5001")).setup();
        // Both the detail and the timeline adapter must be loaded before recreating, so the new
        // instance shows tabs that were already filled rather than first-time loading.
        StandIn.idleUntil(() -> controller.get().getDetail() != null
                && ((RecyclerView) controller.get().findViewById(R.id.recy)).getAdapter() != null);
        // recreate() destroys this instance and builds a new one. The checks below therefore read
        // views of the new activity.
        CustomerDetailActivity activity = controller.recreate().get();
        TextView category = activity.findViewById(R.id.tv_category);
        StandIn.idleUntil(() -> category.getText().toString().equals("客户分类：潜在客户")
                && ((RecyclerView) activity.findViewById(R.id.recy)).getAdapter() != null);
    }

    @Test
    public void leavingBeforeAnswersIsQuiet() {
        // Requests are held before the screen is built, so neither reply can arrive while the
        // screen is alive.
        CustomerTestSupport.holdRequests();
        // The screen goes through pause, stop and destroy while both requests are still blocked.
        Robolectric.buildActivity(CustomerDetailActivity.class, new Intent().putExtra("userID", "5001")).setup()
                .pause().stop().destroy();
        // Releases the two held requests and waits for their callbacks to run. The test has no
        // assertion: it passes if those late callbacks throw nothing on the destroyed screen.
        CustomerTestSupport.answer(2);
    }
}
