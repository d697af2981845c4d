/*
 * A loading dialog with no title, a transparent background and no dimming, showing an optional tip
 * line from dlg_loading. show(tip, cancelable) stores the tip and can run before or after the view
 * exists: setTip is called there and again at the end of onCreate, so a tip given before the first
 * show is applied once the TextView has been found.
 */
package com.cloud.resource.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garlelor.R;

/**
 * 加载中提示框
 */
public class LoadingDialog extends Dialog {
    private TextView mTvLoadingTip;
    private String mTip;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_loading);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
        mTvLoadingTip = findViewById(R.id.tvLoadingTip);
        setTip();
    }

    /**
     * @param tip        提示语
     * @param cancelable 能否返回键取消
     */
    public void show(String tip, boolean cancelable) {
        mTip = tip;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        setTip();
        if (!isShowing()) {
            show();
        }
    }

    /**
     * Does nothing until onCreate has found the TextView; a null or empty tip hides the line
     * instead of leaving a blank gap.
     */
    private void setTip() {
        if (mTvLoadingTip != null) {
            mTvLoadingTip.setText(mTip);
            mTvLoadingTip.setVisibility(TextUtils.isEmpty(mTip) ? View.GONE : View.VISIBLE);
        }
    }
}
