/*
 * Robolectric tests for the product-label share dialog and for turning an H5 share payload into
 * label share info. The first test fills a ShareLabelInfoBean with two labels and shows the
 * dialog. It then clicks the label views to check how the remaining label moves up, and which
 * request opens the label picker. The second test parses a JSON payload through WebShareLabelBean
 * and checks the bean it yields. StandIn is started once for the whole class before either test
 * runs.
 */
package com.garlelor.dialog;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.net.response.ShareLabelBean;
import com.garlelor.net.response.ShareLabelInfoBean;
import com.garlelor.net.response.WebShareLabelBean;
import com.google.gson.Gson;
import com.garlelor.ui.activity.WebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 带产品标签的分享：点已选标签移除，点“添加产品”去选标签页 */
@RunWith(RobolectricTestRunner.class)
public class ShareLabelMsgDialogTest {

    @BeforeClass
    public static void server() {
        // Runs once before any test in the class, so both tests share one StandIn.
        StandIn.start();
    }

    @Test
    public void removesLabel_thenAddsOne() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShareLabelInfoBean info = new ShareLabelInfoBean();
        List<ShareLabelBean> labels = new ArrayList<>();
        labels.add(new ShareLabelBean("P1", "工程咨询"));
        labels.add(new ShareLabelBean("P2", "招商服务"));
        info.setLabelList(labels);
        info.setWebViewUrl("https://h5.yunfan.example/app/pages/selectLabel/selectLabel");
        // The third argument is passed as null because the test only inspects the dialog's views
        // and the Intent it starts.
        new ShareLabelMsgDialog(activity, info, null).showDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView first = dialog.findViewById(R.id.tvAddFirstLabel);
        TextView second = dialog.findViewById(R.id.tvAddSecondLabel);
        assertEquals("工程咨询", first.getText().toString());

        // Removing the first label shifts "招商服务" from the second slot into the first, and the
        // freed second slot shows the "添加产品" prompt instead of a label.
        first.performClick();//移除第一个
        assertEquals("招商服务", first.getText().toString());
        assertEquals("添加产品", second.getText().toString());

        // Advances the main looper by one second so that work queued or timed after the first
        // click has run before the second click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        second.performClick();//添加第二个
        // The empty slot's click must start WebActivity for result with request code 10012. The
        // picker URL is passed as "data" and the code of the label still chosen, "P2", as "code".
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10012, add.requestCode);
        assertEquals(WebActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(info.getWebViewUrl(), add.intent.getStringExtra("data"));
        assertEquals("P2", add.intent.getStringExtra("code"));
    }

    /** H5 传来的带标签分享：上报标题取分享标题；没给分享地址也能生成分享信息 */
    @Test
    public void labelShareFromH5_keepsReportTitle_withoutAddress() {
        // The payload has both "Stitle" and "shareTitle". The report title must come from
        // shareTitle ("园区招商报告"), and with no URL key the bean's url stays null.
        ShareLabelInfoBean info = new Gson().fromJson("{\"Stitle\":\"园区招商\",\"shareTitle\":\"园区招商报告\","
                + "\"firstLabelName\":\"工程咨询\",\"firstLabelCode\":\"P1\"}", WebShareLabelBean.class).getShareInfoBean();
        assertEquals("园区招商报告", info.getReportTitle());
        assertNull(info.getUrl());
    }
}
