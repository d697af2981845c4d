/*
 * Shows toasts from any thread using the application context, cancelling the previous toast so
 * only the latest message is shown.
 */
package com.garlelor.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.garlelor.App;

/**
 * 提示（主线程，App context）
 */
public class TipToast {
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private static Toast mToast;

    public static void showTip(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    static void show(String msg, int duration) {
        if (TextUtils.isEmpty(msg) || App.getContext() == null) {
            return;
        }
        // Off the main thread, the call reposts itself to the main looper and returns, so the
        // toast is always created and shown there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(() -> show(msg, duration));
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(App.getContext(), msg, duration);
        mToast.show();
    }
}
