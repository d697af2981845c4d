/*
 * Checks the transaction record list and its detail page for two accounts. Account 13800000001 has
 * at least one record; the first row's title, amount and unit price, and the detail page it opens,
 * are compared field by field. Account 13900000077 has none, so the empty tip shows. The detail
 * page is built from the intent the row click started, so it receives exactly the extras the list
 * passes.
 */
package com.garlelor.ui.activity.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 交易记录列表与交易详情 */
@RunWith(RobolectricTestRunner.class)
public class TransactionListActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void listsPurchaseAndOpensDetail() {
        TestSupport.login("13800000001");
        TransactionListActivity activity = Robolectric.buildActivity(TransactionListActivity.class).setup().get();
        assertEquals("交易记录", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rvSearchList);
        // Records load asynchronously; waits for at least one row before reading the first.
        StandIn.idleUntil(() -> list.getChildCount() > 0);

        View row = list.getChildAt(0);
        assertEquals("购买成功", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // A purchase is shown as spent coins, hence the minus sign; unit price 990 times quantity
        // 1 gives the 990.
        assertEquals("-990资源币", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("单价：990资源币 数量：1", ((TextView) row.findViewById(R.id.tv_goods_price)).getText().toString());

        row.performClick();
        // Takes the intent the row click started so the detail page is built from it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        TransactionDetailActivity detail = Robolectric.buildActivity(TransactionDetailActivity.class, next).setup().get();
        assertEquals("交易详情", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("购买成功", ((TextView) detail.findViewById(R.id.tv_tradingDirection)).getText().toString());
        assertEquals("企业会员服务（年卡）", ((TextView) detail.findViewById(R.id.txt_goodsName)).getText().toString());
        assertEquals("990资源币", ((TextView) detail.findViewById(R.id.tv_payCount)).getText().toString());
        // This record has no bill code, so that row of the detail page is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_billCode).getVisibility());
    }

    @Test
    public void emptyRecordsShowTip() {
        TestSupport.login("13900000077");
        TransactionListActivity activity = Robolectric.buildActivity(TransactionListActivity.class).setup().get();
        TextView empty = activity.findViewById(R.id.tvEmpty);
        // The tip appears only after the empty result has loaded, so the test waits for it to
        // become visible.
        StandIn.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("您暂无交易记录哦", empty.getText().toString());
    }
}
