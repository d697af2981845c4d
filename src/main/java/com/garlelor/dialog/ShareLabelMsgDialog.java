/*
 * Shows a bottom share sheet for one ShareLabelInfoBean and lets the user attach up to two labels
 * before sharing. Each label slot either removes its label from the bean's list or, when the slot
 * is empty, opens WebActivity for a result with request code 10012. That result is delivered to
 * the hosting Activity, not to this class. refreshView switches buttons on or off depending on
 * whether the share opens a mini program, and refreshLabel redraws both slots from the label list;
 * setShareInfo reruns both. The WeChat chat and friend-circle shares also post a share-history
 * record through report().
 */
package com.garlelor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.zxh.net.net.ApiMethods;
import com.garlelor.R;
import com.garlelor.interfaces.ShareImgCallBack;
import com.garlelor.net.params.AddUserShareHistoryParams;
import com.garlelor.net.response.ShareLabelInfoBean;
import com.garlelor.ui.activity.WebActivity;
import com.garlelor.utils.ClipboardUtils;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.LogUtil;
import com.garlelor.utils.ToastUtils;
import com.garlelor.utils.WWChatShareUtil;
import com.garlelor.utils.WeChatShareUtil;

public class ShareLabelMsgDialog {
    /**
     * Held as an Activity rather than a Context because the label slots call
     * startActivityForResult on it.
     */
    private Activity context;
    private Dialog dialog;
    private DeleteSmallVideoDialog.OnDismissListener dismissListener;

    private TextView tvAddFirstLabel;
    private TextView tvAddSecondLabel;
    private TextView tvFriendsCircle;
    private TextView tvWechatChum;
    private TextView tvEnterpriseWechat;
    private TextView tvPictureShare;
    private TextView tvLinkShare;
    private TextView tvShareCancel;

    private FastClickUtil fastClickUtil;
    private View.OnClickListener onClickListener;
    private ShareImgCallBack shareImgCallBack;

    /**
     * Mutated in place: removing a label edits this bean's list, so any other holder of the same
     * bean sees the change, and report() sends the trimmed list.
     */
    private ShareLabelInfoBean shareInfo;

    /**
     * shareInfo must not be null, since initDialog goes on to call refreshView and refreshLabel,
     * which dereference it.
     */
    public ShareLabelMsgDialog(Activity context, ShareLabelInfoBean shareInfo, ShareImgCallBack shareImgCallBack) {
        this.context = context;
        this.shareInfo = shareInfo;
        this.shareImgCallBack = shareImgCallBack;
        initDialog();
    }

    private void initDialog() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.practice_bottom_dialog);
            dialog.setContentView(R.layout.dlg_add_label_share_msg);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);

            Window dialogWindow = dialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.bottom_dialog_anim_style);

            //设置dialog的位置
            dialogWindow.setGravity(Gravity.BOTTOM);

            //消除边距
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);

            tvAddFirstLabel = dialog.findViewById(R.id.tvAddFirstLabel);
            tvAddSecondLabel = dialog.findViewById(R.id.tvAddSecondLabel);
            tvFriendsCircle = dialog.findViewById(R.id.tvFriendsCircle);
            tvWechatChum = dialog.findViewById(R.id.tvWechatChum);
            tvEnterpriseWechat = dialog.findViewById(R.id.tvEnterpriseWechat);
            tvPictureShare = dialog.findViewById(R.id.tvPictureShare);
            tvLinkShare = dialog.findViewById(R.id.tvLinkShare);
            tvShareCancel = dialog.findViewById(R.id.tvShareCancel);

            // Must run after the findViewById calls above because it sets visibility on
            // tvLinkShare and tvEnterpriseWechat.
            refreshView();

            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fastClickUtil == null) {
                        fastClickUtil = new FastClickUtil();
                    }
                    if (fastClickUtil.isClickAllowed()) {
                        switch (v.getId()) {
                            case R.id.tvAddFirstLabel:
                                // Slot one works as an add/remove toggle. With labels [A, B], a
                                // click removes A and leaves [B]; refreshLabel then shows B in
                                // slot one and the add prompt in slot two.
                                if (shareInfo.getLabelList() != null && shareInfo.getLabelList().size() > 0) {
                                    shareInfo.getLabelList().remove(0);
                                    refreshLabel();
                                } else {
                                    // An empty slot opens the label-picking page and closes the
                                    // sheet. The picked label comes back to the Activity's
                                    // onActivityResult under request code 10012.
                                    Intent intent = new Intent(context, WebActivity.class);
                                    intent.putExtra("data", shareInfo.getWebViewUrl());
                                    context.startActivityForResult(intent, 10012);
                                    dismissDialog();
                                }
                                break;
                            case R.id.tvAddSecondLabel:
                                // Removes index 1 only when at least two labels exist; otherwise
                                // slot two is treated as empty.
                                if (shareInfo.getLabelList() != null && shareInfo.getLabelList().size() > 1) {
                                    shareInfo.getLabelList().remove(1);
                                    refreshLabel();
                                } else {
                                    Intent intent = new Intent(context, WebActivity.class);
                                    intent.putExtra("data", shareInfo.getWebViewUrl());
                                    // When one label already exists, its code and name go with the
                                    // intent; concatenating with "" turns the code into a string,
                                    // so a code of 7 is sent as "7". With no labels, only the page
                                    // URL is passed.
                                    if (shareInfo.getLabelList() != null && !shareInfo.getLabelList().isEmpty()) {
                                        intent.putExtra("code", "" + shareInfo.getLabelList().get(0).getCode());
                                        intent.putExtra("name", shareInfo.getLabelList().get(0).getName());
                                    }
                                    context.startActivityForResult(intent, 10012);
                                    dismissDialog();
                                }
                                break;
                            case R.id.tvFriendsCircle:
                                // Shares first, then starts the report request; report posts
                                // asynchronously, so the sheet closes without waiting for the
                                // server.
                                WeChatShareUtil.share2WeChatFriendCircle(context, shareInfo);
                                report();
                                dismissDialog();
                                break;
                            case R.id.tvWechatChum:
                                WeChatShareUtil.share2WeChat(context, shareInfo);
                                report();
                                dismissDialog();
                                break;
                            case R.id.tvEnterpriseWechat:
                                // Passes the thumbnail, link, title and description along with the
                                // whole bean. The sheet stays open after this call, and no share
                                // history is posted.
                                WWChatShareUtil.shareWeb(context, shareInfo.getThumbImg(), shareInfo.getUrl(), shareInfo.getTitle(), shareInfo.getDescription(), shareInfo);
                                break;
                            case R.id.tvPictureShare:
                                // Image sharing is handed to the caller through the callback.
                                // Without a callback, the button does nothing and the sheet stays
                                // open.
                                if (shareImgCallBack != null) {
                                    shareImgCallBack.requestShareImg(shareInfo);
                                    dismissDialog();
                                }
                                break;
                            case R.id.tvLinkShare:
                                // Copies the share URL to the clipboard, then shows a toast saying
                                // the link was copied and can be pasted on other platforms.
                                ClipboardUtils.copy(context, "中咨联", shareInfo.getUrl());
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
            tvAddFirstLabel.setOnClickListener(onClickListener);
            tvAddSecondLabel.setOnClickListener(onClickListener);
            tvFriendsCircle.setOnClickListener(onClickListener);
            tvWechatChum.setOnClickListener(onClickListener);
            tvEnterpriseWechat.setOnClickListener(onClickListener);
            tvPictureShare.setOnClickListener(onClickListener);
            tvLinkShare.setOnClickListener(onClickListener);
            tvShareCancel.setOnClickListener(onClickListener);

            // Sets the initial text and icons of both slots; the earlier refreshView call only
            // handles visibility.
            refreshLabel();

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
     * Shows only when not already visible; the else branch rebuilds the dialog only if it was
     * never created.
     */
    public void showDialog() {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            initDialog();
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public void setOnDismissListener(DeleteSmallVideoDialog.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Swaps in a new bean and redraws both button visibility and the label slots. The views
     * already exist because the constructor built them.
     */
    public void setShareInfo(ShareLabelInfoBean shareInfo) {
        this.shareInfo = shareInfo;
        refreshView();
        refreshLabel();
    }

    private void refreshView() {
        // A value of 1 means the share opens a mini program, so link copying and enterprise WeChat
        // are hidden; any other value shows both buttons.
        if (shareInfo.getIsToMiniprogram() == 1) {
            tvLinkShare.setVisibility(View.GONE);
            tvEnterpriseWechat.setVisibility(View.GONE);
        } else {
            tvLinkShare.setVisibility(View.VISIBLE);
            tvEnterpriseWechat.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each slot shows its label's name with a delete icon when that index exists; otherwise it
     * shows the "添加产品" prompt with an add icon. A one-label list fills slot one and leaves slot
     * two as the add prompt.
     */
    private void refreshLabel() {
        if (shareInfo.getLabelList() != null && shareInfo.getLabelList().size() > 0) {
            tvAddFirstLabel.setText(shareInfo.getLabelList().get(0).getName());
            tvAddFirstLabel.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_share_delete_label)
                    , null, null, null);

        } else {
            tvAddFirstLabel.setText("添加产品");
            tvAddFirstLabel.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_share_add_label)
                    , null, null, null);

        }
        if (shareInfo.getLabelList() != null && shareInfo.getLabelList().size() > 1) {
            tvAddSecondLabel.setText(shareInfo.getLabelList().get(1).getName());
            tvAddSecondLabel.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_share_delete_label)
                    , null, null, null);
        } else {
            tvAddSecondLabel.setText("添加产品");
            tvAddSecondLabel.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_share_add_label)
                    , null, null, null);
        }
    }

    /**
     * Sends a fire-and-forget POST built from the bean's other params, its current label list and
     * its user id. The response is only logged, and exceptions go to SimpleCallback's default
     * handling.
     */
    private void report() {
        Kalle.post(ApiMethods.BASE_URL + "/iomsApi/pb/addUserShareHistory")
                .body(new AddUserShareHistoryParams(shareInfo.getOtherParam(),
                        shareInfo.getLabelList(),
                        shareInfo.getUserId()).getNetRequestBody())
                .perform(new SimpleCallback<String>() {

                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        LogUtil.e("Dialog", response.toString());
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                    }
                });
    }
}
