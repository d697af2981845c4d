// 本项目自写的 XXPermissions 替代实现（stand-in replacement，非原库代码），只含 app 调用到的成员。
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：XXPermissions.with(context).permission(...).request(callback)。
 * 已全部授予时立即回调 onGranted；否则由加到 Activity 上的无界面 PermissionFragment 向系统申请，
 * 结果按已授予/被拒绝两组回调。
 */
public final class XXPermissions {

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            if (!mPermissions.contains(permission)) {
                mPermissions.add(permission);
            }
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        final ArrayList<String> permissions = new ArrayList<>(mPermissions);
        runOnMainThread(() -> {
            if (isGranted(mContext, permissions.toArray(new String[0]))) {
                callback.onGranted(permissions, true);
                return;
            }
            FragmentActivity activity = findActivity(mContext);
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                //没有可用的界面去申请：按当前状态回调
                dispatchResult(activity, permissions, getDenied(mContext, permissions), callback);
                return;
            }
            PermissionFragment.launch(activity, permissions, callback);
        });
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            // Every permission goes through checkSelfPermission here, whereas XXPermissions itself
            // checks special permissions such as SYSTEM_ALERT_WINDOW or MANAGE_EXTERNAL_STORAGE
            // through their own system settings.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** 其中有未授予且系统不再给出申请理由（用户选了不再询问）的权限 */
    public static boolean isPermanentDenied(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /** 先回调已授予的，再回调被拒绝的 */
    static void dispatchResult(Activity activity, List<String> permissions, List<String> denied, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>(permissions);
        granted.removeAll(denied);
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, activity != null && isPermanentDenied(activity, denied.toArray(new String[0])));
        }
    }

    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
