/*
 * Checks the search results screen, whose ViewPager holds five list fragments that each query by
 * keyword. Each test starts the screen with a "data" extra, then uses four helpers: page() waits
 * for a fragment to exist, first() waits for its list to fill, empty() waits for its empty hint,
 * and enter() types a new keyword and presses Enter. Fragments appear only as the pager moves, so
 * the helpers wait for them instead of reading them at once. Every helper reads the activity
 * field, so a test must set it first.
 */
package com.garlelor.ui.activity.home;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.TestSupport;
import com.garlelor.ui.activity.WebActivity;
import com.garlelor.ui.fragment.search.ListEnterpriseFragment;
import com.garlelor.ui.fragment.search.ListExpertsFragment;
import com.garlelor.ui.fragment.search.ListIndustryFragment;
import com.garlelor.ui.fragment.search.ListPolicyFragment;
import com.garlelor.ui.fragment.search.ListProjectFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.garlelor.ui.activity.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchDetailsDemoActivityTest {
    /**
     * Each test sets this before calling any helper, because the helpers read this activity's
     * fragment manager and views.
     */
    private SearchDetailsDemoActivity activity;

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void login() {
        TestSupport.login("13800000001");
    }

    /** 某个标签页（Fragment）的列表，等到摆出 count 个条目后取第一个 */
    private View first(Class<? extends Fragment> page, int count) {
        // Position 0 is returned once count rows exist; count must match the rows the server
        // returns for the current keyword, for example 2 on the enterprise tab after searching 示例.
        return HomeTestSupport.item(page(page).getView().findViewById(R.id.rvSearchList), count, 0);
    }

    /** 等某个标签页（Fragment）建好后取它 */
    private Fragment page(Class<? extends Fragment> page) {
        // Matching uses isInstance, so a subclass of the requested page would also match; the
        // first match in the fragment manager's list is used.
        StandIn.idleUntil(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(page::isInstance));
        // get() does not fail here, because the wait above has already seen a matching fragment.
        return activity.getSupportFragmentManager().getFragments().stream().filter(page::isInstance).findFirst().get();
    }

    /** 等这个标签页的空列表提示出现（它的搜索已应答且没有结果） */
    private void empty(Class<? extends Fragment> page) {
        // The empty-hint view is looked up once and then polled for visibility.
        View tvEmpty = page(page).getView().findViewById(R.id.tvEmpty);
        StandIn.idleUntil(() -> tvEmpty.getVisibility() == View.VISIBLE);
    }

    private void enter(String text) {
        EditText box = activity.findViewById(R.id.etSearchInputBox);
        // The text is set before the key event so the Enter handler reads the new keyword.
        box.setText(text);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** 五个标签页（项目/政策/行业/专家/企业）按关键字搜索 */
    @Test
    public void searchesEveryTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDetailsDemoActivity.class).putExtra("data", "园区");
        activity = Robolectric.buildActivity(SearchDetailsDemoActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.vpSearchDetails);
        // The pager order is project 0, policy 1, industry 2, experts 3, enterprise 4, as the
        // setCurrentItem calls below rely on.
        assertEquals(5, pager.getAdapter().getCount());

        View project = first(ListProjectFragment.class, 1);
        assertEquals("滨江智慧园区数字化改造", text(project, R.id.tvProjectName));
        // Clicking a project row opens WebActivity with a page address in "data" that carries the
        // project's id, here 102.
        project.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.yunfan.example/project?id=102", web.getStringExtra("data"));

        pager.setCurrentItem(1);
        assertEquals("园区招商引资奖励办法解读", text(first(ListPolicyFragment.class, 1), R.id.tvSearchPolicyTitle));
        pager.setCurrentItem(2);
        assertEquals("2024年长三角园区招商趋势分析", text(first(ListIndustryFragment.class, 1), R.id.tvSearchPolicyTitle));

        // Moving to the last tab ensures the experts and enterprise fragments exist before their
        // empty results are awaited.
        pager.setCurrentItem(4);
        // 专家、企业页先按“园区”搜出空列表：等它们应答再换关键字，免得迟到的空结果盖住新结果
        empty(ListExpertsFragment.class);
        empty(ListEnterpriseFragment.class);
        // Retyping the keyword must refresh tabs that already exist, not only the current one.
        enter("示例");
        assertEquals("林顾问", text(first(ListExpertsFragment.class, 1), R.id.tvSearchExpertsName));
        // The enterprise tab waits for two rows for 示例, but only the first row's name is checked.
        assertEquals("云帆示例科技有限公司", text(first(ListEnterpriseFragment.class, 2), R.id.tvEnterpriseName));
    }

    /** 换关键字后才建起的标签页也按新关键字搜索 */
    @Test
    public void laterTabsSearchNewKeyword() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDetailsDemoActivity.class).putExtra("data", "园区");
        activity = Robolectric.buildActivity(SearchDetailsDemoActivity.class, intent).setup().get();
        // The keyword changes before the experts tab (index 3) has been shown; that tab must then
        // search 示例 rather than the 园区 from the intent.
        enter("示例");
        ((ViewPager) activity.findViewById(R.id.vpSearchDetails)).setCurrentItem(3);
        assertEquals("林顾问", text(first(ListExpertsFragment.class, 1), R.id.tvSearchExpertsName));
    }

    /** 回车时搜索内容为空：提示“请输入搜索内容” */
    @Test
    public void emptyKeywordIsRejected() {
        // The activity is built with no intent extra, because this test only checks what Enter
        // does with a blank box.
        activity = Robolectric.buildActivity(SearchDetailsDemoActivity.class).setup().get();
        // A single space must be rejected like an empty box, so the keyword is checked after
        // surrounding spaces are ignored.
        enter(" ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }
}
