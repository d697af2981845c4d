/*
 * Bottom sheet for changing the avatar, with take-photo, choose-from-album and cancel. Each
 * throttled click first dismisses the sheet. Take-photo and album then call requestCapture or
 * requestPicture on the Context when it implements RequestPictureCallBack, while cancel only
 * closes it.
 */
package com.garlelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cloud.resource.interfaces.RequestPictureCallBack;
import com.garlelor.R;
import com.garlelor.utils.FastClickUtil;

/**
 * @Desc： //更换头像：拍照或从相册选择
 */
public class ChangePortraitDialog {
    private final Context context;
    private Dialog dialog;
    private FastClickUtil fastClickUtil;

    public ChangePortraitDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.practice_bottom_dialog);
        dialog.setContentView(R.layout.dlg_change_portrait);
        // Unlike the permission dialogs, a touch outside closes this sheet.
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.bottom_dialog_anim_style);
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == fastClickUtil)
                    fastClickUtil = new FastClickUtil();
                if (fastClickUtil.isClickAllowed()) {
                    dismissDialog();
                    // A Context without RequestPictureCallBack still closes the sheet but gets no
                    // callback.
                    if (!(context instanceof RequestPictureCallBack)) {
                        return;
                    }
                    // tvCancel has no case, so it ends after the dismiss above.
                    switch (v.getId()) {
                        case R.id.tvTakePhoto://拍照
                            ((RequestPictureCallBack) context).requestCapture();
                            break;
                        case R.id.tvSelectAlbum://相册
                            ((RequestPictureCallBack) context).requestPicture();
                            break;
                    }
                }
            }
        };
        dialog.findViewById(R.id.tvTakePhoto).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.tvSelectAlbum).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.tvCancel).setOnClickListener(onClickListener);
    }

    public void showDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
