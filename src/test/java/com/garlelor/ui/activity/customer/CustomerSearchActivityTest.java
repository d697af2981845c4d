/*
 * Robolectric tests for customer search. Before each test, account 13800000098 logs in and two
 * customers are imported through the backend. Each test then types a query into the search box and
 * checks the result list, the empty text or the clear icon.
 */
package com.garlelor.ui.activity.customer;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.TestSupport;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerSearchActivityTest {

    /**
     * The login token, kept so that tests can call the backend directly through
     * CustomerTestSupport.post.
     */
    private String token;

    @Before
    public void login() {
        token = TestSupport.login("13800000098");
        // Imports 李雷 and 韩梅梅, with phones 13900000000 and 13900000001. The query "李" therefore
        // matches exactly one customer.
        CustomerTestSupport.addCustomers(token, "李雷", "韩梅梅");
    }

    /**
     * Only sets the text; no button is pressed, so the tests rely on typing alone to start the
     * search.
     */
    private CustomerSearchActivity search(String words) {
        CustomerSearchActivity activity = Robolectric.buildActivity(CustomerSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText(words);
        return activity;
    }

    @Test
    public void findsCustomerByNameAndOpensDetail() {
        CustomerSearchActivity activity = search("李");
        RecyclerView list = activity.findViewById(R.id.rvSearchList);
        StandIn.idleUntil(() -> list.getAdapter() != null);
        // measure(0, 0) passes UNSPECIFIED specs. The layout at 1080×1920 then creates the holder
        // for position 0, which is read next.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("李雷", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // tv_word is expected to show "李", the first character of the matched name 李雷.
        assertEquals("李", ((TextView) row.findViewById(R.id.tv_word)).getText().toString());

        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerDetailActivity.class.getName(), next.getComponent().getClassName());
        // Runs the same fuzzy search on the backend with the full name and takes the id of the
        // first hit. The id sent to the detail screen must equal it.
        String found = CustomerTestSupport.post(token, "/iomsApi/clientele/app/basic/mySearch", "{\"blurry\":\"李雷\"}");
        assertEquals(JsonParser.parseString(found).getAsJsonObject().getAsJsonObject("result").getAsJsonArray("content")
                .get(0).getAsJsonObject().get("id").getAsString(), next.getStringExtra("userID"));
    }

    @Test
    public void noMatchShowsEmptyText() {
        CustomerSearchActivity activity = search("查无此人");
        TextView empty = activity.findViewById(R.id.tvEmpty);
        StandIn.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("没有找到对应的客户", empty.getText().toString());
    }

    @Test
    public void clearIconEmptiesSearch() {
        // Requests are held, so the clear icon is tested while the search is still unanswered.
        CustomerTestSupport.holdRequests();
        CustomerSearchActivity activity = search("查无此人");
        activity.findViewById(R.id.img_close).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.et_search)).getText().toString());
        // Releases the two held requests and waits for their callbacks, so they do not run into
        // the next test.
        CustomerTestSupport.answer(2);
    }
}
