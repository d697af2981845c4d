/*
 * Tests WebActivity and the WebFragment it hosts in flWeb. Each test logs in through Login.as,
 * launches with the page URL in the data extra, and then acts as the page would: it calls the
 * fragment's bridge methods with JSON strings, or calls the WebView's clients directly. Results
 * are read from the intents the activity starts, through its Robolectric shadow. The tests check
 * that the token is appended for needToken, that jump links get needToken only for the app's H5
 * host, that outside links leave the WebView on its page, and that a cancelled camera chooser
 * still answers the page.
 */
package com.garlelor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.customer.CustomerCreatActivity;
import com.garlelor.ui.fragment.WebFragment;
import com.tencent.smtt.sdk.WebView;
import com.zxh.net.net.H5ApiMethods;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H5 页面：地址带 token、标题栏；页面的桥接调用（由测试代页面发起）打开原生页面 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void addCustomerBridgeOpensCreateCustomer() {
        // Login.as returns the token that the loaded URL must carry.
        String token = Login.as("13800000001");
        Intent intent = new Intent().putExtra("data", "https://h5.yunfan.example/card?id=1")
                .putExtra("needToken", true).putExtra("backTitle", "名片");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_back).getVisibility());
        assertEquals("名片", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The URL already has "?id=1", so the token is appended with "&token=".
        assertEquals("https://h5.yunfan.example/card?id=1&token=" + token, ((WebView) activity.findViewById(R.id.wbMain)).getUrl());

        // The tests call the WebFragment's bridge methods directly, with the JSON a page would
        // send.
        WebFragment bridge = (WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flWeb);
        bridge.zzlAddCustomer("{\"tel\":\"13900001401\",\"name\":\"王五\",\"gender\":1,\"company\":\"云帆\",\"job\":null}");
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerCreatActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("13900001401", create.getStringExtra("cusTel"));
        assertEquals("王五", create.getStringExtra("cusName"));
        assertEquals(1, create.getIntExtra("gender", 0));
        // The JSON's null job must produce no job extra, while gender 1 arrives as an int extra.
        assertEquals(false, create.hasExtra("job"));
    }

    private static WebActivity open(String url) {
        Login.as("13800000001");
        return Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("data", url)).setup().get();
    }

    /** token 与 bridge 只给本应用的页面：外站地址不带 token，外站链接交给浏览器，不加载 http 混合内容，没装支付宝不崩 */
    @Test
    public void foreignSitesGetNoTokenNorBridge() {
        WebActivity activity = open("https://h5.yunfan.example/card?id=1");
        WebFragment bridge = (WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flWeb);
        // A foreign host whose query string holds a further domain-like text; the page it opens
        // must get needToken false.
        bridge.zzlJumpUrl("{\"url\":\"https://other.example/page?talent.example\"}");
        // Because the default here is true, the assertion passes only if needToken was explicitly
        // set to false.
        assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("needToken", true));
        bridge.zzlJumpUrl("{\"url\":\"" + H5ApiMethods.getBaseH5Host() + "/app/pages/index\"}");
        // Here the default is false, so only an explicit true passes.
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("needToken", false));

        WebView web = activity.findViewById(R.id.wbMain);
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // A true result means the WebView does not load the link itself. An activity is started
        // with the link as its data instead, and the WebView keeps its first URL.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/page"));
        assertEquals("https://other.example/page", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("https://h5.yunfan.example/card?id=1", web.getUrl());

        // With checkActivities(true), starting an intent that no installed activity handles
        // throws. shouldOverrideUrlLoading must therefore return true for the alipays: link
        // without throwing.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?appId=20000067"));
    }

    /** 页面调相机：相机写入一个文件；取消拍照时页面的选择文件得到空结果 */
    @Test
    public void cameraWritesAFileAndCancelAnswersThePage() throws Exception {
        WebActivity activity = open("https://h5.yunfan.example/card?id=1");
        WebView web = activity.findViewById(R.id.wbMain);
        Uri[] picked = new Uri[1];
        web.getWebChromeClient().openFileChooser(uri -> picked[0] = uri, "camera/*", null);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Writes one byte to the EXTRA_OUTPUT Uri, as a camera would, which shows that this Uri is
        // writable.
        try (OutputStream out = activity.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(1);
        }
        // A cancel with null data must answer the page with Uri.EMPTY rather than leave the
        // callback unanswered.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(Uri.EMPTY, picked[0]);
    }
}
