/*
 * Routes the image picker's tip messages to TipToast; the passed Context is not used.
 */
package com.garlelor.view;

import android.content.Context;

import com.garlelor.utils.TipToast;
import com.ypx.imagepicker.presenter.IPickerPresenter;

/**
 * 选图的提示：用 TipToast
 */
public class WeChatPresenter implements IPickerPresenter {

    @Override
    public void tip(Context context, String msg) {
        TipToast.showTip(msg);
    }
}
