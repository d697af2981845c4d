// 替代 YImagePicker（com.ypx.imagepicker，仓库拿不到）的入口：withMulti 给出多选构造器，选图交给系统的选图界面
package com.ypx.imagepicker;

import com.ypx.imagepicker.builder.MultiPickerBuilder;
import com.ypx.imagepicker.presenter.IPickerPresenter;

public class ImagePicker {

    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        return new MultiPickerBuilder(presenter);
    }
}
