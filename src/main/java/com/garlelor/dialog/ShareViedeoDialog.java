/*
 * Shows a bottom share sheet with three buttons for one ShareInfoBean and reports its closing to a
 * listener the caller supplies. The constructor stores the context, the bean and the listener,
 * then initDialog builds the window, finds the buttons and attaches one shared click listener.
 * showDialog, dismissDialog and isShowing wrap that single Dialog. Of the three buttons, only the
 * cancel button closes the sheet when tapped.
 */
package com.garlelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.net.response.ShareInfoBean;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.WeChatShareUtil;

public class ShareViedeoDialog {
    private Context context;
    private Dialog dialog;
    /**
     * Uses the class's own nested callback type and is passed in through the constructor. It may
     * be null, since both window callbacks check it before use.
     */
    private OnDismissListener dismissListener;
    private View.OnClickListener onClickListener;
    /**
     * Created on the first tap and shared by all three buttons, so the state isClickAllowed keeps
     * spans them.
     */
    private FastClickUtil fastClickUtil;
    private ShareInfoBean shareInfo;

    private TextView tvFriendsCircle;
    private TextView tvWechatChum;
    private TextView tvShareCancel;

    public ShareViedeoDialog(Context context, ShareInfoBean shareInfo, OnDismissListener dismissListener) {
        this.context = context;
        this.shareInfo = shareInfo;
        this.dismissListener = dismissListener;
        initDialog();
    }

    private void initDialog() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.practice_bottom_dialog);
            dialog.setContentView(R.layout.dlg_share_video);

            // The back key and an outside touch both close the sheet, and each goes through
            // cancel, which notifies the listener below.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);

            Window window = dialog.getWindow();// 获得dialog的window窗口
            window.setWindowAnimations(R.style.bottom_dialog_anim_style);// 设置窗口弹出动画
            window.setGravity(Gravity.BOTTOM);// 设置dialog在屏幕底部
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(wl);

            tvFriendsCircle = dialog.findViewById(R.id.tvFriendsCircle);
            tvWechatChum = dialog.findViewById(R.id.tvWechatChum);
            tvShareCancel = dialog.findViewById(R.id.tvShareCancel);

            refreshView();

            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fastClickUtil == null) {
                        fastClickUtil = new FastClickUtil();
                    }
                    if (fastClickUtil.isClickAllowed()) {
                        switch (v.getId()) {
                            // Shares and leaves the sheet open, because only tvShareCancel
                            // dismisses it.
                            case R.id.tvFriendsCircle:
                                WeChatShareUtil.share2WeChatFriendCircle(context, shareInfo);//朋友圈
                                break;
                            case R.id.tvWechatChum:
                                // Values 1 and 2 select the mini-program share, and any other
                                // value sends a plain share.
                                if (shareInfo.getIsToMiniprogram() == 1 || shareInfo.getIsToMiniprogram() == 2) {
                                    WeChatShareUtil.share2MiniProgram(context, shareInfo);
                                } else {
                                    WeChatShareUtil.share2WeChat(context, shareInfo);//微信
                                }
                                break;
                            case R.id.tvShareCancel:
                                dismissDialog();
                                break;

                        }
                    }
                }
            };

            tvFriendsCircle.setOnClickListener(onClickListener);
            tvWechatChum.setOnClickListener(onClickListener);
            tvShareCancel.setOnClickListener(onClickListener);

            // Both callbacks call onDismiss, and Dialog.cancel dismisses after cancelling. A back
            // press or outside touch therefore reaches the listener twice, while dismissDialog
            // reaches it once.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }
            });
        }
    }

    /**
     * Reuses the dialog built in the constructor, and showing it while it is already visible does
     * nothing.
     */
    public void showDialog() {
        if (this.dialog != null) {
            if (!this.dialog.isShowing()) {
                this.dialog.show();
            }
        } else {
            initDialog();
            this.dialog.show();
        }
    }

    public void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }

    private void refreshView() {

    }

    /**
     * Takes no arguments, so callers learn only that the sheet closed, not which button or gesture
     * closed it.
     */
    public interface OnDismissListener {
        void onDismiss();
    }
}
