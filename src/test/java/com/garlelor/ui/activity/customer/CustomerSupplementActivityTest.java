/*
 * Robolectric tests for the customer profile completion screen and the profile fragments it can
 * host. Each test opens the screen for customer 5001. One test follows its detail link. The others
 * place a fragment into android.R.id.content: the tag editor, which gains a new tag through its
 * dialog, and each profile page, which must show its expected text.
 */
package com.garlelor.ui.activity.customer;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.ui.activity.TestSupport;
import com.garlelor.ui.fragment.base.BaseFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 完善客户档案，以及客户标签、档案各页（由 Activity 承载） */
@RunWith(RobolectricTestRunner.class)
public class CustomerSupplementActivityTest {

    @Before
    public void login() {
        TestSupport.login("13800000001");
    }

    /**
     * Every test uses customer 5001, so the detail link must pass on userID 5001.
     */
    private CustomerSupplementActivity open() {
        return Robolectric.buildActivity(CustomerSupplementActivity.class, new Intent().putExtra("userID", "5001")).setup().get();
    }

    @Test
    public void opensDetailProfile() {
        CustomerSupplementActivity activity = open();
        assertEquals("完善客户档案", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        activity.findViewById(R.id.tv_detail).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerCreateDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5001", next.getStringExtra("userID"));
    }

    @Test
    public void tagFragmentAddsNewTag() {
        CustomerSupplementActivity activity = open();
        // commitNow runs the transaction at once, so the tag layout can be found on the next line
        // without idling the looper.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CustomerTagFragment()).commitNow();
        ViewGroup tags = activity.findViewById(R.id.lineBreakLayout);
        assertEquals(8, tags.getChildCount());
        // Of the eight starting children, the last one (index 7) opens the new-tag dialog.
        tags.getChildAt(7).performClick(); // 新建标签
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etTag)).setText("高净值");
        dialog.findViewById(R.id.tvConfirm).performClick();
        // The new tag adds one child and is placed first, at index 0. The new-tag entry stays
        // last.
        assertEquals(9, tags.getChildCount());
        assertEquals("高净值", ((TextView) tags.getChildAt(0)).getText().toString());
    }

    /** 档案各页由 Activity 承载时显示各自的内容（找不到即等待超时） */
    @Test
    public void profileFragmentsShowTheirPages() {
        CustomerSupplementActivity activity = open();
        // pages and shows are matched by index: pages[i] must display shows[i]. Both arrays need
        // the same length and order.
        BaseFragment[] pages = {new CustomerAdeptFragment(), new CustomerAssetFragment(), new CustomerAttentionFragment(),
                new CustomerCetificateFragment(), new CustomerEducationFragment(), new CustomerInvolveFragment(),
                new CustomerRecordFragment(), new CustomerRelationshipFragment()};
        // The third page is checked by its "政治面貌" label; the other seven are checked by their
        // empty-state text.
        String[] shows = {"暂无擅长领域", "暂无资产情况", "政治面貌", "暂无证书", "暂无教育经历", "暂无涉案情况", "暂无被执行记录", "暂无家庭关系"};
        for (int i = 0; i < pages.length; i++) {
            // replace rather than add, so only the current page is in the content view when its
            // text is looked up.
            activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, pages[i]).commitNow();
            TestSupport.row(pages[i].requireView(), shows[i]);
        }
    }
}
