/*
 * Bottom sheet for picking an image by camera or album. Each throttled click closes the sheet,
 * then tvCapture calls requestCapture and tvPicture calls requestPicture on the Context, while
 * tvCancel only closes it. The Context must implement RequestPictureCallBack, because the cast is
 * unchecked and a click on either picture option throws ClassCastException otherwise.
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
 * @Desc： //选择图片方式弹框（拍照 / 从相册选择），结果回调给实现了 RequestPictureCallBack 的页面
 */
public class FeedBackDialog {
    private final Context context;
    private Dialog dialog;
    private FastClickUtil fastClickUtil;

    public FeedBackDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.practice_bottom_dialog);
        dialog.setContentView(R.layout.dlg_feed_back);
        // An outside touch or the back key closes the sheet without a callback.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.bottom_dialog_anim_style);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == fastClickUtil)
                    fastClickUtil = new FastClickUtil();
                if (fastClickUtil.isClickAllowed()) {
                    // The sheet closes before the picker or camera is requested.
                    dialog.dismiss();
                    // tvCancel has no case, so it only closes the sheet.
                    switch (v.getId()) {
                        case R.id.tvCapture: //拍照
                            ((RequestPictureCallBack) context).requestCapture();
                            break;
                        case R.id.tvPicture: //从相册选择
                            ((RequestPictureCallBack) context).requestPicture();
                            break;
                    }
                }
            }
        };
        dialog.findViewById(R.id.tvCapture).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.tvPicture).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.tvCancel).setOnClickListener(onClickListener);
    }

    /**
     * Guarded by isShowing; the sheet is closed only by a button, an outside touch or the back
     * key.
     */
    public void showDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
