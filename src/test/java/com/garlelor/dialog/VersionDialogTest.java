package com.garlelor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.net.response.CheckResponse;
import com.garlelor.ui.activity.AppCheckActivity;
import com.garlelor.ui.activity.TestSupport;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.bean.BaseResponse;
import com.zxh.net.net.ApiMethods;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VersionDialogTest {
    private AppCheckActivity host;

    @Before
    public void open() {
        TestSupport.login("13800000001");
        host = Robolectric.buildActivity(AppCheckActivity.class).setup().get();
    }

    @After
    public void noUpdate() {
        StandIn.start().state().setLatestVersion(null, 0, 0, null);
    }

    /** 像 MainActivity 一样检查更新，有新版本时弹出更新框 */
    static Dialog checkVersion(Activity host, int isMust) {
        StandIn.start().state().setLatestVersion("2.9.0", 43, isMust, "修复已知问题");
        CheckResponse[] latest = new CheckResponse[1];
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/appVersion/check/latest/Android")
                .body(new JsonBody("{\"version\":\"2.8.0\",\"versionCode\":42}"))
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        BaseResponse<CheckResponse> version = new Gson().fromJson(response.succeed(),
                                new TypeToken<BaseResponse<CheckResponse>>() {
                                }.getType());
                        latest[0] = version.getResult();
                    }
                });
        StandIn.idleUntil(() -> latest[0] != null);
        new VersionDialog(host, latest[0]).showDialog();
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newVersionOffersDownload() {
        Dialog dialog = checkVersion(host, 0);
        assertEquals("下载", text(dialog, R.id.tvConfirm));
        assertEquals("取消", text(dialog, R.id.tvCancel));
        dialog.findViewById(R.id.tvCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(host.isFinishing());
    }

    @Test
    public void forcedUpdateExitsApp() {
        Dialog dialog = checkVersion(host, 1);
        assertEquals("退出", text(dialog, R.id.tvCancel));
        dialog.findViewById(R.id.tvCancel).performClick();
        assertTrue(host.isFinishing());
    }
}
