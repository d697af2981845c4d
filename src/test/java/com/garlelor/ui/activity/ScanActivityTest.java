/*
 * Robolectric tests that ScanActivity returns the text of a QR code, read either from the camera
 * through StandInCameraScan or from a gallery picture. Before each test a user is logged in and
 * camera and storage permissions are granted; afterwards the camera scene is cleared. open()
 * starts the activity with needFinish set to true. assertResult checks that the activity is
 * finishing with RESULT_OK and that "scanResult" equals URL. A blank picture must instead produce
 * the "二维码图片无效" toast and leave the activity open.
 */
package com.garlelor.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.garlelor.R;
import com.king.zxing.StandInCameraScan;
import com.king.zxing.util.CodeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    /**
     * Text encoded into every QR code here, and the result each successful scan must return.
     */
    private static final String URL = "https://h5.yunfan.example/project?id=101";

    @Before
    public void grant() {
        TestSupport.login("13800000001");
        // Grants camera and storage permissions up front, so ScanActivity does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void clearScene() {
        // Clears the camera scene so no later test decodes a code left from this one.
        StandInCameraScan.setStandInScene(null);
    }

    private static ScanActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class);
        // With needFinish true, a successful scan must end the activity with a result, as
        // assertResult checks.
        intent.putExtra("needFinish", true);
        return Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
    }

    private static void assertResult(ScanActivity activity) {
        // Runs pending main-looper work so that a result posted there is set before the checks.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(URL, shadowOf(activity).getResultIntent().getStringExtra("scanResult"));
    }

    @Test
    public void cameraScanReturnsText() {
        // The camera scene is a 300-pixel QR code of URL, which the activity decodes as soon as it
        // opens.
        StandInCameraScan.setStandInScene(CodeUtils.createQRCode(URL, 300));
        assertResult(open());
    }

    /** 从相册选一张二维码图片 */
    private static void pick(ScanActivity activity, Bitmap picture) throws Exception {
        // The picture is written to the cache directory so it can be returned as a file Uri.
        File file = new File(activity.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.tvScanAlbum).performClick();
        // The album button must start an ACTION_GET_CONTENT picker for result; the file Uri is
        // then fed back as that picker's result.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void galleryPictureIsDecoded() throws Exception {
        ScanActivity activity = open();
        pick(activity, CodeUtils.createQRCode(URL, 300));
        // Decoding the picked picture is asynchronous, so this waits until the activity starts
        // finishing.
        com.garlelor.StandIn.idleUntil(activity::isFinishing);
        assertResult(activity);
    }

    @Test
    public void pictureWithoutCodeIsInvalid() throws Exception {
        ScanActivity activity = open();
        // A blank 200×200 bitmap holds no code, so the activity shows the invalid-image toast and
        // stays open.
        pick(activity, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        com.garlelor.StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("二维码图片无效", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }
}
