/*
 * Tests the order list's status pages, its keyword search overlay and OrderListAdapter's row
 * buttons under Robolectric. Orders are placed on the backend with Orders.create for a fresh
 * account, then the list is opened with an orderStatus extra. Pages come from
 * OrderListPagerAdapter.getItem and are read through rows(), the shared wait that returns a page's
 * list once it shows an exact row count. The last test needs no backend: it rebinds one view
 * holder to orders of other statuses and checks that clicks no longer reach the listener.
 */
package com.garlelor.ui.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.net.response.RecordBean;
import com.garlelor.ui.activity.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.garlelor.ui.activity.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 我的订单按状态分页、按关键字搜索；列表上取消订单 */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * The orderStatus extra picks the starting page; 0 lands on pager item 1, as the first test
     * asserts.
     */
    private static OrderListActivity open(int orderStatus) {
        return Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("orderStatus", orderStatus)).setup().get();
    }

    /** 等第 index 页（或搜索页）的列表有 rows 行 */
    private static RecyclerView rows(Fragment page, int rows) {
        // A page's view is null until its fragment is created, so that is checked first; the count
        // must match exactly, which lets a wait for 0 detect a list that has emptied.
        StandIn.idleUntil(() -> page.getView() != null
                && ((RecyclerView) page.getView().findViewById(R.id.rvSearchList)).getChildCount() == rows);
        return page.getView().findViewById(R.id.rvSearchList);
    }

    @Test
    public void unpaidTabShowsCountdownAndSearchFiltersByKeyword() {
        TestSupport.login("13900000911");
        Orders.create("G1002", 1, 49.9);
        String course = Orders.create("G1003", 1, 19.9);
        OrderListActivity activity = open(0);
        ViewPager pager = activity.findViewById(R.id.order_fragment);
        assertEquals(1, pager.getCurrentItem());
        // 没输关键字时搜索层不遮住标签和列表：它自己不画背景，里面的搜索页是隐藏的
        ViewGroup pane = activity.findViewById(R.id.search_fragment);
        assertNull(pane.getBackground());
        assertEquals(View.GONE, pane.getChildAt(0).getVisibility());

        OrderListPagerAdapter adapter = (OrderListPagerAdapter) pager.getAdapter();
        // Two orders were placed, so two rows; the first row is the course order placed last, as
        // its order number shows.
        View row = rows(adapter.getItem(1), 2).getChildAt(0);
        assertEquals("订单:" + course, text(row, R.id.order_list_order_no_text));
        // The countdown must read 0 days, 0 hours and some minutes, that is, under an hour left to
        // pay.
        assertTrue(text(row, R.id.order_list_time_countdown).matches("0天0时\\d+分"));
        assertEquals("去支付", text(row, R.id.order_list_btn_right_text));
        // Page 2 is adjacent to the current page 1, so its view exists already and is read without
        // waiting for creation.
        TextView completedEmpty = adapter.getItem(2).getView().findViewById(R.id.tvEmpty);
        StandIn.idleUntil(() -> completedEmpty.getVisibility() == View.VISIBLE);
        assertEquals("您暂无订单哦", completedEmpty.getText().toString());

        EditText search = activity.findViewById(R.id.order_search_edit);
        // Typing alone runs the search; the search page is the fragment inside the search_fragment
        // container.
        search.setText("课程");
        Fragment searchPage = activity.getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        assertEquals("精品课程：客户经营", text(rows(searchPage, 1).getChildAt(0), R.id.order_list_product_title_text));
        assertEquals(View.VISIBLE, searchPage.getView().getVisibility());
        // Once shown with results, the search page draws a background, covering the tabs and lists
        // behind it.
        assertNotNull(searchPage.getView().getBackground());
        // A keyword matching no order leaves the search page showing its empty tip.
        search.setText("没有这个商品");
        TextView searchEmpty = searchPage.getView().findViewById(R.id.tvEmpty);
        StandIn.idleUntil(() -> searchEmpty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void cancelInListOnConfirm() {
        TestSupport.login("13900000912");
        String code = Orders.create("G1003", 1, 19.9);
        OrderListActivity activity = open(0);
        Fragment unpay = ((OrderListPagerAdapter) ((ViewPager) activity.findViewById(R.id.order_fragment)).getAdapter()).getItem(1);
        // On an unpaid row the left button is the cancel action.
        rows(unpay, 1).getChildAt(0).findViewById(R.id.order_list_btn_left_text).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The list's confirm dialog reads 确认, unlike the 确定 button on the detail page.
        assertTrue(Orders.click(dialog.getWindow().getDecorView(), "确认"));
        // The unpaid page refreshes after the cancel and must end with no rows.
        rows(unpay, 0);
        assertEquals(2, StandIn.start().state().orderStatus(code));
    }

    /** 复用的行从未支付订单换成已完成、退款中的订单：按钮不再替上一个订单取消、付款 */
    @Test
    public void reboundRowDropsPreviousOrderActions() {
        // A plain AppCompatActivity hosts the adapter, so this test never touches the backend.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecordBean order = new RecordBean();
        order.orderStatus = 0;
        List<RecordBean> data = new ArrayList<>();
        data.add(order);
        OrderListAdapter adapter = new OrderListAdapter(host, data);
        List<RecordBean> acted = new ArrayList<>();
        adapter.SetActionListener(new OrderListAdapter.ActionListener() {
            public void onDel(RecordBean bean) { acted.add(bean); }
            public void onPay(RecordBean bean) { acted.add(bean); }
            public void onCancle(RecordBean bean) { acted.add(bean); }
            public void onReBuy(RecordBean bean) { acted.add(bean); }
        });
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        // One holder is created and reused for every bind, the way a RecyclerView recycles a row.
        BaseViewHolder row = adapter.createViewHolder(rv, adapter.getItemViewType(0));
        // The first bind is for an unpaid order (status 0), whose buttons offer cancel and pay.
        adapter.bindViewHolder(row, 0);
        // Statuses 1 and 3 are the completed and refunding cases named above; both buttons are
        // clicked after each rebind.
        for (int status : new int[]{1, 3}) {
            // A new RecordBean each time means nothing can carry over through the bean itself,
            // only through the reused views.
            data.set(0, new RecordBean());
            data.get(0).orderStatus = status;
            adapter.bindViewHolder(row, 0);
            row.itemView.findViewById(R.id.order_list_btn_left_text).performClick();
            row.itemView.findViewById(R.id.order_list_btn_right_text).performClick();
        }
        // An empty list means no click reached any listener method, so the unpaid order's actions
        // were dropped on rebind.
        assertTrue(acted.isEmpty());
    }
}
