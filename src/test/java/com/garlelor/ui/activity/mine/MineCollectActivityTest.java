/*
 * Checks the collection page. For a seeded account, each of the four category tabs lists exactly
 * one item. For an account with nothing collected, the first tab shows the empty message. The page
 * helper switches the ViewPager tab, drains the main looper and returns the list inside the
 * fragment that is currently visible.
 */
package com.garlelor.ui.activity.mine;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garlelor.R;
import com.garlelor.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineCollectActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** 当前页（收藏分类）的列表 */
    private static RecyclerView page(MineCollectActivity activity, int index) {
        ViewPager vp = activity.findViewById(R.id.vpMyCollectDetails);
        vp.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Other tab fragments can be attached at the same time, so getUserVisibleHint picks
            // the selected one, and a fragment without a view is skipped.
            if (f.getUserVisibleHint() && f.getView() != null) {
                return f.getView().findViewById(R.id.rvSearchList);
            }
        }
        return null;
    }

    /** 四个分类各列出种子账号收藏的那一条 */
    @Test
    public void tabsListWhatTheUserCollected() {
        MineTests.login("13800000001");
        MineCollectActivity activity = Robolectric.buildActivity(MineCollectActivity.class).setup().get();
        for (int i = 0; i < 4; i++) {
            RecyclerView rv = page(activity, i);
            // Each tab must settle at exactly one row before the next tab is selected.
            StandIn.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        }
        RecyclerView first = page(activity, 0);
        // The lookup runs inside idleUntil because MineTests.row returns null until that row is
        // bound and laid out.
        StandIn.idleUntil(() -> MineTests.row(first, R.id.tvProjectName, "城西科创园二期厂房建设项目") != null);
    }

    /** 没有收藏的账号：显示“暂无收藏” */
    @Test
    public void emptyCollectionSaysSo() {
        MineTests.login("13900000028");
        MineCollectActivity activity = Robolectric.buildActivity(MineCollectActivity.class).setup().get();
        // The empty label sits next to the list, so it is found through the list's parent view.
        TextView empty = ((View) page(activity, 0).getParent()).findViewById(R.id.tvEmpty);
        StandIn.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无收藏", empty.getText().toString());
    }
}
