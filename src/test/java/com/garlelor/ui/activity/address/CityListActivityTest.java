/*
 * Tests CityListActivity, logging in before each test. The search and index-list cases wait for
 * rows through TestSupport.row, click one, and expect its city name in SpUtils under last_city.
 * The locate case grants location permissions, taps the locate button and steps the main clock
 * until a city is stored. It then expects 杭州市 both in SpUtils and in the header row.
 */
package com.garlelor.ui.activity.address;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.TestSupport;
import com.zxh.net.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {

    @Before
    public void login() {
        TestSupport.login("13800000001");
    }

    @Test
    public void searchAndPickCity() {
        CityListActivity activity = Robolectric.buildActivity(CityListActivity.class).setup().get();
        // The returned row is ignored; this call only waits for the index list to fill before
        // searching.
        TestSupport.row(activity.findViewById(R.id.indexableLayout), "深圳市");

        ((EditText) activity.findViewById(R.id.et_search)).setText("杭");
        RecyclerView results = activity.findViewById(R.id.recy);
        View hangzhou = TestSupport.row(results, "杭州市");
        // Only one city matches "杭", so the results list holds exactly one item.
        assertEquals(1, results.getAdapter().getItemCount());

        hangzhou.performClick();
        assertEquals("杭州市", SpUtils.getString("last_city"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickFromIndexList() {
        CityListActivity activity = Robolectric.buildActivity(CityListActivity.class).setup().get();
        TestSupport.row(activity.findViewById(R.id.indexableLayout), "上海市").performClick();
        assertEquals("上海市", SpUtils.getString("last_city"));
    }

    @Test
    public void locateFallsBackToServerCity() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        CityListActivity activity = Robolectric.buildActivity(CityListActivity.class).setup().get();
        // No city may be stored before locating, or the wait below would end at once.
        assertNull(SpUtils.getString("last_city", null));
        // 定位拿不到结果时，按服务端给出的城市
        activity.findViewById(R.id.tvRequstLocal).performClick();
        // Each poll advances the main looper by one second and repeats until a city is stored.
        StandIn.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));//定位 SDK 按主线程的时钟超时
            return SpUtils.getString("last_city", null) != null;
        });
        assertEquals("杭州市", SpUtils.getString("last_city"));
        // 头部“当前城市”随之更新
        RecyclerView rows = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.indexableLayout)).getChildAt(0);
        StandIn.idleUntil(() -> rows.findViewHolderForAdapterPosition(1) != null
                && "杭州市".equals(TestSupport.text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.tv_city)));
    }
}
