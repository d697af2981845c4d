/*
 * Drives the fans and following pages through one follow-back, unfollow and remove-fan sequence
 * against the server StandIn starts. Each page is opened with Robolectric. The test then waits
 * with StandIn.idleUntil until the adapter reaches the expected row count, and MineTests.row lays
 * out the list and finds a row by its name text. Server state carries over between steps, so pages
 * opened later see the follow and the removal made earlier.
 */
package com.garlelor.ui.activity.mine;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garlelor.R;
import com.garlelor.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FansAndFocusTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** 粉丝页回关林顾问，关注页只有他显示互相关注，再取消关注他；然后把他从粉丝里移除，重新打开粉丝页他已不在 */
    @Test
    public void followBackUnfollowThenRemoveFan() {
        MineTests.login("13800000001");
        MineFansActivity fans = Robolectric.buildActivity(MineFansActivity.class).setup().get();
        RecyclerView rvFans = fans.findViewById(R.id.rvList);
        // The adapter may still be null right after setup, so it is checked before its count is
        // read.
        StandIn.idleUntil(() -> rvFans.getAdapter() != null && rvFans.getAdapter().getItemCount() == 1);
        View row = MineTests.row(rvFans, R.id.tvFansName, "林顾问");
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvFocusBack).getVisibility());

        row.findViewById(R.id.tvFocusBack).performClick();
        // The row is looked up again on each poll, because the list may rebind its views after the
        // follow reply and the earlier reference would go stale.
        StandIn.idleUntil(() -> MineTests.row(rvFans, R.id.tvFansName, "林顾问").findViewById(R.id.tvFocusEachOther).getVisibility() == View.VISIBLE);

        MyFocusActivity focus = Robolectric.buildActivity(MyFocusActivity.class).setup().get();
        RecyclerView rvFocus = focus.findViewById(R.id.rvList);
        StandIn.idleUntil(() -> rvFocus.getAdapter() != null && rvFocus.getAdapter().getItemCount() == 2);
        // The following list has two entries and only the followed-back fan is mutual; the other
        // entry must not show the mutual badge.
        assertNotEquals(View.VISIBLE, MineTests.row(rvFocus, R.id.tvFansName, "陈老师").findViewById(R.id.tvFocusEachOther).getVisibility());
        MineTests.row(rvFocus, R.id.tvFansName, "林顾问").findViewById(R.id.tvFocusEachOther).performClick();
        // getLatestDialog returns the most recently created dialog, here the unfollow confirmation
        // opened by the click just above.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("不再关注 林顾问", ((android.widget.TextView) dialog.findViewById(R.id.tvDialogTitle)).getText().toString());
        dialog.findViewById(R.id.tvConfirm).performClick();
        StandIn.idleUntil(() -> rvFocus.getAdapter().getItemCount() == 1);
        assertNull(MineTests.row(rvFocus, R.id.tvFansName, "林顾问"));

        MineFansActivity fansAgain = Robolectric.buildActivity(MineFansActivity.class).setup().get();
        RecyclerView rvAgain = fansAgain.findViewById(R.id.rvList);
        StandIn.idleUntil(() -> rvAgain.getAdapter() != null && rvAgain.getAdapter().getItemCount() == 1);
        MineTests.row(rvAgain, R.id.tvFansName, "林顾问").findViewById(R.id.ivFocusDelete).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("移除粉丝 林顾问", ((android.widget.TextView) dialog.findViewById(R.id.tvDialogTitle)).getText().toString());
        dialog.findViewById(R.id.tvConfirm).performClick();
        StandIn.idleUntil(() -> rvAgain.getAdapter().getItemCount() == 0);

        // A third, newly opened fans page reads the list again; an empty adapter here shows the
        // removal was kept by the server and not only by the previous page.
        RecyclerView rvReopened = Robolectric.buildActivity(MineFansActivity.class).setup().get().findViewById(R.id.rvList);
        StandIn.idleUntil(() -> rvReopened.getAdapter() != null);
        assertEquals(0, rvReopened.getAdapter().getItemCount());
    }
}
