/*
 * A Robolectric test for the hot certificate list. It waits for two rows and checks the first
 * row's texts. It then clicks the second row and checks that the opened certificate detail screen
 * loads a picture.
 */
package com.garlelor.ui.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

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

import static com.garlelor.ui.activity.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HotCertificateActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void login() {
        TestSupport.login("13800000001");
    }

    /** 热门证书列表，点击打开证书详情图 */
    @Test
    public void listsCertificatesAndOpensDetail() {
        HotCertificateActivity activity = Robolectric.buildActivity(HotCertificateActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rvHotCertificateList);
        // Waits for at least two rows, since the second row is clicked below.
        View first = HomeTestSupport.item(rv, 2, 0);
        assertEquals("一级建造师", text(first, R.id.ivCertificateTitle));
        assertEquals("报名时间：每年9月", text(first, R.id.tvCertificateTime));

        rv.getLayoutManager().findViewByPosition(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CertificateDetailActivity.class.getName(), next.getComponent().getClassName());
        // The captured intent is passed on, so the detail screen loads the certificate of the
        // clicked row.
        CertificateDetailActivity detail = Robolectric.buildActivity(CertificateDetailActivity.class, next).setup().get();
        ImageView picture = detail.findViewById(R.id.ivDetailPicture);
        // The picture loads asynchronously; the test ends once a drawable is set, and fails only
        // if that never happens.
        StandIn.idleUntil(() -> picture.getDrawable() != null);
    }
}
