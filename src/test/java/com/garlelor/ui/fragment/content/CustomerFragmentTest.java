/*
 * Tests the customer fragment placed inside a plain AppCompatActivity. Three customers are added
 * for a freshly logged-in account before each test. One test checks the category title count and
 * the list grouped under pinyin initial headers. The other checks that the add dialog offers an
 * import that opens the contacts list.
 */
package com.garlelor.ui.fragment.content;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.TestSupport;
import com.garlelor.ui.activity.customer.ContactsListActivity;
import com.garlelor.ui.activity.customer.CustomerTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerFragmentTest {

    private AppCompatActivity host;

    @Before
    public void setUp() {
        // The value returned by login is passed to addCustomers, so the three customers belong to
        // the account the fragment loads.
        CustomerTestSupport.addCustomers(TestSupport.login("13800000096"), "李雷", "韩梅梅", "王五");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment and creates its views at once, so the findViewById calls
        // in the tests see them right away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CustomerFragment()).commitNow();
    }

    @Test
    public void listsCustomersIndexedByPinyin() {
        LinearLayout titles = host.findViewById(R.id.ll_title_contain);
        // The category titles are built after the customers load; three children shows the data
        // has arrived, and the first title holds the count 3.
        StandIn.idleUntil(() -> titles.getChildCount() == 3);
        assertEquals("潜在客户（3）", ((TextView) titles.getChildAt(0)).getText().toString());

        // The indexable layout's first child is taken as its RecyclerView.
        RecyclerView list = (RecyclerView) ((ViewGroup) host.findViewById(R.id.indexableLayout)).getChildAt(0);
        list.measure(0, 0);
        // Measuring and laying out binds the view holders; without it
        // findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 1080, 1920);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Header rows carry tv_index and customer rows carry tv_contact_name, so each position
            // contributes either a letter or a name.
            TextView text = row.findViewById(R.id.tv_index) != null ? row.findViewById(R.id.tv_index) : row.findViewById(R.id.tv_contact_name);
            rows.append(text.getText()).append(' ');
        }
        // The names sort by pinyin initial: 韩 gives H, 李 gives L, 王 gives W, and each header comes
        // right before its single customer.
        assertEquals("H 韩梅梅 L 李雷 W 王五 ", rows.toString());
    }

    @Test
    public void addOffersImportFromContacts() {
        // The add button opens a dialog, and its import option starts ContactsListActivity.
        host.findViewById(R.id.fl_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvImport).performClick();
        assertEquals(ContactsListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
