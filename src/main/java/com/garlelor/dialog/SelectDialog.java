/*
 * Shows a bottom-anchored single-choice list of ChildConfigEntity items and reports the chosen one
 * together with a caller-supplied string tag. refreshData replaces the list shared with
 * SelectAdapter and clears the current choice. Tapping a row makes it the only checked item, and
 * the confirm button sends it to the ActionListener and dismisses. The dialog is built in the
 * constructor, so refreshData can be called before showDialog.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlelor.R;
import com.garlelor.net.response.ChildConfigEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc： //选择配置弹框
 */
public class SelectDialog {
    private final Context context;
    private Dialog dialog;
    private RecyclerView rvList;
    private TextView confirmTv;
    private String tag;
    private ChildConfigEntity currentEntity;
    /**
     * This one list instance is shared with the adapter. It is only cleared and refilled, never
     * reassigned, so the adapter keeps pointing at the same data.
     */
    private List<ChildConfigEntity> configList = new ArrayList<>();
    private SelectAdapter adapter;

    public SelectDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.practice_bottom_dialog);
            dialog.setContentView(R.layout.dlg_select);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setWindowAnimations(com.garlelor.R.style.bottom_dialog_anim_style);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            rvList = dialog.findViewById(com.tencent.liteav.demo.player.R.id.rv_list);
            confirmTv = dialog.findViewById(R.id.tv_confirm);
            //初始化
            adapter = new SelectAdapter(context, configList);
            rvList.setLayoutManager(new LinearLayoutManager(context));
            rvList.setAdapter(adapter);

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Unchecks every entry before checking the tapped one, so at most one isCheck
                    // is true afterwards; then the whole list is redrawn.
                    for (int i = 0; i < configList.size(); i++) {
                        configList.get(i).isCheck = false;
                    }
                    configList.get(position).isCheck = true;
                    currentEntity = configList.get(position);
                    adapter.notifyDataSetChanged();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            confirmTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is reported if no row was tapped since the last refreshData, but the
                    // dialog still closes.
                    if (listener != null && currentEntity != null) {
                        listener.onSelect(tag, currentEntity);
                    }
                    dismissDialog();
                }
            });
        }
    }

    /**
     * Shows the dialog without touching the data, so refreshData must come first for new content
     * to appear.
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
        if (null != dialog && dialog.isShowing()) dialog.dismiss();
    }

    /**
     * Resets currentEntity so a choice from an earlier list cannot be confirmed, and a null list
     * leaves the dialog empty. The entities are added by reference, so row taps change isCheck on
     * the caller's own objects.
     */
    public void refreshData(String tag, List<ChildConfigEntity> list) {
        this.tag = tag;
        currentEntity = null;
        configList.clear();
        if (list != null) configList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public interface ActionListener {
        void onSelect(String tag, ChildConfigEntity entity);
    }

    private ActionListener listener;

    /**
     * The listener is read at confirm time, so it can be replaced at any point before the button
     * is pressed.
     */
    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }


}
