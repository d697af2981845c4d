/*
 * Exercises the order-detail page on orders placed with Orders.create or reached from the order
 * list. The first test cancels an unpaid order through its confirm dialog and checks the backend
 * status. It then checks that the right button and the rebuy button each start an activity
 * carrying a different order id. The second opens the first row of the list's page 4 through the
 * intent the list started, and deletes that order. Page values arrive asynchronously, so each
 * check first waits on a text or toast with StandIn.idleUntil.
 */
package com.garlelor.ui.activity.order;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.TestSupport;
import com.garlelor.ui.activity.settlement.SettlementActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 订单详情；取消、再次购买、删除 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * Runs the full activity lifecycle with the given intent; callers pass either an orderCode
     * extra or the intent a list row started.
     */
    private static OrderDetailActivity open(Intent intent) {
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    /**
     * Looks the view up once and polls its text until it equals the expected string exactly.
     */
    private static void waitText(OrderDetailActivity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        StandIn.idleUntil(() -> text.equals(view.getText().toString()));
    }

    @Test
    public void cancelOnConfirmThenRebuyOpensSettlement() {
        TestSupport.login("13900000921");
        String code = Orders.create("G1003", 1, 19.9);
        OrderDetailActivity activity = open(new Intent().putExtra("orderCode", code));
        assertEquals("订单详情", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        // The left button reading 取消订单 marks the unpaid order as loaded; only then are the pay tip
        // and price filled.
        waitText(activity, R.id.txt_leftBtn, "取消订单");
        assertEquals("需付款", ((TextView) activity.findViewById(R.id.tv_pay_tip)).getText().toString());
        // ¥19.9 comes from the 19.9 amount passed to Orders.create above.
        assertEquals("¥19.9", ((TextView) activity.findViewById(R.id.tv_pay)).getText().toString());

        activity.findViewById(R.id.txt_leftBtn).performClick();
        // The dialog's buttons are found by their text through Orders.click on the decor view;
        // true means a shown view reading 确定 was clicked.
        assertTrue(Orders.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        StandIn.idleUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        waitText(activity, R.id.tv_orderState, "已取消");
        // After the cancel the backend records status 2 for this order; freshly created orders
        // read 0 in the payment tests.
        assertEquals(2, StandIn.start().state().orderStatus(code));

        activity.findViewById(R.id.txt_rightBtn).performClick();//刷新成已取消后的“再次购买”也是下新单
        // The new order is created asynchronously before the next activity starts; peek leaves the
        // intent queued so getNextStartedActivity can take it, which also clears the way for the
        // rebuy check.
        StandIn.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertNotEquals(code, shadowOf(activity).getNextStartedActivity().getStringExtra("orderId"));

        activity.findViewById(R.id.txt_rebuy).performClick();
        StandIn.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettlementActivity.class.getName(), next.getComponent().getClassName());
        // The settlement intent names the product of goods G1003, as the order page showed it.
        assertEquals("精品课程：客户经营", next.getStringExtra("productName"));
        assertNotEquals(code, next.getStringExtra("orderId"));
    }

    @Test
    public void deleteClosedOrder() {
        TestSupport.login("13800000001");
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("orderStatus", 4)).setup().get();
        ViewPager pager = list.findViewById(R.id.order_fragment);
        // getItem(4) is the adapter's page the test uses for closed orders; it waits for that
        // fragment's view and for at least one row.
        androidx.fragment.app.Fragment closed = ((OrderListPagerAdapter) pager.getAdapter()).getItem(4);
        StandIn.idleUntil(() -> closed.getView() != null
                && ((RecyclerView) closed.getView().findViewById(R.id.rvSearchList)).getChildCount() > 0);
        ((RecyclerView) closed.getView().findViewById(R.id.rvSearchList)).getChildAt(0).performClick();

        // The row click started the detail activity; its intent is replayed so the detail page
        // sees exactly what the list passed.
        OrderDetailActivity activity = open(shadowOf(list).getNextStartedActivity());
        waitText(activity, R.id.txt_rightBtn, "删除订单");
        // For this closed order the refund view is visible alongside the delete button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_refund).getVisibility());
        activity.findViewById(R.id.txt_rightBtn).performClick();
        StandIn.idleUntil(() -> "订单删除成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
