/*
 * Robolectric tests of the enterprise settlement form, with the activity opened after a login in
 * @Before. The full test picks a region four levels deep in the selector dialog and fills the text
 * fields. It then sends an SMS code, which StandIn records under the phone number, and types that
 * code in until submit becomes enabled. Submitting must show "提交成功", start
 * SettleEnterpriseSuccessActivity and leave the account's companyApplyState at 0. The second test
 * checks that asking for a code with no phone typed is refused.
 */
package com.garlelor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettledEnterpriseActivityTest {
    /**
     * Used both as the logged-in phone and as the contact mobile, because StandIn keys the SMS
     * code by this number.
     */
    private static final String PHONE = "13800000009";
    /**
     * Handle from StandIn.start(), kept for reading the SMS code and account state.
     */
    private StandInServer server;
    private SettledEnterpriseActivity activity;

    @Before
    public void open() {
        server = StandIn.start();
        TestSupport.login(PHONE);
        activity = Robolectric.buildActivity(SettledEnterpriseActivity.class).setup().get();
    }

    /**
     * Also used on tvSelectIndustry and tvPositionType, so those views must be EditTexts or the
     * cast throws.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void settleEnterprise() {
        // 地区：省 → 市 → 区 → 街道
        activity.findViewById(R.id.tvAddressSelection).performClick();
        // Each row click moves the selector down one level, from province to city to district to
        // street.
        Dialog selector = ShadowDialog.getLatestDialog();
        for (String name : new String[]{"浙江省", "杭州市", "西湖区", "西溪街道"}) {
            TestSupport.row(selector.getWindow().getDecorView(), name).performClick();
        }
        // The four chosen names are joined with single spaces in the address view.
        assertEquals("浙江省 杭州市 西湖区 西溪街道", ((TextView) activity.findViewById(R.id.tvAddressSelection)).getText().toString());

        type(R.id.etCompanyName, "云帆测试有限公司");
        type(R.id.etCompanyType, "有限责任公司");
        type(R.id.tvSelectIndustry, "软件");
        type(R.id.etDetailedAddress, "文三路 1 号");
        type(R.id.etEnterContactName, "王五");
        type(R.id.tvPositionType, "经理");
        type(R.id.etEnterMobilePhone, PHONE);
        activity.findViewById(R.id.tvVfnCodeSendVfnCode).performClick();
        // Waits until StandIn has generated a code for PHONE.
        StandIn.idleUntil(() -> server.state().smsCode(PHONE) != null);
        // 验证码请求成功后，填好 6 位验证码提交才可用
        StandIn.idleUntil(() -> {
            // The code is typed again on every poll, because submit becomes usable only after the
            // code request has succeeded and a 6-digit code is filled in.
            type(R.id.etEnterVfnCode, server.state().smsCode(PHONE));
            return activity.findViewById(R.id.tvSettledSubmit).isEnabled();
        });

        activity.findViewById(R.id.tvSettledSubmit).performClick();
        StandIn.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettleEnterpriseSuccessActivity.class.getName(), next.getComponent().getClassName());
        // A completed submission leaves the account's companyApplyState at 0.
        assertEquals(0, server.state().account(PHONE).companyApplyState);
    }

    @Test
    public void emptyPhoneIsRejected() {
        // With no phone number typed, the send button only shows "请输入手机号", and submit stays
        // disabled.
        activity.findViewById(R.id.tvVfnCodeSendVfnCode).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.tvSettledSubmit).isEnabled());
    }
}
