// 替代 YImagePicker 的 IPickerPresenter：应用提供的提示
package com.ypx.imagepicker.presenter;

import android.content.Context;

public interface IPickerPresenter {
    /** 给用户的提示（超出张数、格式不支持、没有选图应用等） */
    void tip(Context context, String msg);
}
