/*
 * Static helpers shared by the mine page tests to sign in, find rows in lists, and feed files and
 * wait conditions to pages. Nothing is stored here. Each helper reads or drives the activity,
 * RecyclerView or Robolectric shadow it is given. Callers must therefore have opened the page, and
 * triggered the action whose result a helper consumes, before calling it.
 */
package com.garlelor.ui.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlelor.R;
import com.garlelor.ui.activity.TestSupport;
import com.zxh.net.util.SpUtils;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * “我的”各页测试共用：登录替身后端的账号，找列表里的条目
 */
public final class MineTests {

    private MineTests() {
    }

    /** 以这个手机号登录（没有账号就建），写入令牌与手机号 */
    public static void login(String phone) {
        TestSupport.login(phone);
        // The phone is stored as well; AccountSettingTest compares this key after a phone change.
        SpUtils.putString("phone", phone);
    }

    /** 列表里显示 text 的那一行（先让 RecyclerView 布局） */
    public static View row(RecyclerView rv, int textId, String text) {
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView bind its visible
        // children. Only those children are searched, so a row outside that area gives null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            android.widget.TextView tv = child.findViewById(textId);
            // contentEquals compares against any CharSequence, so styled text in the TextView
            // still matches.
            if (tv != null && text.contentEquals(tv.getText())) {
                return child;
            }
        }
        return null;
    }

    /** 像系统选图界面那样，用这个文件回答页面打开的选图 Intent */
    public static void answerPick(Activity activity, File image) {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The reply reuses the request's own intent, so it is delivered for the request code the
        // page used, with the file's URI as data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /** 在应用缓存目录写一个小图片文件 */
    public static File imageFile(Activity activity, String name, byte[] data) throws IOException {
        // The file goes into getCacheDir, so a second call with the same name overwrites the first
        // file.
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** 提示语为 tip 的加载框出现过并已关闭 */
    public static BooleanSupplier loaded(String tip) {
        return () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView tv = dialog == null ? null : dialog.findViewById(R.id.tvLoadingTip);
            // The supplier is true only while the latest dialog carries this tip and is no longer
            // showing; a newer dialog with another tip, or the loading dialog still up, makes it
            // false.
            return tv != null && tip.contentEquals(tv.getText()) && !dialog.isShowing();
        };
    }
}
