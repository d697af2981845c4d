/*
 * A single test loads the post list from the backend started by StandIn.start and waits for the
 * first row to be bound. It checks that the row has content text. It then checks that tapping the
 * row opens the circle detail page in WebActivity with a token, and that tapping the portrait
 * opens the author's user page.
 */
package com.garlelor.ui.fragment.workcircle;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.WebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 展业动态列表，点开详情与作者主页 */
@RunWith(RobolectricTestRunner.class)
public class WorkCircleContentFragmentTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void listsPosts_opensDetailAndAuthor() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WorkCircleContentFragment fragment = new WorkCircleContentFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView rv = fragment.getView().findViewById(R.id.rvAcquisitionList);
        // Both conditions are needed: the adapter is set asynchronously and the first holder
        // exists only after a layout pass.
        StandIn.idleUntil(() -> rv.getAdapter() != null && rv.findViewHolderForAdapterPosition(0) != null);
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) first.findViewById(R.id.tvAcquisitionContent)).getText().length() > 0);

        first.performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), detail.getComponent().getClassName());
        // The detail URL is the circle page plus the post id, opened with needToken true.
        assertTrue(detail.getStringExtra("data").startsWith("https://h5.yunfan.example/circle?id="));
        assertTrue(detail.getBooleanExtra("needToken", false));

        // The portrait has its own click handler, separate from the row's, and it opens the
        // author's user page instead of the post.
        first.findViewById(R.id.ivAcquisitionPortrait).performClick();
        assertTrue(shadowOf(host).getNextStartedActivity().getStringExtra("data").startsWith("https://h5.yunfan.example/user?id="));
    }
}
