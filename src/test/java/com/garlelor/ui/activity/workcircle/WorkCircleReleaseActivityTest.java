/*
 * Robolectric tests of the screen that publishes a work-circle post with text and images. They
 * cover the empty-form checks, picking images through a faked album result, swiping an image out
 * of the list, album access when only the camera is denied, and an upload that fails.
 * StandIn.start runs once per class, and open logs in and builds a fresh activity before each
 * test. The helpers chain: pick grants permissions, then calls openAlbum to click the add slot and
 * the album option, then answers the captured request with PNG files written by picture. publish
 * submits the post, then reads the newest post back from the list endpoint through Kalle.
 */
package com.garlelor.ui.activity.workcircle;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;
import com.zxh.net.util.NetUtils;
import com.zxh.net.util.SpUtils;
import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.net.params.PageSizeParams;
import com.garlelor.net.response.AcquisitionListResponse;
import com.garlelor.ui.activity.TestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** 发布工作圈图文动态 */
@RunWith(RobolectricTestRunner.class)
public class WorkCircleReleaseActivityTest {

    /**
     * Rebuilt in open before every test, so no picked images or typed text carry over between
     * tests.
     */
    private WorkCircleReleaseActivity activity;

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void open() {
        // Login happens before the activity is built, so the screen is created with that account
        // already signed in.
        TestSupport.login("13800000001");
        activity = Robolectric.buildActivity(WorkCircleReleaseActivity.class).setup().get();
    }

    @Test
    public void needsTextThenImages() {
        // The first click has empty text, which proves the text check runs before the image check;
        // the second click has text but no images, so only the image message is left.
        activity.findViewById(R.id.tvReleaseConfirm).performClick();
        assertEquals("请输入文本内容", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edReleaseEnterDescription)).setText("今天的展业");
        activity.findViewById(R.id.tvReleaseConfirm).performClick();
        assertEquals("请添加图片内容", ShadowToast.getTextOfLatestToast());
    }

    /** 点“添加图片”、从相册选择，返回系统选图的请求 */
    private ShadowActivity.IntentForResult openAlbum() {
        RecyclerView rvImgList = activity.findViewById(R.id.rvImgList);
        // The add-image button is always the last adapter item: with no images the list holds just
        // that one item, so the index is 1 - 1 = 0.
        rvImgList.findViewHolderForAdapterPosition(rvImgList.getAdapter().getItemCount() - 1).itemView.performClick();//添加图片
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPicture).performClick();//从相册选择
        // Draining the main looper runs any tasks posted by the dialog click, so the album request
        // has been started before it is read back.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** 已授权时从相册选这些图片 */
    private void pick(String... names) throws IOException {
        // All three permissions are granted first, so the album option goes straight to
        // ACTION_GET_CONTENT instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult pick = openAlbum();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // newRawUri takes the first file and the loop appends the rest; for ("a.png", "b.png") the
        // clip ends up with two items, and a call with no names would fail on names[0].
        ClipData clip = ClipData.newRawUri("img", picture(names[0]));
        for (int i = 1; i < names.length; i++) {
            clip.addItem(new ClipData.Item(picture(names[i])));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        // The result is matched to the captured request intent, so it reaches the activity's
        // onActivityResult as the answer to that pick.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void publishesPostWithTwoPickedImages() throws IOException {
        pick("a.png", "b.png");
        RecyclerView rvImgList = activity.findViewById(R.id.rvImgList);
        BaseQuickAdapter<?, ?> imgAdapter = (BaseQuickAdapter<?, ?>) rvImgList.getAdapter();
        // Uploads finish asynchronously; 3 items means two uploaded images plus the add button
        // that stays at the end.
        StandIn.idleUntil(() -> imgAdapter.getItemCount() == 3);//两张图加一个添加按钮

        AcquisitionListResponse post = publish("园区走访两张照片");
        assertEquals("园区走访两张照片", post.getDescription());
        assertEquals(2, post.getJsonDtos().size());
        // A non-empty imgPath shows the stored post points at an uploaded file and not at a blank
        // entry.
        assertFalse(post.getJsonDtos().get(0).getImgPath().isEmpty());
    }

    /** 侧滑移除一张图：发布的只剩另一张，添加按钮仍在最后 */
    @Test
    public void swipedImageIsNotPublished() throws Exception {
        pick("a.png", "b.png");
        RecyclerView rvImgList = activity.findViewById(R.id.rvImgList);
        StandIn.idleUntil(() -> rvImgList.getAdapter().getItemCount() == 3);
        // Laying out the list creates view holders; without it findViewHolderForAdapterPosition(0)
        // returns null.
        rvImgList.layout(0, 0, 1080, 1920);
        // The ItemTouchHelper is the list's first item decoration. Its private mCallback is read
        // by reflection so onSwiped can be called directly, with no simulated drag.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(rvImgList.getItemDecorationAt(0)))
                .onSwiped(rvImgList.findViewHolderForAdapterPosition(0), ItemTouchHelper.END);
        // The count drops from 3 to 2: the swiped image is gone and the add button remains.
        assertEquals(2, rvImgList.getAdapter().getItemCount());
        assertEquals(1, publish("只留一张").getJsonDtos().size());
    }

    /** 填写文字并发布，返回列表里最新的一条动态 */
    private AcquisitionListResponse publish(String text) {
        ((EditText) activity.findViewById(R.id.edReleaseEnterDescription)).setText(text);
        // On a successful submit the activity finishes, so isFinishing marks the moment the post
        // has been accepted.
        activity.findViewById(R.id.tvReleaseConfirm).performClick();
        StandIn.idleUntil(() -> activity.isFinishing());

        List<AcquisitionListResponse> posts = new ArrayList<>();
        // Asks for page 1 with page size 10; the helper treats the first entry of that page as the
        // post just published.
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/business/getListPage")
                .body(new PageSizeParams(1, 10).getNetRequestBody())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        BaseResponse<List<AcquisitionListResponse>> r = new Gson().fromJson(response.succeed(),
                                new TypeToken<BaseResponse<List<AcquisitionListResponse>>>() {
                                }.getType());
                        posts.addAll(r.getResult());
                    }
                });
        // The callback fills posts on a later looper pass, so the helper idles until at least one
        // post has arrived before reading index 0.
        StandIn.idleUntil(() -> !posts.isEmpty());
        return posts.get(0);
    }

    /** 只拒绝了相机：仍可从相册选图 */
    @Test
    public void cameraDeniedStillOpensAlbum() {
        // Only the storage permissions are granted, so opening the album still triggers a
        // permission request that includes the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openAlbum();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A single result of -1 (PERMISSION_DENIED) is returned for the request the activity made,
        // which simulates the user refusing.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idle();
        // Even with that denial, the next started activity is the album picker.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    /** 图片全部上传失败：仍只有一个添加按钮 */
    @Test
    public void failedUploadKeepsOneAddSlot() throws IOException {
        // Replacing the stored token and rebuilding the network header makes the upload request
        // carry a token the server rejects, which ends in the 网络错误 toast.
        SpUtils.putString("access_token", "expired");//登录已失效，上传被拒
        NetUtils.resetNetHeader();
        pick("a.png");
        StandIn.idleUntil(() -> ShadowToast.showedToast("网络错误"));
        // One item means only the add button is left; no empty slot was added for the failed
        // image.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvImgList)).getAdapter().getItemCount());
    }

    /**
     * Writes a 120x90 ARGB PNG into the activity's cache directory and returns a file URI; calling
     * it again with the same name overwrites the file.
     */
    private Uri picture(String name) throws IOException {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
