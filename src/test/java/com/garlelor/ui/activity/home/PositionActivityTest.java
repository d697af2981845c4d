/*
 * A Robolectric test for city selection. It opens the screen with the current city in the data
 * extra and checks the five-city list. A search for an unknown city must hide the list and show
 * the empty text. A search for "深" must narrow the list to one city. Picking that city must return
 * it as the data extra with RESULT_OK.
 */
package com.garlelor.ui.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PositionActivityTest {

    @Test
    public void searchListsTypedCityAndReturnsIt() {
        TestSupport.login("13800000001");
        // The data extra is the current city, shown in the header.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PositionActivity.class).putExtra("data", "北京市");
        PositionActivity activity = Robolectric.buildActivity(PositionActivity.class, intent).setup().get();
        assertEquals("当前定位城市：北京市", ((TextView) activity.findViewById(R.id.tvCurCity)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rvAddress);
        // TestSupport.row finds the row holding 成都市, so the list has been bound before its count
        // is checked.
        TestSupport.row(list, "成都市");
        assertEquals(5, list.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.etSearchCity)).setText("火星");
        activity.findViewById(R.id.tvSearchBtn).performClick();
        TextView empty = activity.findViewById(R.id.tvAddressEmpty);
        StandIn.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        // With no match, the list is GONE while the empty text is visible.
        assertEquals(View.GONE, list.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));   // 隔一会儿再点（防连点）
        ((EditText) activity.findViewById(R.id.etSearchCity)).setText("深");
        activity.findViewById(R.id.tvSearchBtn).performClick();
        // "深" is expected to match one city; the count reaching 1 shows the new result is bound.
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());

        // Picking a row sets the activity result: RESULT_OK with the city name in data.
        TestSupport.row(list, "深圳市").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("深圳市", shadowOf(activity).getResultIntent().getStringExtra("data"));
    }
}
