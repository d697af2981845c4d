package com.garlelor.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garlelor.utils.TipToast;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.presenter.IPickerPresenter;

/**
 * 选图的显示和提示：图片用 Glide 加载，提示用 TipToast
 */
public class WeChatPresenter implements IPickerPresenter {

    @Override
    public void displayImage(View view, ImageItem item, int size, boolean isThumbnail) {
        if (!(view instanceof ImageView) || item == null) {
            return;
        }
        // 有本地路径用路径，没有用 Uri
        Object model = item.getPath() != null ? item.getPath() : item.getUri();
        if (isThumbnail) {
            Glide.with(view).load(model).override(size).into((ImageView) view);
        } else {
            Glide.with(view).load(model).into((ImageView) view);
        }
    }

    @Override
    public void tip(Context context, String msg) {
        TipToast.showTip(msg);
    }
}
