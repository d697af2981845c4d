/*
 * Tests the WeChat QR code page by feeding it real QR images through the gallery picker. qrImage
 * encodes text with ZXing into a 300 by 300 PNG in the cache directory. pick opens the add control
 * and answers the picker with that file. A code from another site must produce a warning toast. A
 * WeChat code must be shown and stored on the server account, and deleting it must clear both the
 * local value and the server value. NATIVE graphics mode gives bitmaps decoded from the file real
 * pixel data.
 */
package com.garlelor.ui.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxh.net.util.SpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineQrCodeActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    private static File qrImage(MineQrCodeActivity activity, String content) throws Exception {
        // ZXing's BitMatrix is true for each dark module; those pixels are painted black (0) and
        // every other pixel white (0xFFFFFF) in an RGB image of the same size.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        // The file name carries the content length, so the two codes used below (lengths 24 and
        // 25) go to different files instead of overwriting each other.
        return MineTests.imageFile(activity, "qr" + content.length() + ".png", out.toByteArray());
    }

    private static void pick(MineQrCodeActivity activity, File image) {
        // One second of main-looper time passes before the click, so work queued by setup or by
        // the previous pick has run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.flAddQrCode).performClick();
        // answerPick consumes the next intent started for result, so the click must have launched
        // the picker.
        MineTests.answerPick(activity, image);
    }

    /** 别的二维码提示要微信二维码；微信二维码上传后显示，再删除回到添加状态 */
    @Test
    public void setAndDeleteWechatQrCode() throws Exception {
        MineTests.login("13900000027");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MineQrCodeActivity activity = Robolectric.buildActivity(MineQrCodeActivity.class).setup().get();
        View show = activity.findViewById(R.id.rlShowQrCode);

        pick(activity, qrImage(activity, "https://example.com/card"));
        // The test waits for any toast to exist and then checks its text, so a slow reply is not
        // read as a missing toast.
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请上传微信二维码", ShadowToast.getTextOfLatestToast());

        pick(activity, qrImage(activity, "https://u.wechat.com/demo"));
        StandIn.idleUntil(() -> show.getVisibility() == View.VISIBLE);
        // Reads wxCode from the account record in the server state reached through
        // StandIn.start().
        assertEquals("https://u.wechat.com/demo", StandIn.start().state().account("13900000027").wxCode);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.ivDeleteQrCode).performClick();
        StandIn.idleUntil(() -> show.getVisibility() == View.GONE);
        // Deletion must clear the locally saved wx_code and the server copy alike; both end as the
        // empty string.
        assertEquals("", SpUtils.getString("wx_code"));
        assertEquals("", StandIn.start().state().account("13900000027").wxCode);
    }

    /** 只拒绝了拍照（存储已授予）：仍打开图库选图 */
    @Test
    public void cameraDeniedStillOpensGallery() {
        MineTests.login("13900000028");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MineQrCodeActivity activity = Robolectric.buildActivity(MineQrCodeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.flAddQrCode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The result array holds one -1, PackageManager.PERMISSION_DENIED; with storage already
        // granted, this is a refusal of the camera only.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();//申请权限之后打开选图
        // Every intent started for result is drained and its action recorded, so the check passes
        // wherever the gallery intent falls in the queue, and the list is shown if it fails.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            started.add(next.intent.getAction());
        }
        assertTrue(started.toString(), started.contains(Intent.ACTION_GET_CONTENT));
    }
}
