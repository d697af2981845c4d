// 替代 YImagePicker 的 IPickerPresenter：应用提供的图片加载和提示
package com.ypx.imagepicker.presenter;

import android.content.Context;
import android.view.View;

import com.ypx.imagepicker.bean.ImageItem;

public interface IPickerPresenter {
    /** 把 item 显示到 view 上（isThumbnail 时按 size 像素的缩略图） */
    void displayImage(View view, ImageItem item, int size, boolean isThumbnail);

    /** 给用户的提示（超出张数、格式不支持、没有选图应用等） */
    void tip(Context context, String msg);
}
