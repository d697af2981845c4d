// 本项目自写的 XXPermissions 替代实现（stand-in replacement，非原库代码），只含 app 调用到的成员。
package com.hjq.permissions;

import java.util.List;

/** 权限申请结果，在主线程回调 */
public interface OnPermissionCallback {

    /**
     * @param permissions 已授予的权限
     * @param all         是否全部授予
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param permissions 被拒绝的权限
     * @param never       其中是否有被永久拒绝（不再询问）的
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
