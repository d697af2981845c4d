// 本项目自写的 XXPermissions 替代实现（stand-in replacement，非原库代码），只含 app 调用到的成员。
package com.hjq.permissions;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 无界面的权限申请 Fragment：加入 Activity 后申请尚未授予的权限，收到结果后移除自己并回调。
 */
@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {

    private static final String KEY_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 1025;

    private OnPermissionCallback mCallback;
    private boolean mRequested;

    static void launch(FragmentActivity activity, ArrayList<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(KEY_PERMISSIONS, permissions);
        fragment.setArguments(args);
        fragment.mCallback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    private List<String> getPermissions() {
        Bundle args = getArguments();
        List<String> permissions = args == null ? null : args.getStringArrayList(KEY_PERMISSIONS);
        return permissions == null ? new ArrayList<>() : permissions;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mCallback == null) {
            //界面重建后回调已丢失，不再申请
            removeSelf();
            return;
        }
        if (!mRequested) {
            mRequested = true;
            List<String> denied = XXPermissions.getDenied(requireContext(), getPermissions());
            if (denied.isEmpty()) {
                //加入前已被授予
                onRequestPermissionsResult(REQUEST_CODE, new String[0], new int[0]);
            } else {
                // This stub asks for every missing permission in one request. XXPermissions asks
                // for ACCESS_BACKGROUND_LOCATION in a later step, after foreground location, which
                // Android 11 and later require.
                requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE || mCallback == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            }
        }
        //系统结果里授予的，或本来就已授予的，算授予；其余（含被取消的申请）算拒绝
        List<String> all = getPermissions();
        List<String> denied = new ArrayList<>();
        for (String permission : XXPermissions.getDenied(requireContext(), all)) {
            if (!granted.contains(permission)) {
                denied.add(permission);
            }
        }
        OnPermissionCallback callback = mCallback;
        mCallback = null;
        FragmentActivity activity = getActivity();
        removeSelf();
        XXPermissions.dispatchResult(activity, all, denied, callback);
    }

    private void removeSelf() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
