/*
 * Shows a bottom-anchored share sheet that pages through a list of image URLs and acts on the
 * image currently on screen. The constructor builds the dialog once, and setData later fills the
 * list that the pager adapter reads. Each button looks up the pager's current position in that
 * same list, so setData must supply at least one URL before a share or save button is pressed. The
 * three share buttons report shareData before sharing. The owner hears about the sheet closing
 * through the listener passed to setOnDismissListener.
 */
package com.garlelor.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garlelor.R;
import com.garlelor.interfaces.AsyncCallBack;
import com.garlelor.ui.adapter.ShareImgDialogPagerAdapter;
import com.garlelor.utils.AsyncPermissionUtil;
import com.garlelor.utils.FastClickUtil;
import com.garlelor.utils.ToastUtils;
import com.garlelor.utils.WWChatShareUtil;
import com.garlelor.utils.WeChatShareUtil;
import com.garlelor.utils.ZzlFileUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareImgDialog {
    private Context context;
    private Dialog dialog;
    /**
     * Typed with DeleteSmallVideoDialog's listener interface rather than the one nested here; both
     * the dismiss and the cancel callbacks forward to it.
     */
    private DeleteSmallVideoDialog.OnDismissListener dismissListener;

    private TextView tvFriendsCircle;
    private TextView tvWechatChum;
    private TextView tvEnterpriseWechat;
    private TextView tvSavePicture;
    private TextView tvShareCancel;
    private ViewPager vpShareImg;

    /**
     * Passed by reference to the adapter, so setData changes it in place instead of reassigning
     * the field; a new list object would leave the adapter reading the old one.
     */
    private List<String> imgUrlList = new ArrayList<>();

    private ShareImgDialogPagerAdapter adapter;

    private FastClickUtil fastClickUtil;
    private View.OnClickListener onClickListener;
    /**
     * Starts as an empty string so shareReport gets a non-null value until setShareData is called.
     */
    private String shareData = new String();

    public ShareImgDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        // Builds the views only once per instance; showDialog calls this again only while dialog
        // is still null.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.practice_bottom_dialog);
            dialog.setContentView(R.layout.dlg_share_img);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);

            Window dialogWindow = dialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.bottom_dialog_anim_style);

            //设置dialog的位置
            dialogWindow.setGravity(Gravity.BOTTOM);

            //消除边距
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            // Full-width layout with a transparent window background lets the sheet span the
            // bottom edge of the screen.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);

            vpShareImg = dialog.findViewById(R.id.vpShareImg);
            tvFriendsCircle = dialog.findViewById(R.id.tvFriendsCircle);
            tvWechatChum = dialog.findViewById(R.id.tvWechatChum);
            tvEnterpriseWechat = dialog.findViewById(R.id.tvEnterpriseWechat);
            tvSavePicture = dialog.findViewById(R.id.tvSavePicture);
            tvShareCancel = dialog.findViewById(R.id.tvShareCancel);


            // The adapter is created while the list is still empty; images appear once setData
            // fills the list and calls notifyDataSetChanged.
            adapter = new ShareImgDialogPagerAdapter(context, imgUrlList);
            vpShareImg.setAdapter(adapter);

            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Created lazily on the first click and then kept, so throttling state carries
                    // across clicks for the life of this dialog.
                    if (fastClickUtil == null) {
                        fastClickUtil = new FastClickUtil();
                    }
                    if (fastClickUtil.isClickAllowed()) {
                        switch (v.getId()) {
                            case R.id.tvFriendsCircle:
                                WeChatShareUtil.shareReport(shareData);
                                // Shares the page being viewed: with the pager on its third page,
                                // getCurrentItem() is 2, so imgUrlList.get(2) is sent.
                                WeChatShareUtil.share2WeChatFriendCircle(context, imgUrlList.get(vpShareImg.getCurrentItem()));
                                dismissDialog();
                                break;
                            case R.id.tvWechatChum:
                                WeChatShareUtil.shareReport(shareData);
                                WeChatShareUtil.share2WeChat(context, imgUrlList.get(vpShareImg.getCurrentItem()));
                                dismissDialog();
                                break;
                            case R.id.tvEnterpriseWechat:
                                WeChatShareUtil.shareReport(shareData);
                                WWChatShareUtil.sharePic(context, "海报", imgUrlList.get(vpShareImg.getCurrentItem()));
                                dismissDialog();
                                break;
                            case R.id.tvSavePicture:
                                // Casts context to Activity, so this button needs the dialog to be
                                // built with an Activity. The image is saved and the sheet closed
                                // only in onSuccess, after write-storage permission is granted. On
                                // refusal the sheet stays open and a toast asks the user to grant
                                // album read/write permission.
                                AsyncPermissionUtil.asyncPermission((Activity) context, new AsyncCallBack<String>() {
                                    @Override
                                    public void onSuccess(String ret) {
                                        ZzlFileUtil.saveImgToLocal(context, imgUrlList.get(vpShareImg.getCurrentItem()));
                                        dismissDialog();
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        ToastUtils.shortTip("请授予APP相册读写权限");
                                    }
                                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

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
            tvEnterpriseWechat.setOnClickListener(onClickListener);
            tvSavePicture.setOnClickListener(onClickListener);
            tvShareCancel.setOnClickListener(onClickListener);

            // Dismiss and cancel both route to the same owner listener.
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
     * Shows only when not already visible, so repeated calls do not re-show the window.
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




    /**
     * Ignores a null or empty list, so the previous images stay. Otherwise it replaces the list
     * contents and refreshes the pager.
     */
    public void setData(List<String> data) {
        if (data != null && !data.isEmpty()) {
            imgUrlList.clear();
            imgUrlList.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    public void setShareData(String shareData) {
        this.shareData = shareData;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Accepts DeleteSmallVideoDialog's listener type; passing null stops the notifications.
     */
    public void setOnDismissListener(DeleteSmallVideoDialog.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
