/*
 * Tests CustomerCreatActivity in two modes. Without a userID extra it creates a customer under the
 * title 快速创建客户; with one it loads and edits that customer under 客户基本信息. Each test logs in the seed
 * account first. submit fills name and phone and taps tv_next, after which server replies appear
 * either as toasts, which toastIs waits for, or as dialogs. Success in either mode starts
 * CustomerCreateDetailActivity, and toastIs is static so CustomerCreateDetailActivityTest reuses
 * it.
 */
package com.garlelor.ui.activity.customer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.dialog.SelectDateDialog;
import com.garlelor.ui.activity.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 快速创建客户、编辑客户基本信息 */
@RunWith(RobolectricTestRunner.class)
public class CustomerCreatActivityTest {

    /** 种子账号（有客户 5001–5003） */
    @Before
    public void login() {
        TestSupport.login("13800000001");
    }

    /**
     * Polls until the latest toast equals text; an identical toast shown earlier would end the
     * wait at once.
     */
    static void toastIs(String text) {
        StandIn.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * findViewsWithText matches views anywhere in the dialog's window whose text contains text,
     * ignoring case.
     */
    static boolean shows(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * Opens the create screen, fills name and phone, and taps next; callers check the outcome.
     */
    private CustomerCreatActivity submit(String name, String phone) {
        CustomerCreatActivity activity = Robolectric.buildActivity(CustomerCreatActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_name)).setText(name);
        ((EditText) activity.findViewById(R.id.ed_phone)).setText(phone);
        activity.findViewById(R.id.tv_next).performClick();
        return activity;
    }

    @Test
    public void createsCustomerThenOpensDetailProfile() {
        CustomerCreatActivity activity = Robolectric.buildActivity(CustomerCreatActivity.class).setup().get();
        assertEquals("快速创建客户", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) activity.findViewById(R.id.ed_name)).setText("李先生");
        ((EditText) activity.findViewById(R.id.ed_phone)).setText("13900000101");
        // tv_add must reveal ed_phone_other, which the next line fills.
        activity.findViewById(R.id.tv_add).performClick();
        ((EditText) activity.findViewById(R.id.ed_phone_other)).setText("13900000102");
        activity.findViewById(R.id.tv_birthday).performClick();
        // Confirms the date dialog without changes; its default must put a date in 2023 into
        // tv_birthday.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSelectDateConfirm).performClick();
        assertTrue(((TextView) activity.findViewById(R.id.tv_birthday)).getText().toString().startsWith("2023-"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.tv_next).performClick();

        toastIs("创建用户成功");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerCreateDetailActivity.class.getName(), next.getComponent().getClassName());
        // isCreate true and the new userID go to the detail screen, and that userID is reused
        // below to open edit mode.
        assertTrue(next.getBooleanExtra("isCreate", false));

        // 新客户的基本信息：附加手机号一并保存
        CustomerCreatActivity edit = Robolectric.buildActivity(CustomerCreatActivity.class,
                new Intent().putExtra("userID", next.getStringExtra("userID"))).setup().get();
        StandIn.idleUntil(() -> ((EditText) edit.findViewById(R.id.ed_phone_other)) != null);
        // The second phone entered at creation must come back when the customer is reopened.
        assertEquals("13900000102", ((EditText) edit.findViewById(R.id.ed_phone_other)).getText().toString());
    }

    @Test
    public void emptyNameAsksForRequiredFields() {
        submit("", "13900000103");
        // Read without waiting, because an empty name is refused on the click itself.
        assertEquals("请输入必填项", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneAlreadyInOwnLibraryIsRefused() {
        // 13900000001 is expected to clash with a customer already in the seed account's library.
        submit("张三", "13900000001");
        toastIs("主手机号与您的客户库中的客户手机号重复！");
    }

    @Test
    public void otherRefusalShowsServerMessage() {
        submit("张三", "123");
        // The server refuses "123", and its message is shown unchanged.
        toastIs("主手机号格式错误");
    }

    @Test
    public void dateDialogWithoutBirthdayRangeKeepsGivenYear() {
        SelectDateDialog dialog = new SelectDateDialog(Robolectric.buildActivity(CustomerCreatActivity.class).setup().get());
        Calendar[] picked = new Calendar[1];
        dialog.setSelectCompleteListener((calendar, tag) -> picked[0] = calendar);
        // Month 4 is May, because Calendar months count from zero. With false as the second
        // argument, the confirmed year must stay 1990.
        dialog.showDialog(new GregorianCalendar(1990, 4, 10), false, "日期", null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSelectDateConfirm).performClick();
        assertEquals(1990, picked[0].get(Calendar.YEAR));
    }

    @Test
    public void phoneFollowedByAnotherOffersToApplyForFollow() {
        // This number leads to a follow-request dialog instead of a toast.
        submit("钱女士", "13900000004");
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogContent) != null);
        Dialog follow = ShadowDialog.getLatestDialog();
        assertEquals("该手机号已被客户库识别，已有人员进行跟进，是否申请跟进？",
                ((TextView) follow.findViewById(R.id.tvDialogContent)).getText().toString());
        follow.findViewById(R.id.tvConfirm).performClick();
        // Confirming the request must bring up a second dialog whose text contains the success
        // note.
        StandIn.idleUntil(() -> shows(ShadowDialog.getLatestDialog(), "已申请跟进，请等待审核"));
        Dialog suc = ShadowDialog.getLatestDialog();
        assertTrue(suc.isShowing()); // 申请成功提示，2 秒后关闭
        // Advancing the main clock two seconds must dismiss that dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(suc.isShowing());
    }

    @Test
    public void editsBasicInfoPrefilledFromServer() {
        CustomerCreatActivity activity = Robolectric.buildActivity(CustomerCreatActivity.class,
                new Intent().putExtra("userID", "5002")).setup().get();
        assertEquals("客户基本信息", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        EditText name = activity.findViewById(R.id.ed_name);
        StandIn.idleUntil(() -> name.getText().toString().equals("王女士"));
        // Edit mode fills the second phone from the server record and labels it 手机号2.
        assertEquals("13900000012", ((EditText) activity.findViewById(R.id.ed_phone_other)).getText().toString());
        assertEquals("手机号2", ((TextView) activity.findViewById(R.id.tv_phone_other)).getText().toString());
        name.setText("王女士（已婚）");
        activity.findViewById(R.id.tv_next).performClick();

        toastIs("更新用户成功");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerCreateDetailActivity.class.getName(), next.getComponent().getClassName());
        // The same userID, 5002, is passed on to the detail screen.
        assertEquals("5002", next.getStringExtra("userID"));
    }
}
