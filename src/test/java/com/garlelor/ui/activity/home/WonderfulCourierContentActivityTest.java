/*
 * Exercises an article page end to end: unfavouriting it, liking the first comment, rejecting an
 * empty comment, and posting a real one. It then reopens the article to show the server kept those
 * changes. open() starts the page for article 601 and waits for the comment list and for both the
 * title and count text before returning. The test assumes the seeded state: the article is
 * favourited, there are two comments, and the first has zero likes.
 */
package com.garlelor.ui.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.TestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.garlelor.ui.activity.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WonderfulCourierContentActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void login() {
        TestSupport.login("13800000001");
    }

    private WonderfulCourierContentActivity open() {
        // Article id 601 is passed as a string in the "data" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WonderfulCourierContentActivity.class).putExtra("data", "601");
        WonderfulCourierContentActivity activity = Robolectric.buildActivity(WonderfulCourierContentActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tvCaseDetailsTitle);
        TextView count = activity.findViewById(R.id.tvCommentCount);
        // Waits for both seeded comments to be laid out; the returned row itself is not used.
        HomeTestSupport.item(activity.findViewById(R.id.rvCommentList), 2, 0);
        // Title and comment count are both polled, since either may still be empty when the list
        // is ready.
        StandIn.idleUntil(() -> title.length() > 0 && count.length() > 0);
        return activity;
    }

    /** 精彩速递文章：取消收藏、点赞评论、发表评论 */
    @Test
    public void collectsLikesAndComments() {
        WonderfulCourierContentActivity activity = open();
        assertEquals("一周项目速递：长三角新增立项32个", text(activity.getWindow().getDecorView(), R.id.tvCaseDetailsTitle));
        assertEquals("评论 2", text(activity.getWindow().getDecorView(), R.id.tvCommentCount));
        CheckBox collect = activity.findViewById(R.id.cbCaseCollect);
        assertTrue(collect.isChecked());//种子账号已收藏
        collect.performClick();
        // The latest dialog closing is taken as the sign that the unfavourite request has been
        // answered.
        StandIn.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        RecyclerView rv = activity.findViewById(R.id.rvCommentList);
        CheckBox praise = rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvWonderfulPraise);
        assertEquals("0", praise.getText().toString());
        praise.performClick();
        // Row 0 is looked up again inside the wait because the list may rebind or replace that row
        // once the like is counted.
        StandIn.idleUntil(() -> "1".equals(((CheckBox) rv.getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.tvWonderfulPraise)).getText().toString()));

        activity.findViewById(R.id.tvEnterComment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        input.findViewById(R.id.tvInputSend).performClick();
        // An empty send only shows a toast and leaves the input dialog open for a retry.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // Advances the main looper one second before the second send, as the login tests also do
        // before a repeated click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) input.findViewById(R.id.etInputContent)).setText("很有参考价值");
        input.findViewById(R.id.tvInputSend).performClick();
        StandIn.idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful post closes the input dialog.
        assertFalse(input.isShowing());

        // A fresh page reloads from the server, so the count of 3, the new comment and the cleared
        // favourite prove the changes were stored, not just shown.
        WonderfulCourierContentActivity again = open();
        assertEquals("评论 3", text(again.getWindow().getDecorView(), R.id.tvCommentCount));
        RecyclerView comments = again.findViewById(R.id.rvCommentList);
        // The new comment is expected at position 0, so the list must place the newest comment
        // first.
        assertEquals("很有参考价值", text(comments.getLayoutManager().findViewByPosition(0), R.id.tvCommentsContent));
        assertFalse(((CheckBox) again.findViewById(R.id.cbCaseCollect)).isChecked());
    }
}
