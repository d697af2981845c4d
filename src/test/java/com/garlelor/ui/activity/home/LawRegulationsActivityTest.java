/*
 * Robolectric tests for the law list and the project playback list, which both open
 * PlayBackDetailsActivity. The law test searches by keyword with the Enter key and opens the
 * single hit. Its detail page has the law header and no follow button. The playback test opens the
 * first playback and checks the type and id passed on.
 */
package com.garlelor.ui.activity.home;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.TestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.garlelor.ui.activity.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LawRegulationsActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void login() {
        TestSupport.login("13800000001");
    }

    /** 法律法规按关键字搜索，打开详情（无关注按钮） */
    @Test
    public void searchesLawsAndOpensDetail() {
        LawRegulationsActivity activity = Robolectric.buildActivity(LawRegulationsActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rcLawList);
        // The unfiltered list must show at least two laws, with the first one checked by title.
        assertEquals("招标投标法实施条例要点解读", text(HomeTestSupport.item(rv, 2, 0), R.id.tvLawTitle));

        EditText search = activity.findViewById(R.id.etLawSearchEnter);
        search.setText("采购");
        // The search runs on an Enter key-down event; no search button is pressed.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Narrowing the list to one item is the sign that the "采购" search reply has been bound.
        StandIn.idleUntil(() -> rv.getAdapter().getItemCount() == 1);
        View first = HomeTestSupport.item(rv, 1, 0);
        assertEquals("政府采购常见问题汇编", text(first, R.id.tvLawTitle));

        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Type 2 makes the shared detail screen show a law.
        assertEquals(2, next.getIntExtra("type", -1));
        PlayBackDetailsActivity detail = Robolectric.buildActivity(PlayBackDetailsActivity.class, next).setup().get();
        TextView title = detail.findViewById(R.id.tvCaseDetailsTitle);
        StandIn.idleUntil(() -> title.length() > 0);
        assertEquals("政府采购常见问题汇编", title.getText().toString());
        assertEquals("法律法规", text(detail.getWindow().getDecorView(), R.id.tvTitleContent));
        // Law pages hide the follow checkbox entirely (GONE).
        assertEquals(View.GONE, detail.findViewById(R.id.ckCaseDetailsFocusOn).getVisibility());
    }

    /** 项目回放列表，打开回放详情 */
    @Test
    public void listsPlaybacksAndOpensDetail() {
        // The playback screen is opened with isPlayBack true and is expected to show the "项目回放"
        // title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectPlaybackActivity.class).putExtra("isPlayBack", true);
        ProjectPlaybackActivity activity = Robolectric.buildActivity(ProjectPlaybackActivity.class, intent).setup().get();
        assertEquals("项目回放", text(activity.getWindow().getDecorView(), R.id.tvTitle));
        RecyclerView rv = activity.findViewById(R.id.rcProjectPlaybackList);
        View first = HomeTestSupport.item(rv, 1, 0);
        assertEquals("项目路演回放：城西科创园", text(first, R.id.tvIndustryTitle));

        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("type", -1));
        // Playbacks pass type 1 and the item's own id, 221 for the first row.
        assertEquals(221, next.getIntExtra("id", 0));
    }
}
