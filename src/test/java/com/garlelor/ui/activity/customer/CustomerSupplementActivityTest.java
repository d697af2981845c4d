package com.garlelor.ui.activity.customer;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.ui.fragment.base.BaseFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** U12 完善客户档案，以及客户标签、档案各页（由 Activity 承载） */
@RunWith(RobolectricTestRunner.class)
public class CustomerSupplementActivityTest {

    @Before
    public void login() {
        CustomerCreatActivityTest.loginSeedUser();
    }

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
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CustomerTagFragment()).commitNow();
        ViewGroup tags = activity.findViewById(R.id.lineBreakLayout);
        assertEquals(8, tags.getChildCount());
        tags.getChildAt(7).performClick(); // 新建标签
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etTag)).setText("高净值");
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertEquals(9, tags.getChildCount());
        assertEquals("高净值", ((TextView) tags.getChildAt(0)).getText().toString());
    }

    @Test
    public void profileFragmentsShowWhenHosted() {
        CustomerSupplementActivity activity = open();
        BaseFragment[] pages = {new CustomerAdeptFragment(), new CustomerAssetFragment(), new CustomerAttentionFragment(),
                new CustomerCetificateFragment(), new CustomerEducationFragment(), new CustomerInvolveFragment(),
                new CustomerRecordFragment(), new CustomerRelationshipFragment()};
        for (BaseFragment page : pages) {
            activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commitNow();
            assertTrue(page.isResumed() && page.getView() != null);
        }
    }
}
