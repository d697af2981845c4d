package com.garlelor.ui.activity.customer;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlelor.R;
import com.garlelor.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerSearchActivityTest {

    @Before
    public void login() {
        CustomerTestSupport.login("13800000001");
    }

    private CustomerSearchActivity search(String words) {
        CustomerSearchActivity activity = Robolectric.buildActivity(CustomerSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText(words);
        return activity;
    }

    @Test
    public void findsCustomerByNameAndOpensDetail() {
        CustomerSearchActivity activity = search("王");
        RecyclerView list = activity.findViewById(R.id.rvSearchList);
        StandIn.idleUntil(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("王女士", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("王", ((TextView) row.findViewById(R.id.tv_word)).getText().toString());

        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5002", next.getStringExtra("userID"));
    }

    @Test
    public void noMatchShowsEmptyText() {
        CustomerSearchActivity activity = search("查无此人");
        TextView empty = activity.findViewById(R.id.tvEmpty);
        StandIn.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("没有找到对应的客户", empty.getText().toString());
    }
}
