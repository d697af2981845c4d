/*
 * Tests CustomerCreateDetailActivity, whose two tabs, createBaseFragment and
 * createCompanyFragment, each save through their own tv_confirm. open launches with userID and
 * isCreate and waits until the option list and both tabs' entities have loaded, so later steps
 * find filled fields. Saves are judged by toasts; where an identical earlier toast may exist, the
 * toast count is compared instead. CustomerTestSupport intercepts or holds requests for the
 * failure and early-exit cases.
 */
package com.garlelor.ui.activity.customer;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.TestSupport;
import com.yanzhenjie.kalle.Response;
import com.yanzhenjie.kalle.simple.ByteArrayBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import static com.garlelor.ui.activity.TestSupport.text;
import static com.garlelor.ui.activity.customer.CustomerCreatActivityTest.toastIs;
import static org.junit.Assert.assertEquals;

/** 完善客户详细信息（基础信息、执业与资产两个页签） */
@RunWith(RobolectricTestRunner.class)
public class CustomerCreateDetailActivityTest {

    @Before
    public void login() {
        TestSupport.login("13800000001");
    }

    private CustomerCreateDetailActivity open(String userID) {
        CustomerCreateDetailActivity activity = Robolectric.buildActivity(CustomerCreateDetailActivity.class,
                new Intent().putExtra("userID", userID).putExtra("isCreate", true)).setup().get();
        // Waits for three loads: the political option list and both tabs' entities. The tests
        // touch fields only after all three have arrived.
        StandIn.idleUntil(() -> activity.getPoliticalList() != null && activity.createBaseFragment.getBaseEntity() != null
                && activity.createCompanyFragment.getBaseEntity() != null);
        return activity;
    }

    /** 点政治面貌，选第三项（中共党员）并确定 */
    private static void pickPolitical(View base) {
        base.findViewById(R.id.tv_political).performClick();
        Dialog select = ShadowDialog.getLatestDialog();
        RecyclerView list = select.findViewById(R.id.rv_list);
        // An EXACTLY 1000×1000 spec makes the dialog's list lay out its rows, so that
        // getChildAt(2), the third option, exists.
        int exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        list.measure(exactly, exactly);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(2).performClick();
        select.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void savesBothTabs() {
        CustomerCreateDetailActivity activity = open("5001");
        assertEquals("客户详细信息", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        View base = activity.createBaseFragment.getView();
        pickPolitical(base);
        assertEquals("中共党员", ((TextView) base.findViewById(R.id.tv_political)).getText().toString());
        ((EditText) base.findViewById(R.id.et_height)).setText("175");
        base.findViewById(R.id.tv_confirm).performClick();
        toastIs("保存成功");

        View company = activity.createCompanyFragment.getView();
        EditText unit = company.findViewById(R.id.et_company);
        assertEquals("示例建设有限公司", unit.getText().toString());
        unit.setText("示例投资有限公司");
        // Counting toasts first makes the wait require a new toast; toastIs would return at once
        // on the earlier "保存成功".
        int toasts = ShadowToast.shownToastCount();
        company.findViewById(R.id.tv_confirm).performClick();
        StandIn.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // 再次打开：两个页签都带出已保存的内容
        CustomerCreateDetailActivity again = open("5001");
        // The fresh activity reloads from the server, so the saved values must come back in both
        // tabs.
        assertEquals("中共党员", ((TextView) again.createBaseFragment.getView().findViewById(R.id.tv_political)).getText().toString());
        assertEquals("175", ((TextView) again.createBaseFragment.getView().findViewById(R.id.et_height)).getText().toString());
        assertEquals("示例投资有限公司", ((TextView) again.createCompanyFragment.getView().findViewById(R.id.et_company)).getText().toString());
    }

    @Test
    public void refusedSaveSaysSaveFailed() {
        View base = open("5002").createBaseFragment.getView();
        ((EditText) base.findViewById(R.id.et_email)).setText("不是邮箱");
        // An email field that holds no address must be refused, which gives 保存失败.
        base.findViewById(R.id.tv_confirm).performClick();
        toastIs("保存失败");
    }

    @Test
    public void secondSaveUpdatesWhatFirstSaveCreated() {
        CustomerCreateDetailActivity activity = open("5003");
        // Each tab is saved twice, and the second save of each must succeed on the record the
        // first created. Each save waits for a new toast.
        for (View tab : new View[]{activity.createBaseFragment.getView(), activity.createCompanyFragment.getView()}) {
            for (int i = 0; i < 2; i++) {
                int toasts = ShadowToast.shownToastCount();
                tab.findViewById(R.id.tv_confirm).performClick();
                StandIn.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
                assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void confirmWithoutPickLeavesFieldAsIs() {
        View base = open("5002").createBaseFragment.getView();
        // Records the education text first. After a political pick, confirming the education
        // dialog without a pick must leave that text unchanged.
        String education = text(base, R.id.tv_education);
        pickPolitical(base);
        base.findViewById(R.id.tv_education).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(education, text(base, R.id.tv_education));
    }

    @Test
    public void refusedOptionsShowServerMessage() {
        // A "500" code with its message arrives inside an HTTP 200 body, so the failure is carried
        // in the payload.
        byte[] refused = "{\"code\":\"500\",\"msg\":\"系统繁忙\",\"result\":null}".getBytes(StandardCharsets.UTF_8);
        // Only requests whose URL contains /module/queryall get this body; all others go on to the
        // server.
        CustomerTestSupport.intercept(chain -> chain.request().url().contains("/module/queryall")
                ? Response.newBuilder().code(200).body(new ByteArrayBody("application/json", refused)).build()
                : chain.proceed(chain.request()));
        CustomerCreateDetailActivity activity = Robolectric.buildActivity(CustomerCreateDetailActivity.class,
                new Intent().putExtra("userID", "5002")).setup().get();
        toastIs("系统繁忙");
        // Both tabs must still load their entities even though the options failed.
        StandIn.idleUntil(() -> activity.createBaseFragment.getBaseEntity() != null && activity.createCompanyFragment.getBaseEntity() != null);
    }

    @Test
    public void leavingBeforeAnswersIsQuiet() {
        // Requests are held unanswered while the activity runs through pause, stop and destroy.
        CustomerTestSupport.holdRequests();
        Robolectric.buildActivity(CustomerCreateDetailActivity.class, new Intent().putExtra("userID", "5001")).setup()
                .pause().stop().destroy();
        // answer(3) delivers the held answers after destroy. The test has no assertions, so it
        // passes as long as nothing throws.
        CustomerTestSupport.answer(3);
    }
}
