/*
 * Builds a bottom-anchored share sheet around one ShareInfoBean and routes each button tap to a
 * share or copy helper. The constructor stores the context, the share data and the image callback.
 * It then calls initDialog, which inflates the layout, looks up the views, calls refreshView to
 * choose which options are visible, and wires one shared click listener to all seven buttons. The
 * listener reads the shareInfo field on every tap, so setShareInfo changes both the visible
 * options and what later taps send. showDialog, dismissDialog and isShowing wrap the single Dialog
 * instance, which is built once and reused.
 */
package com.garlelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garlelor.R;
import com.garlelor.interfaces.ShareImgCallBack;
import com.garlelor.net.response.ShareInfoBean;
import com.garlelor.utils.ClipboardUtils;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.ToastUtils;
import com.garlelor.utils.WWChatShareUtil;
import com.garlelor.utils.WeChatShareUtil;

public class ShareMsgDialog {
    private Context context;
    private Dialog dialog;
    /**
     * Notified from both the dismiss and cancel callbacks, and both null-check it before calling.
     */
    private DeleteSmallVideoDialog.OnDismissListener dismissListener;
    private View.OnClickListener onClickListener;
    /**
     * Created on the first tap and then shared by every button, so whatever state isClickAllowed
     * keeps spans all buttons rather than one per button.
     */
    private FastClickUtil fastClickUtil;
    private ShareInfoBean shareInfo;
    private ShareImgCallBack shareImgCallBack;
    private View viewClipboard;
    private TextView tvClipboard;
    private TextView btnClipboard;

    private TextView tvFriendsCircle;
    private TextView tvWechatChum;
    private TextView tvEnterpriseWechat;
    private TextView tvPictureShare;
    private TextView tvLinkShare;
    private TextView tvShareCancel;

    /**
     * shareInfo must be non-null and stored before initDialog runs, because initDialog calls
     * refreshView, which reads it immediately.
     */
    public ShareMsgDialog(Context context, ShareInfoBean shareInfo, ShareImgCallBack shareImgCallBack) {
        this.context = context;
        this.shareInfo = shareInfo;
        this.shareImgCallBack = shareImgCallBack;
        initDialog();
    }

    private void initDialog() {
        // The null guard makes setup run once per instance, so the Dialog and its views are reused
        // across every show and dismiss.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.practice_bottom_dialog);
            dialog.setContentView(R.layout.dlg_share_msg);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();// 获得dialog的window窗口
            window.setWindowAnimations(R.style.bottom_dialog_anim_style);// 设置窗口弹出动画
            window.setGravity(Gravity.BOTTOM);// 设置dialog在屏幕底部
            // The transparent window background lets the layout's own background show instead of
            // the default dialog frame. MATCH_PARENT width stretches the sheet edge to edge, and
            // setAttributes is needed for the edited LayoutParams to take effect.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(wl);

            viewClipboard = dialog.findViewById(R.id.view_clipboard);
            tvClipboard = dialog.findViewById(R.id.tv_clipboard);
            btnClipboard = dialog.findViewById(R.id.btn_clipboard);

            tvFriendsCircle = dialog.findViewById(R.id.tvFriendsCircle);
            tvWechatChum = dialog.findViewById(R.id.tvWechatChum);
            tvEnterpriseWechat = dialog.findViewById(R.id.tvEnterpriseWechat);
            tvPictureShare = dialog.findViewById(R.id.tvPictureShare);
            tvLinkShare = dialog.findViewById(R.id.tvLinkShare);
            tvShareCancel = dialog.findViewById(R.id.tvShareCancel);

            // Must come after the findViewById calls above, since refreshView sets visibility and
            // text on those views.
            refreshView();

            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fastClickUtil == null) {
                        fastClickUtil = new FastClickUtil();
                    }
                    // Taps rejected by isClickAllowed are dropped entirely, with no action and no
                    // dismissal.
                    if (fastClickUtil.isClickAllowed()) {
                        switch (v.getId()) {
                            // Copies the copy title and keeps the sheet open, unlike the share
                            // actions below.
                            case R.id.btn_clipboard:
                                ClipboardUtils.copy(context, "示例应用", shareInfo.getCopyTitle());
                                ToastUtils.shortTip("复制成功");
                                break;
                            case R.id.tvFriendsCircle:
                                WeChatShareUtil.share2WeChatFriendCircle(context, shareInfo);//朋友圈
                                dismissDialog();
                                break;
                            case R.id.tvWechatChum:
                                // Values 1 and 2 both go to the mini-program share, and any other
                                // value, for example 0, sends a plain share.
                                if (shareInfo.getIsToMiniprogram() == 1 || shareInfo.getIsToMiniprogram() == 2) {
                                    WeChatShareUtil.share2MiniProgram(context, shareInfo);
                                } else {
                                    WeChatShareUtil.share2WeChat(context, shareInfo);//微信
                                }

                                dismissDialog();
                                break;
                            // Passes the thumbnail, URL, title and description separately, plus
                            // the whole bean. This branch does not call dismissDialog, so the
                            // sheet stays up after the tap.
                            case R.id.tvEnterpriseWechat:
                                WWChatShareUtil.shareWeb(context, shareInfo.getThumbImg(), shareInfo.getUrl(), shareInfo.getTitle(), shareInfo.getDescription(), shareInfo);//企业微信
                                break;
                            case R.id.tvPictureShare:
                                // With no callback supplied, the tap does nothing and the sheet
                                // stays open.
                                if (shareImgCallBack != null) {
                                    shareImgCallBack.requestShareImg(shareInfo);
                                    dismissDialog();
                                }

                                break;
                            case R.id.tvLinkShare:
                                ClipboardUtils.copy(context, "示例应用", shareInfo.getUrl());
                                ToastUtils.shortTip("复制链接成功，您可粘贴至其他平台");
                                dismissDialog();
                                break;
                            case R.id.tvShareCancel:
                                dismissDialog();
                                break;

                        }
                    }
                }
            };

            btnClipboard.setOnClickListener(onClickListener);
            tvFriendsCircle.setOnClickListener(onClickListener);
            tvWechatChum.setOnClickListener(onClickListener);
            tvEnterpriseWechat.setOnClickListener(onClickListener);
            tvPictureShare.setOnClickListener(onClickListener);
            tvLinkShare.setOnClickListener(onClickListener);
            tvShareCancel.setOnClickListener(onClickListener);

            // Both callbacks forward to the same onDismiss. A back press or outside touch cancels
            // the dialog, and Dialog.cancel then dismisses it, so that path reaches the listener
            // through both callbacks.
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
     * Shows the existing dialog only if it is hidden, so repeated calls while it is visible do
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

    /**
     * Closing here also runs the dismiss callback above, so dismissListener hears closes made by
     * the share buttons too.
     */
    public void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }

    /**
     * shareInfo must not be null, since refreshView dereferences it straight away. The click
     * listener picks up the new bean on the next tap.
     */
    public void setShareInfo(ShareInfoBean shareInfo) {
        this.shareInfo = shareInfo;
        refreshView();
    }

    /**
     * TextUtils.isEmpty treats null and empty alike, so the clipboard row shows only for a
     * non-empty copy title. getIsToMiniprogram 1 hides the friends-circle, link and enterprise
     * buttons. A value of 2 shows friends circle and picture share and hides link and enterprise.
     * Any other value shows friends circle, link and enterprise. The picture button is set only
     * for 2, so otherwise it keeps the layout default or the state an earlier refresh left.
     */
    private void refreshView() {
        if (!TextUtils.isEmpty(shareInfo.getCopyTitle())) {
            viewClipboard.setVisibility(View.VISIBLE);
            tvClipboard.setText(shareInfo.getCopyTitle());
        } else {
            viewClipboard.setVisibility(View.GONE);
        }

        if (shareInfo.getIsToMiniprogram() == 1) {
            tvFriendsCircle.setVisibility(View.GONE);
            tvLinkShare.setVisibility(View.GONE);
            tvEnterpriseWechat.setVisibility(View.GONE);
        } else if (shareInfo.getIsToMiniprogram() == 2) {
            tvFriendsCircle.setVisibility(View.VISIBLE);
            tvLinkShare.setVisibility(View.GONE);
            tvEnterpriseWechat.setVisibility(View.GONE);
            tvPictureShare.setVisibility(View.VISIBLE);
        } else {
            tvFriendsCircle.setVisibility(View.VISIBLE);
            tvLinkShare.setVisibility(View.VISIBLE);
            tvEnterpriseWechat.setVisibility(View.VISIBLE);
        }
    }
}
