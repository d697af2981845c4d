/*
 * Robolectric tests for the article share dialog and the poster image dialog, driven by the share
 * info of comparison 501 that article() fetches from StandIn before each test. weChatRequest()
 * waits for the Intent the WeChat SDK starts and checks that it targets the WeChat package, so the
 * tests can read the request extras. The tests cover copying the link, sending a web page, a
 * poster image and a mini program to a WeChat friend, and sending one cached image twice.
 */
package com.garlelor.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.net.params.IdParams;
import com.garlelor.net.params.ShareImgParams;
import com.garlelor.net.response.ShareInfoBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 分享文章（案例对比 501 的分享信息），微信未安装时 SDK 仍收到发给微信的请求 */
@RunWith(RobolectricTestRunner.class)
public class ShareMsgDialogTest {

    /**
     * Rebuilt before every test by article(); it hosts every dialog the tests show.
     */
    private AppCompatActivity activity;
    /**
     * Set only inside the Kalle callback in article(), so it stays null until the response
     * arrives; article() waits on exactly that.
     */
    private ShareInfoBean shareInfo;

    @BeforeClass
    public static void server() {
        // Starts StandIn once for the class, before article() makes its first request.
        StandIn.start();
    }

    @Before
    public void article() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Posts IdParams "501" to getComparisonById. The callback runs later, off this call, so
        // article() must wait for it before any test uses shareInfo.
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/comparison/getComparisonById")
                .body(new IdParams("501").getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // The result is read as a generic JsonObject, so only its "shareInfo"
                        // member has to map onto ShareInfoBean.
                        BaseResponse<JsonObject> r = new Gson().fromJson(response.succeed(), new TypeToken<BaseResponse<JsonObject>>() {
                        }.getType());
                        shareInfo = new Gson().fromJson(r.getResult().get("shareInfo"), ShareInfoBean.class);
                    }
                });
        // Blocks until the callback has stored shareInfo; without this wait the tests would start
        // with a null share info.
        StandIn.idleUntil(() -> shareInfo != null);
    }

    /** 发给微信的请求（SDK 启动微信的 Intent） */
    static Intent weChatRequest() {
        // A one-element array lets the polling lambda store the Intent it finds, because a local
        // captured by a lambda must be effectively final.
        Intent[] sent = new Intent[1];
        // getNextStartedActivity removes the Intent it returns, so each call yields the next
        // request. The loop keeps polling because some sends are started only later, for example
        // after a thumbnail loads.
        StandIn.idleUntil(() -> (sent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Every request the tests read must target package com.tencent.mm; per the class comment,
        // this holds even though WeChat is not installed.
        assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
        return sent[0];
    }

    @Test
    public void shareArticle_copiesLinkAndSendsToWeChat() {
        new ShareMsgDialog(activity, shareInfo, null).showDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Link sharing copies shareInfo's url to the clipboard, shows the success toast and
        // dismisses the dialog, as the next three assertions check.
        dialog.findViewById(R.id.tvLinkShare).performClick();
        assertEquals("复制链接成功，您可粘贴至其他平台", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shareInfo.getUrl(), cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog.isShowing());

        // Lets one second of main-looper time pass before a second dialog is opened for the WeChat
        // send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        new ShareMsgDialog(activity, shareInfo, null).showDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvWechatChum).performClick();
        Intent req = weChatRequest();
        assertEquals("两个园区招商方案对比", req.getStringExtra("_wxobject_title"));
        // Scene 0 is a friend chat; the default of -1 would expose a missing extra.
        assertEquals(0, req.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));//微信好友
        String url = req.getStringExtra("_wxwebpageobject_webpageUrl");
        // The shared link must keep the comparison id 501 and carry a sid parameter whose value is
        // not the report id.
        assertTrue(url, url.startsWith("https://h5.yunfan.example/share/comparison?id=501&sid="));
        assertFalse(url.contains(shareInfo.getReportId()));//分享标识换成了随机串
    }

    @Test
    public void posterOption_showsStandInPosters() {
        // Collects each ShareInfoBean the dialog hands to its callback, with asked::add used as
        // that callback.
        List<ShareInfoBean> asked = new ArrayList<>();
        new ShareMsgDialog(activity, shareInfo, asked::add).showDialog();
        // The poster option does not build posters itself; it passes the very same shareInfo
        // instance to the callback.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPictureShare).performClick();
        assertSame(shareInfo, asked.get(0));

        //页面收到回调后请求海报，交给海报弹框展示
        List<String> posters = new ArrayList<>();
        // Acts as the page would: posts the description, id "501", title and "1" to
        // generatePostsList and collects the returned poster URLs.
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/posters/generatePostsList")
                .body(new ShareImgParams(shareInfo.getDescription(), "501", shareInfo.getTitle(), "1").getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        BaseResponse<List<String>> r = new Gson().fromJson(response.succeed(), new TypeToken<BaseResponse<List<String>>>() {
                        }.getType());
                        posters.addAll(r.getResult());
                    }
                });
        // Waits until at least one poster URL has arrived before the poster dialog is built.
        StandIn.idleUntil(() -> !posters.isEmpty());
        ShareImgDialog imgDialog = new ShareImgDialog(activity);
        imgDialog.setData(posters);
        imgDialog.showDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewPager vpShareImg = dialog.findViewById(R.id.vpShareImg);
        // StandIn answers with three posters, and each becomes one ViewPager page; the first
        // poster URL is served from BASE_URL.
        assertEquals(3, vpShareImg.getAdapter().getCount());
        assertTrue(posters.get(0).startsWith(ApiMethods.BASE_URL));

        // Sending from page 1 rather than page 0 must still produce a WXImageObject with image
        // bytes, and the dialog closes after the send.
        vpShareImg.setCurrentItem(1);
        dialog.findViewById(R.id.tvWechatChum).performClick();
        Intent req = weChatRequest();
        assertEquals("com.tencent.mm.sdk.openapi.WXImageObject", req.getStringExtra("_wxobject_identifier_"));
        assertNotNull(req.getByteArrayExtra("_wximageobject_imageData"));
        assertFalse(imgDialog.isShowing());
    }

    @Test
    public void miniProgramShare_hidesLinkOptions_sendsMiniProgram() {
        // Setting isToMiniprogram to 1, together with a user name and path, makes the dialog hide
        // the moments, link and enterprise WeChat options.
        shareInfo.setIsToMiniprogram(1);
        shareInfo.setUserName("gh_0123456789ab");
        shareInfo.setPath("pages/share/index?id=501&sid=SHARESID");
        new ShareMsgDialog(activity, shareInfo, null).showDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.tvFriendsCircle).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tvLinkShare).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tvEnterpriseWechat).getVisibility());

        dialog.findViewById(R.id.tvWechatChum).performClick();
        Intent req = weChatRequest();//缩略图加载后才发
        // Only a prefix match is possible because the SDK appends "@app" to the user name.
        assertTrue(req.getStringExtra("_wxminiprogram_username").startsWith("gh_0123456789ab"));//SDK 加上 @app
        String path = req.getStringExtra("_wxminiprogram_path");
        // The path keeps "?id=501&sid=", but the given sid value SHARESID must be replaced.
        assertTrue(path, path.contains("?id=501&sid=") && !path.contains("SHARESID"));//分享标识换成了随机串
        // The mini program request also carries shareInfo's url as its web page URL.
        assertEquals(shareInfo.getUrl(), req.getStringExtra("_wxminiprogram_webpageurl"));
    }

    /** 同一张图先发微信好友、再发朋友圈：图片加载器缓存的那张图第二次仍可用 */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sameImageToChumThenFriendsCircle() throws Exception {
        // Writes a real 60×60 PNG into the cache directory so the image dialog has a local file
        // path to load; NATIVE graphics mode makes compress produce actual PNG bytes.
        File png = new File(activity.getCacheDir(), "poster.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareImgDialog imgDialog = new ShareImgDialog(activity);
        imgDialog.setData(Collections.singletonList(png.getAbsolutePath()));
        imgDialog.showDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first send goes to a friend chat; weChatRequest() only consumes that request.
        dialog.findViewById(R.id.tvWechatChum).performClick();
        weChatRequest();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Shows the same ShareImgDialog instance again, so the view looked up earlier from
        // `dialog` is reused for the second send.
        imgDialog.showDialog();
        dialog.findViewById(R.id.tvFriendsCircle).performClick();
        // The moments send must still carry image bytes, which shows the image the loader cached
        // for the first send is usable a second time.
        assertNotNull(weChatRequest().getByteArrayExtra("_wximageobject_imageData"));
    }
}
