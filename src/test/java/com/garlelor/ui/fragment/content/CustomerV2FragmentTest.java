/*
 * Tests the second customer fragment with 12 seeded customers. The tests cover the category tabs
 * and counts, the header row and first page of the list, switching to an empty category, placing a
 * call, the add dialog without an import option, an answer that arrives after the fragment is
 * removed, and a customer with an empty name. setUp waits for the list to load, and row lays the
 * list out again before returning the view for a position, so every test reads bound rows.
 */
package com.garlelor.ui.fragment.content;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.net.response.CustomerEntity;
import com.garlelor.ui.activity.TestSupport;
import com.garlelor.ui.activity.customer.CustomerCreatActivity;
import com.garlelor.ui.activity.customer.CustomerListAdapter;
import com.garlelor.ui.activity.customer.CustomerTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static com.garlelor.ui.activity.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerV2FragmentTest {

    private AppCompatActivity host;
    private CustomerV2Fragment fragment;
    private RecyclerView list;

    @Before
    public void setUp() {
        String[] names = new String[12];
        for (int i = 0; i < names.length; i++) {
            // %02d pads the number, giving 客户01 through 客户12.
            names[i] = String.format("客户%02d", i + 1);
        }
        CustomerTestSupport.addCustomers(TestSupport.login("13800000097"), names);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The fragment is kept in a field so leavingBeforeAnswerIsQuiet can remove it later.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment = CustomerV2Fragment.Companion.newInstance()).commitNow();
        list = host.findViewById(R.id.rv_list);
        // Position 0 is the summary header, so more than one item means at least one customer has
        // loaded.
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() > 1);
    }

    private View row(int position) {
        // Measure and layout run on each call, so the view holder for the requested position is
        // bound before it is read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsCategoriesWithCountsAndFirstPage() {
        LinearLayout titles = host.findViewById(R.id.ll_title_contain);
        String[] tabs = {"全部", "潜在客户（12）", "意向客户（0）"};
        for (int i = 0; i < tabs.length; i++) assertEquals(tabs[i], ((TextView) titles.getChildAt(i)).getText().toString());
        assertEquals("12条客户数据", text(row(0), R.id.tv_index));
        assertEquals("客户01", text(row(1), R.id.tv_name));
        // 11 items means one header plus the first page of 10 out of 12 customers.
        assertEquals(11, list.getAdapter().getItemCount());// 表头 + 第一页 10 条
    }

    @Test
    public void emptyCategoryShowsItsText() {
        ((LinearLayout) host.findViewById(R.id.ll_title_contain)).getChildAt(2).performClick();
        TextView empty = host.findViewById(R.id.tv_empty);
        // The third tab (意向客户, count 0) loads asynchronously, and the empty view becomes visible
        // once its answer arrives.
        StandIn.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("您还没有该类客户哦~", empty.getText().toString());
        // The add button is INVISIBLE rather than GONE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, host.findViewById(R.id.tv_add).getVisibility());
    }

    @Test
    public void callsCustomerWithPermission() {
        // With CALL_PHONE granted, the call icon starts ACTION_CALL directly instead of asking for
        // permission.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row(1).findViewById(R.id.img_call).performClick();
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Row 1 is the first customer after the header, and the dialed number comes from that
        // customer's phone.
        assertEquals("tel:13900000000", call.getDataString());
    }

    @Test
    public void addCreatesWithoutImportOption() {
        host.findViewById(R.id.fl_add).performClick();
        // The root view of the dialog content lets both options be looked up from one view.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.tvCreat).getRootView();
        assertEquals(View.GONE, dialog.findViewById(R.id.tvImport).getVisibility());
        dialog.findViewById(R.id.tvCreat).performClick();
        assertEquals(CustomerCreatActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingBeforeAnswerIsQuiet() {
        // Requests are held after the tab click, the fragment is removed, then answer(1) delivers
        // the response. The test passes if that late delivery throws nothing.
        CustomerTestSupport.holdRequests();
        ((LinearLayout) host.findViewById(R.id.ll_title_contain)).getChildAt(1).performClick();
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        CustomerTestSupport.answer(1);
    }

    @Test
    public void customerWithEmptyNameIsListed() {
        CustomerEntity nameless = new CustomerEntity();
        // An empty name with a phone set checks that the row still renders and shows the number.
        nameless.cuName = "";
        nameless.cuTelZ = "13900000099";
        ((CustomerListAdapter) list.getAdapter()).addData(Collections.singletonList(nameless));
        // addData appends the customer at the end, so the last adapter position is the nameless
        // customer.
        assertEquals("13900000099", text(row(list.getAdapter().getItemCount() - 1), R.id.tv_phone));
    }
}
