/*
 * Wraps an XXPermissions request so the caller gets a single outcome: onSuccess with an empty
 * string once every requested permission is granted, otherwise onFail with a message.
 */
package com.garlelor.utils;

import android.app.Activity;

import com.garlelor.interfaces.AsyncCallBack;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * 异步申请权限：全部授予回调 onSuccess，否则 onFail
 */
public class AsyncPermissionUtil {

    public static void asyncPermission(Activity activity, AsyncCallBack<String> callBack, String... permissions) {
        XXPermissions.with(activity).permission(permissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean all) {
                        if (all) {//部分授予时等待 onDenied
                            callBack.onSuccess("");
                        }
                    }

                    @Override
                    public void onDenied(List<String> denied, boolean never) {
                        LogUtil.e("AsyncPermissionUtil", "权限被拒绝：" + denied);
                        // never is true when a permission was permanently denied, which selects
                        // the message that points the user to system settings.
                        callBack.onFail(never ? "权限已被拒绝，请到设置中开启" : "权限被拒绝");
                    }
                });
    }
}
