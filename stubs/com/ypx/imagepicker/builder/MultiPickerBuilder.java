// 替代 YImagePicker 的 MultiPickerBuilder：链式设置选图参数，pick 打开系统的选图界面（ACTION_GET_CONTENT image/*）
package com.ypx.imagepicker.builder;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class MultiPickerBuilder {
    private final IPickerPresenter presenter;
    private int maxCount = 9;
    private final Set<MimeType> mimeTypes = MimeType.ofImage();

    public MultiPickerBuilder(IPickerPresenter presenter) {
        this.presenter = presenter;
    }

    public MultiPickerBuilder setMaxCount(int maxCount) {
        this.maxCount = Math.max(1, maxCount);
        return this;
    }

    public MultiPickerBuilder mimeTypes(Set<MimeType> types) {
        mimeTypes.clear();
        mimeTypes.addAll(types == null || types.isEmpty() ? MimeType.ofImage() : types);
        return this;
    }

    public MultiPickerBuilder filterMimeTypes(MimeType... types) {
        mimeTypes.removeAll(Arrays.asList(types));
        return this;
    }

    // 以下是选图界面自身的样式（列数、拍照、预览、原图、选择模式），系统选图界面自己管，这里只保留链式调用
    public MultiPickerBuilder setColumnCount(int columnCount) {
        return this;
    }

    public MultiPickerBuilder showCamera(boolean showCamera) {
        return this;
    }

    public MultiPickerBuilder setPreview(boolean preview) {
        return this;
    }

    public MultiPickerBuilder setPreviewVideo(boolean previewVideo) {
        return this;
    }

    public MultiPickerBuilder setVideoSinglePick(boolean videoSinglePick) {
        return this;
    }

    public MultiPickerBuilder setSinglePickImageOrVideoType(boolean singleType) {
        return this;
    }

    public MultiPickerBuilder setSinglePickWithAutoComplete(boolean autoComplete) {
        return this;
    }

    public MultiPickerBuilder setOriginal(boolean original) {
        return this;
    }

    public MultiPickerBuilder setDefaultOriginal(boolean defaultOriginal) {
        return this;
    }

    public MultiPickerBuilder setSelectMode(int selectMode) {
        return this;
    }

    /**
     * 在 activity 上挂一个无界面的 Fragment 打开系统选图界面；选好后在主线程回调 listener，取消则不回调
     */
    public void pick(Activity activity, OnImagePickCompleteListener listener) {
        if (!(activity instanceof FragmentActivity)) {
            presenter.tip(activity, "当前页面无法打开相册");
            return;
        }
        if (mimeTypes.isEmpty()) {
            presenter.tip(activity, "没有可选的图片类型");
            return;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        PickerFragment fragment = new PickerFragment();
        fragment.init(presenter, maxCount, EnumSet.copyOf(mimeTypes), listener);
        fm.beginTransaction().add(fragment, PickerFragment.TAG).commitNowAllowingStateLoss();
        fragment.startPicker();
    }
}
