package com.garlelor.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.customer.CustomerCreatActivity;
import com.garlelor.ui.fragment.WebFragment;
import com.tencent.smtt.sdk.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J11 H5 页面：地址带 token、标题栏；页面的桥接调用（由测试代页面发起）打开原生页面 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void addCustomerBridgeOpensCreateCustomer() {
        String token = Login.as("13800000001");
        Intent intent = new Intent().putExtra("data", "https://h5.yunfan.example/card?id=1")
                .putExtra("needToken", true).putExtra("backTitle", "名片");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_back).getVisibility());
        assertEquals("名片", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://h5.yunfan.example/card?id=1&token=" + token, ((WebView) activity.findViewById(R.id.wbMain)).getUrl());

        WebFragment bridge = (WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flWeb);
        bridge.zzlAddCustomer("{\"tel\":\"13900001401\",\"name\":\"王五\",\"gender\":1,\"company\":\"云帆\",\"job\":null}");
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerCreatActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("13900001401", create.getStringExtra("cusTel"));
        assertEquals("王五", create.getStringExtra("cusName"));
        assertEquals(1, create.getIntExtra("gender", 0));
        assertEquals(false, create.hasExtra("job"));
    }
}
